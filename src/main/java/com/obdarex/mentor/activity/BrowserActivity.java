/*
 * Shows a web page in a WebView under a title bar, with an optional bottom bar of back, reload and
 * forward buttons. start puts the address, a title resource and the bar flag into the intent.
 * readIntentExtras copies them into fields both on creation and in onNewIntent. The address then
 * gets an http prefix if it lacks a scheme, and the page loads. The custom clients keep the
 * buttons in step with history, take the title from the page when no title resource was passed,
 * and close the loading indicator as the page loads. The back key goes back through web history
 * before it leaves the screen.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.view.TitleLayout;

/**
 * H5界面
 */

public class BrowserActivity extends QJBaseActivity implements View.OnClickListener {

    private TitleLayout titleLayout;
    WebView webView;
    private View bottomBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView reloadButton;
    private String url;
    /**
     * A title string resource; 0 or less means the title comes from the page through
     * onReceivedTitle.
     */
    private int titleRes;
    /**
     * Defaults to true when the extra is absent.
     */
    private boolean showBar;

    /**
     * 跳转到内置浏览
     *
     * @param titleRes 0：使用页面内部的文字，非0:使用传入的文字
     */
    public static void start(Context context, String url, int titleRes, boolean needShowBar) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("key_browser_path", url);
        intent.putExtra("key_browser_title", titleRes);
        intent.putExtra("key_browser_needshowbar", needShowBar);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        readIntentExtras();
        setContentView(R.layout.activity_browser);
        // finish only schedules the close, so the rest of setup still runs after it.
        if (TextUtils.isEmpty(url)) {
            finish();
        }else{
            url = normalizeUrl(url);
        }
        initTitleBar();
        bottomBar = findViewById(R.id.browser_bottom_bar);
        bottomBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
        backButton = (ImageView) findViewById(R.id.browser_back);
        reloadButton = (ImageView) findViewById(R.id.browser_reflush);
        forwardButton = (ImageView) findViewById(R.id.browser_forward);
        webView = (WebView) findViewById(R.id.browser_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // Downloads are not handled in the page; each one is handed to another app as a VIEW
        // intent.
        webView.setDownloadListener(new BrowserDownloadListener());
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        // 设置浏览器不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        Logger.d(TAG, "Default Encoding = " + webSettings.getDefaultTextEncodingName());
        // The old encoding is logged first, then UTF-8 is set for pages that declare no charset.
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
    }

    /**
     * Set only from the "key_notification" extra, which start never adds, so it is false unless
     * another caller sets it.
     */
    private boolean fromNotification = false;

    private void readIntentExtras(){
        fromNotification = getIntent().getBooleanExtra("key_notification", false);
        url = getIntent().getStringExtra("key_browser_path");
        titleRes = getIntent().getIntExtra("key_browser_title", 0);
        showBar = getIntent().getBooleanExtra("key_browser_needshowbar", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        url = normalizeUrl(url);
        initTitleBar();
        bottomBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
        webView.loadUrl(url);
    }

    /**
     * 链接统一化
     */
    private String normalizeUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;// 传参的链接前面没有http
        }
        return url;
    }

    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        titleLayout = (TitleLayout) findViewById(R.id.title_bar_layout);
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new BrowserBackListener(this));
        if (titleRes > 0) {// 使用传入的标题
            // With a title resource the page title is never used, because onReceivedTitle also
            // checks titleRes.
            titleLayout.getMiddleText().setText(CommonUtils.getAppString(titleRes));
        }else {
            // Cleared so a title from an earlier intent does not linger before the new page
            // reports its own.
            titleLayout.getMiddleText().setText("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, and onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is blanked and the clients are detached first, so no callback reaches this
        // activity while it is torn down.
        try {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // The rest of the teardown waits as long as the built-in zoom controls, enabled in
            // initViews, may stay on screen; any exception is only logged.
            long delay = ViewConfiguration.getZoomControlsTimeout();
            new Handler(getMainLooper()).postDelayed(new BrowserDestroyTask(this), delay);
        } catch (Exception e) {
            Logger.e("Debug", "", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history while there is any; otherwise the activity
        // handles it and onBackPressed closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back and forward buttons are enabled only while the WebView has history in that
     * direction; onPageFinished calls this again once each navigation completes.
     */
    private void updateNavButtons(){
        if(webView.canGoBack()){
            backButton.setEnabled(true);
        }else{
            backButton.setEnabled(false);
        }
        if(webView.canGoForward()){
            forwardButton.setEnabled(true);
        }else{
            forwardButton.setEnabled(false);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    // 自定义Web View Client
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load every link itself instead of passing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            updateNavButtons();
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书错误时不加载页面内容
        }
    }

    // 自定义Web Chrome Client
    private class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.d(TAG, "onProgressChanged newProgress:" + newProgress);
            // Called many times per load; the first report above 50, such as 60, closes the
            // loading indicator, and later calls repeat the dismissal.
            if (newProgress > 50) {
                dismissLoading();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(!TextUtils.isEmpty(title) && titleRes<=0){
                titleLayout.getMiddleText().setText(title);
            }
        }
    }

    // 网页下载Listener
    private class BrowserDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser_back:
                if(webView.canGoBack()){
                    webView.goBack();
                }
                updateNavButtons();
                break;
            case R.id.browser_reflush:
                webView.reload();
                updateNavButtons();
                break;
            case R.id.browser_forward:
                if(webView.canGoForward()){
                    webView.goForward();
                }
                updateNavButtons();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared so a later back press does not take this path again; when this is
        // the task's root activity, the exit plays no animation.
        if (fromNotification){//来自通知栏，切记清除标志位
            fromNotification = false;
            if(CommonUtils.isRootActivity(this)){
                overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
            }

        }
        finish();
    }
}
