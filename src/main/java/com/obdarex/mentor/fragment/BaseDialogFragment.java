/*
 * Base class for this package's plain dialogs: it fixes the lifecycle order, sends server requests
 * and owns a loading indicator. onCreateView configures the dialog and then calls
 * onCreateContentView, onContentViewCreated and onInitData in that order. sendRequest lazily
 * creates one RequestDispatcher that reports back to this fragment's onResponse, and onDestroy
 * clears it. showLoading and dismissLoading share the loadingDialog field, so at most one
 * indicator is referenced at a time.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.view.LoadingDialog;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseDialogFragment extends DialogFragment implements
		ResponseListener {
	protected Activity activity;
	protected String tag;

	boolean cancelled = false;

	private final long dismissDelay = 500;

	protected Set<Integer> requestIds = new HashSet<Integer>();
	protected RequestDispatcher httpRequest;

	LoadingDialog loadingDialog;

	public BaseDialogFragment() {
		this.tag = getClass().getSimpleName();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(tag, "onCreate");
		configureStyle();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hooks run after configureDialog and in this order, so onInitData can rely on the
		// views built by onCreateContentView.
		configureDialog();
		View contentView = onCreateContentView(inflater, container,
				savedInstanceState);
		onContentViewCreated(contentView, savedInstanceState);
		onInitData(savedInstanceState);
		return contentView;
	}

	@Override
	public void onResume() {
		Logger.e(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.e(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.e(tag, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Logger.e(tag, "onDestroy");
		if (httpRequest != null)
			httpRequest.clear();
		super.onDestroy();
	}

	protected abstract View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void onContentViewCreated(View contentView,
			Bundle savedInstanceState);

	protected void onInitData(Bundle savedInstanceState) {

	}

	protected void onCancelled() {
	}

	protected void onDismissed() {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		onDismissed();
	}

	protected void configureStyle() {
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	protected void configureDialog() {
		// The dialog cannot be cancelled by back or an outside touch. Keys go to the key listener
		// below, which a subclass that overrides this method loses; dismissal reaches onDismissed
		// through onDismiss.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new BaseDialogKeyListener(this));
		getDialog().setOnDismissListener(new BaseDialogDismissListener(this));
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity result) {

	}

	public void sendRequest(Map<String, Object> params,
			HttpRequestCode requestCode) {
		sendRequest(params, requestCode, null);
	}

	public void sendRequest(Map<String, Object> params,
			HttpRequestCode requestCode, Object extraParam) {
		// The request code sent is the enum constant's ordinal, so reordering or inserting
		// HttpRequestCode constants changes the numbers that requests carry.
		ServerHttpRequestBaseEntity requestData = new ServerHttpRequestBaseEntity(
				requestCode.ordinal());
		requestData.setRequestParams(params);
		requestData.setExtraParam(extraParam);

		// Created on the first request and reused after that, with this fragment as listener. Each
		// response therefore arrives at onResponse, which does nothing unless a subclass overrides
		// it.
		if (httpRequest == null) {
			httpRequest = new RequestDispatcher();
			httpRequest.setListener(this);
		}
		httpRequest.sendRequest(requestData);
	}

	public void showLoading() {
		showLoading(false);
	}

	public void showLoading(boolean cancelable) {
		try {
			// Any indicator already showing is closed first, so its reference is not lost when
			// loadingDialog is replaced. Failures while building or showing are logged and
			// swallowed instead of reaching the caller.
			dismissLoading();
			loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
					.setCancelable(cancelable).create();
			loadingDialog.show();
		} catch (Exception e) {
			Logger.logException("Debug", "", e);
		}
	}

	public void dismissLoading() {
		// While the fragment is hidden this does nothing and keeps the reference, so the indicator
		// stays up until a later call made while the fragment is visible.
		if (loadingDialog != null && !isHidden()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

}
