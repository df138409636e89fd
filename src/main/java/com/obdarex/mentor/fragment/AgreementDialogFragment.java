/*
 * Shows the publishing agreement as a web page in a dialog and records acceptance. bindViews wires
 * the buttons and checkbox and loads the page from the configured server address. onClick then
 * either closes the dialog or, on confirm, saves a per-user flag and opens ChapterPublishActivity
 * before closing.
 */
package com.obdarex.mentor.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.ServerConfig;

public class AgreementDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {
	TextView confirmButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_agreement, container);
		bindViews(view);
		return view;
	}

	@Override
	protected void onContentViewCreated(View contentView, Bundle savedInstanceState) {

	}

	private void bindViews(View view) {
		view.findViewById(R.id.agreement_root).setOnClickListener(this);
		view.findViewById(R.id.agreement_cancel).setOnClickListener(this);
		confirmButton = (TextView) view.findViewById(R.id.agreement_confirm);
		confirmButton.setOnClickListener(this);
		// Giving the content area a listener makes it take taps itself. In onClick those taps fall
		// to the default branch and do nothing, so taps inside the agreement do not reach
		// agreement_root, which closes the dialog.
		view.findViewById(R.id.agreement_container).setOnClickListener(this);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.agreement_box);
		checkbox.setOnCheckedChangeListener(new AgreementDialogCheckListener(this));

		WebView imageWeb = (WebView) view
				.findViewById(R.id.agreement_webView);
		WebSettings settings = imageWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // 支持内容重新布局

		imageWeb.setWebViewClient(new AgreementWebClient());
		imageWeb.setWebChromeClient(new AgreementChromeClient());
		imageWeb.setHorizontalScrollBarEnabled(false);
		imageWeb.setVerticalScrollBarEnabled(true);
		imageWeb.setHorizontalFadingEdgeEnabled(false);
		imageWeb.setVerticalFadingEdgeEnabled(false);
		settings.setDefaultTextEncodingName("utf-8");

		// The page address is the server's request base plus a fixed file name, so switching the
		// server configuration switches which agreement is loaded.
		String url = ServerConfig.getInstance().getRequestUrl()
				+ "/pAgreement.html";
		imageWeb.loadUrl(url);
	}

	@Override
	protected void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
	}

	private class AgreementWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself instead of handing them to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load when the certificate check fails, so the page is not shown
			// over a connection with certificate errors.
			handler.cancel();
		}
	}

	private class AgreementChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	@Override
	protected void onCancelled() {
		// Any cancellation routed here closes the dialog the same way as the cancel button.
		super.onCancelled();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agreement_root:
			case R.id.agreement_cancel:
				dismiss();
				break;
			case R.id.agreement_confirm:
				// Mode 0 is the private mode. The flag is keyed by the logged-in user's uid, so
				// each account on the device is recorded separately.
				SharedPreferences preferences = MentorApplication.getInstance().getApplicationContext().getSharedPreferences("key_wether_agreepublish", 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(LoginUserDataSource.getInstance().getUid(), true);
				// commit writes synchronously, so the flag is stored before the publish screen is
				// started.
				editor.commit();

				ChapterPublishActivity.start(activity);

				dismiss();
				break;
			default:
				break;
		}
	}

}
