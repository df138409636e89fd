/*
 * Abstract base for the app's screens that fixes the setup order, ties the messaging session to
 * the activity lifecycle, and gives subclasses shared helpers for requests, loading dialogs, click
 * debouncing and upload results. onCreate calls initViews, initListeners and initData in that
 * order, then registers with the event bus; onDestroy unregisters and clears the request
 * dispatcher. Request replies come back to onResponse, and upload events reach onUploadResult on
 * the main thread. Subclasses opt into the enter animation and the swipe wrapper by overriding
 * hasEnterAnimation and isSlideEnabled.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.UploadManager2;
import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.notification.MessageNotifier;
import com.obdarex.mentor.session.SessionManager;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.view.LoadingDialog;
import com.obdarex.mentor.view.SlideWidgetLayout;
import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class QJBaseActivity extends FragmentActivity implements View.OnClickListener, ResponseListener {
	public String TAG = getClass().getSimpleName();
	protected Activity activity;
	protected RequestDispatcher httpRequestTask;

	private int lastClickedViewId;
	private long lastClickTime;
	/**
	 * Two clicks closer together than this many milliseconds count as a fast click.
	 */
	private long clickIntervalMs = 500;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate savedInstanceState " + (savedInstanceState == null ? " == null" : " != null"));
		activity = this;
		if (hasEnterAnimation()) {
			overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
		}
		ServerConfig.getInstance().requestConfig();
		// initViews runs first, so views set up there are ready when initListeners and initData
		// run.
		initViews();
		initListeners();
		initData(savedInstanceState);
		// The isRegistered check prevents a second registration of the same instance.
		if (!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Logger.debug(TAG, "onResume");
		// The session connects on each resume for a logged-in user; onStop disconnects it only
		// when the network is also available.
		if(LoginUserDataSource.getInstance().isLoggedIn()){
			SessionManager.connect();
		}
		if(NetworkUtils.isNetworkAvailable(this)){
			MessageNotifier.getInstance().cancelAllAsync();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Logger.debug(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(TAG, "onStop");
		if(NetworkUtils.isNetworkAvailable(this) && LoginUserDataSource.getInstance().isLoggedIn()){
			SessionManager.disconnect();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(TAG, "onSaveInstanceState");
	}

	protected abstract void initViews();

	protected abstract void initListeners();

	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		EventBusHolder.getBus().unregister(this);
		if (null != httpRequestTask) {
			httpRequestTask.clear();
		}
		super.onDestroy();
	}

	/**
	 * 发送消息请求
	 */
	protected void sendRequest(Map<String, Object> params, HttpRequestCode what, Object extraParam) {
		// The request is keyed by the enum ordinal of the HttpRequestCode, so reordering that enum
		// changes the number each request passes.
		ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(what.ordinal());
		requestEntity.setRequestParams(params);
		requestEntity.setExtraParam(extraParam);
		// Created on the first request and reused afterwards, with this activity as the listener
		// for every reply.
		if (httpRequestTask == null) {
			httpRequestTask = new RequestDispatcher();
			httpRequestTask.setListener(this);
		}
		httpRequestTask.sendRequest(requestEntity);
	}

	protected void sendRequest(Map<String, Object> params, HttpRequestCode what) {
		sendRequest(params, what, null);
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity responseEntity) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns true when this click comes within clickIntervalMs of the previous click on any view.
	 * For example, a click 300 ms after the last returns true, and one 600 ms after returns false.
	 * While no id has been recorded, a click only stores its time and id and returns false. A null
	 * view returns false and changes nothing.
	 */
	protected boolean isFastClick(View v) {
		boolean isFastClick = false;
		if (null != v) {
			if (0 == lastClickedViewId) {
				lastClickTime = System.currentTimeMillis();
				lastClickedViewId = v.getId();
			} else {
				int id = v.getId();
				long time = System.currentTimeMillis();
				if (id == lastClickedViewId) {
					isFastClick = (time - lastClickTime) > clickIntervalMs ? false : true;
					lastClickTime = time;
				} else {
					isFastClick = (time - lastClickTime) > clickIntervalMs ? false : true;
					lastClickTime = time;
					lastClickedViewId = id;
				}
			}
		}
		return isFastClick;
	}

	public void showLoading() {
		showLoadingDialog(false);
	}

	/**
	 * 弹窗提示
	 *
	 * @param cancelable true 点击返回键或者点击loading以外区域可以收起此loading
	 */
	public void showLoadingDialog(boolean cancelable) {
		try {
			// Any dialog already showing is cancelled first, so only one loading dialog is held at
			// a time.
			dismissLoading();
			LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(this);
			builder.setCancelable(cancelable);
			loadingDialog = builder.create();
			loadingDialog.show();
		} catch (Exception e) {
			com.obdarex.mentor.util.Logger.error("Debug", "", e);
		}
	}

	public void dismissLoading() {
		// While the activity is finishing, the dialog is neither cancelled nor cleared.
		if (loadingDialog != null && !isFinishing()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * 上传结果
	 * @param originPicture 上传的原图地址
	 */
	protected void onUploadResult(boolean result, String url, String originPicture, String successfulValue){}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUploadResponse(UploadEvent event){
		switch (event.getStatus()){
			// Only finished and failed uploads are reported, and result is true only for Finished.
			// The event's file path is passed as originPicture so subclasses can match it to the
			// upload they started.
			case Finished:
			case Failed:
				onUploadResult(event.getStatus() == UploadEvent.UploadStatus.Finished, event.getRemoteUrl(), event.getFilePath(), event.getResultPath());
				break;
			default:
				break;
		}
	}

	protected void sendMessage(String path, MessageTypeSets.MediaType media){
		UploadManager2.getInstance().startUpload(path, path, null, media);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation on every finish, including screens opened without the
		// enter animation.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	protected boolean hasEnterAnimation(){
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		// When sliding is on, the inflated layout goes inside a SlideWidgetLayout, which is set
		// through the View overload, so this int overload does not recurse.
		if(isSlideEnabled()){
			View view = LayoutInflater.from(this).inflate(layoutResID, null);
			SlideWidgetLayout wrapper = new SlideWidgetLayout(this);
			wrapper.setSlideListener(new QJBaseSlideListener(this));
			wrapper.addView(view);
			setContentView(wrapper);
		}else{
			super.setContentView(layoutResID);
		}
	}

	protected boolean isSlideEnabled(){
		return false;
	}

}
