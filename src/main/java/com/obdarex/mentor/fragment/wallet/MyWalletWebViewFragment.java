/*
 * Shows a wallet web page in a WebView inside a fragment. The page address comes from the
 * "key_content" argument, and the host context must implement FragmentCallback. That callback
 * supplies wallet info on attach and is asked to go back when the page navigates to a wallet
 * scheme URL. initViews configures the WebView and loads the page with the logged-in account's
 * token and device id appended. The lifecycle hooks pause and resume the WebView, and onDestroy
 * blanks and detaches it before WebViewDestroyTask destroys it after the zoom-controls timeout.
 */
package com.obdarex.mentor.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.Logger;

public class MyWalletWebViewFragment extends QJBaseFragment {

    /**
     * Host context cast in onAttach; it supplies wallet info and is told to go back when a wallet
     * scheme URL is reached.
     */
    private FragmentCallback callback;

    /**
     * Package-visible so WebViewDestroyTask can destroy it and set it to null after onDestroy.
     */
    WebView webView;

    /**
     * Base page address read in onCreate; loadUrlWithToken appends a query string starting with
     * '?' to it.
     */
    private String url;

    private AccountEntity walletInfo;

    public static MyWalletWebViewFragment newInstance(String key_content) {
        MyWalletWebViewFragment fragment = new MyWalletWebViewFragment();
        Bundle bundle = new Bundle();
        // Stored under the same key that onCreate reads back.
        bundle.putString("key_content", key_content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement FragmentCallback, so
        // only such hosts can attach this fragment.
        callback = (FragmentCallback) context;
        walletInfo = callback.getWalletInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance or setArguments supplied a bundle, and then
        // this line throws.
        this.url = getArguments().getString("key_content");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mywallet_webview;
    }


    @Override
    protected void initViews(View view) {
        webView = (WebView) findChildView(view, R.id.browser_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        // Each load bypasses the HTTP cache, while JavaScript, DOM storage and database storage
        // stay available to the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //缩放比例 1
        webSettings.setUseWideViewPort(true);
        //缩放比例 2
        webSettings.setLoadWithOverviewMode(true);
        //设置是否出现缩放工具
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        // The custom client sends wallet scheme URLs back to the host; the chrome client only logs
        // load progress.
        webView.setWebViewClient(new MyWalletWebViewClient());
        webView.setWebChromeClient(new MyWalletWebChromeClient());

        webView.setHorizontalScrollBarEnabled(false);//水平不显示小滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示小滚动条
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);

        Logger.d(tag, "Default Encoding = " + webSettings.getDefaultTextEncodingName());
        // Replaces the default encoding logged just above.
        webSettings.setDefaultTextEncodingName("utf-8");
        // The page starts loading as soon as views are built, so url must already have been set by
        // onCreate.
        loadUrlWithToken();

    }

    @Override
    protected void initListeners(View rootView) {

    }


    private void loadUrlWithToken() {
        // %1$s takes the token and %2$s the device id; for example, base "page" with token "t" and
        // device "d" gives "page?token=t&deviceId=d", with the values inserted unencoded.
        String tokenUrl = url + "?token=%1$s&deviceId=%2$s";

        // Token and device id are read from a copy of the logged-in account.
        UserAccount ua = LoginUserDataSource.getInstance().getAccountCopy();
        String token = ua.token;
        String deviceId = ua.devId;
        final String loadUrl = String.format(tokenUrl, token, deviceId);
        webView.loadUrl(loadUrl);

    }


    private class MyWalletWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL on either wallet scheme ends the page: loading stops and the host is asked to
            // go back.
            if (isWalletUrl(url)) {
                view.stopLoading();
                callback.goBack();
                return false;
            }
            // Every other URL is loaded into this same WebView, and true reports the navigation as
            // handled here.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with certificate problems is not shown.
            handler.cancel();
        }
    }

    private boolean isWalletUrl(String url) {
        // Null or empty URLs never match; otherwise the URL is matched by prefix against the pay
        // and error schemes.
        if (TextUtils.isEmpty(url))
            return false;
        return url.startsWith(MessageTypeSets.Schemes.kinsPayScheme) || url.startsWith(MessageTypeSets.Schemes.errorScheme);
    }

    private class MyWalletWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is only logged; this fragment has no progress display.
            Logger.d(tag, "onProgressChanged newProgress:" + newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers is process-wide, so it pauses the timers of every WebView in the app, not
        // just this one.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Mirrors onPause so the timers paused there run again.
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The page is hidden and replaced by about:blank before loading stops, so the old
            // content no longer runs.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            // Clients are detached so a late navigation cannot call goBack on a destroyed
            // fragment.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            //等缩放控件超时后再销毁 webview
            long zoomControlDelay = ViewConfiguration.getZoomControlsTimeout();

            new Handler(hostActivity.getMainLooper()).postDelayed(new WebViewDestroyTask(this), zoomControlDelay);
        } catch (Exception e) {
            // Teardown exceptions are logged, not rethrown, so onDestroy still returns normally.
            Logger.error("Debug", "", e);
        }

    }
}
