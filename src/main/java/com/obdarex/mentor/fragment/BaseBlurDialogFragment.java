/*
 * Base class for dialogs drawn over a blurred background, with the same lifecycle steps as
 * BaseDialogFragment. onCreate applies the style, and onCreateView configures the dialog and then
 * calls the subclass hooks in a fixed order: build the content view, react to it, load data.
 * Dialog dismissal is passed on to onDismissed, and onDestroy clears any request dispatcher a
 * subclass assigned to httpRequest.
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

import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseBlurDialogFragment extends SupportBlurDialogFragment implements
		ResponseListener {
	protected Activity activity;
	protected String tag;

	boolean cancelled = false;

	private final long dismissDelay = 500;

	protected Set<Integer> requestIds = new HashSet<Integer>();
	protected RequestDispatcher httpRequest;

	public BaseBlurDialogFragment() {
		// getClass() gives the runtime subclass, so the log tag is the concrete dialog's simple
		// name rather than this base class's.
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
		// configureDialog runs before the content view is built and relies on getDialog() already
		// being set. onInitData runs last, so it can use the views the first two hooks prepared.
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
		// httpRequest is only set by subclasses; when none was created it stays null and there is
		// nothing to clear.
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
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new BaseBlurDialogKeyListener(this));
		getDialog().setOnDismissListener(new BaseBlurDialogDismissListener(this));
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity result) {

	}

}
