/*
 * Base class for the app's fragments that fixes the view setup order and ties fragments to login
 * state, an event bus and HTTP requests. onCreateView inflates the subclass layout, then calls
 * initViews, initListeners and initData in that order, registers for events and reports the
 * current login state once. onDestroyView undoes both registrations. Requests go through a
 * RequestDispatcher created on the first send and cleared in onDestroy. Upload results arrive as
 * UploadEvents and are forwarded to onUploadFinished. It also offers a loading dialog and a
 * double-click timer.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.UploadManager2;
import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.view.LoadingDialog;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class QJBaseFragment extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Uses the runtime subclass name, so each fragment logs under its own class name.
     */
    public String tag = getClass().getSimpleName();
    /**
     * Set in onAttach and nulled in onDetach; it is only usable while the fragment is attached.
     */
    public Activity hostActivity;
    protected LayoutInflater inflater;
    protected RequestDispatcher httpRequest;
    LoadingDialog loadingDialog;
    private View rootView;
    /**
     * True from onCreate until onCreateView finishes, so initViews, initListeners, initData and
     * the first onStateChanged all see true.
     */
    protected boolean isCreating = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(tag, "onAttach");
        this.hostActivity = this.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreating = true;
        Logger.d(tag, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.d(tag, "onCreateView");
        // Registered on each view creation and unregistered in onDestroyView, pairing one
        // registration with each view.
        LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver);
        this.inflater = inflater;
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        // Subclasses can rely on views found in initViews being set before initListeners and
        // initData run.
        this.initViews(rootView);
        this.initListeners(rootView);
        this.initData(bundle);
        // The isRegistered check keeps a repeated onCreateView from registering the same
        // subscriber twice.
        if (!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);
        // Gives the subclass the current login state once, after its views and data exist.
        onStateChanged(LoginUserDataSource.getInstance().isLoggedIn(), LoginUserDataSource.getInstance().getUserInfoObject());
        isCreating = false;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(tag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(tag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver);
        EventBusHolder.getBus().unregister(this);
        Logger.d(tag, "onDestroyView");
    }

    @Override
    public void onDetach() {
        Logger.d(tag, "onDetach");
        // Cleared after detaching, so code that uses hostActivity after this point sees null.
        this.hostActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Logger.d(tag, "onDestroy");
        // httpRequest exists only if sendRequest was called at least once.
        if (this.httpRequest != null) {
            this.httpRequest.clear();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected abstract void initListeners(View contentView);

    /**
     *
     * 请确保初始化完了再注册监听器到view上， 否则将会是null
     *
     * @param containerView null表示从根view上找
     * @param viewId   id
     * @return 返回对应的view
     */
    protected View findChildView(View containerView, int viewId) {
        // Returns null only when no container is given and the root view has not been inflated
        // yet.
        if (containerView == null && rootView != null) {
            return rootView.findViewById(viewId);
        } else if (containerView == null) {
            return null;
        }
        return containerView.findViewById(viewId);
    }

    protected View findRootView(int viewId) {
        // rootView is null before onCreateView inflates the layout, so lookups made earlier return
        // null.
        if (rootView != null) {
            return rootView.findViewById(viewId);
        }
        return null;
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity serverHttpResponseBaseEntity) {

    }

    @Override
    public void onClick(View v) {
    }

    public void sendRequest(Map<String, Object> requestParams, HttpRequestCode requestCode) {
        // The request code's ordinal is used as its id, so reordering the HttpRequestCode
        // constants changes the id sent for each request.
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(requestCode.ordinal());
        entity.setRequestParams(requestParams);
        if (this.httpRequest == null) {
            // Created lazily on the first request with this fragment as its listener, then reused
            // for later requests.
            this.httpRequest = new RequestDispatcher();
            this.httpRequest.setListener(this);
        }
        this.httpRequest.sendRequest(entity);
    }

    protected void uploadFile(String path, MediaType mediaType) {
        UploadManager2.getInstance().startUpload(path, path, null, mediaType);
    }

    /**
     * Default does nothing. Every registered fragment receives each UploadEvent posted on the bus,
     * so overrides may see uploads that other code started.
     */
    protected void onUploadFinished(boolean success, String remoteUrl, String localPath, String objType) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadResponse(UploadEvent event) {
        switch (event.getStatus()) {
            case Finished:
            case Failed:
                onUploadFinished(event.getStatus() == UploadEvent.UploadStatus.Finished, event.getRemoteUrl(), event.getFilePath(), event.getResultPath());
                break;
            default:
                break;
        }
    }

    /**
     * Shared across all views of the fragment; a lastClickViewId of 0 means no click has been
     * recorded yet.
     */
    private long lastClickTime = 0;
    private int lastClickViewId = 0;

    /**
     * Returns true when the same or another view is clicked again within 500 ms of the previous click.
     */
    protected boolean isValidClick(View v) {
        // A null view returns false without touching the state, and the very first click only
        // records itself and returns false. After that, clicks at 1000 ms and 1300 ms are 300 ms
        // apart, within 500, so the result is true. A third click at 1900 ms is 600 ms after the
        // last and gives false. Every click resets the time and remembers its view id.
        boolean result = false;
        if (v == null) {
            result = false;
        } else if (lastClickViewId == 0) {
            lastClickViewId = v.getId();
            lastClickTime = System.currentTimeMillis();
            result = false;
        } else {
            final int clickViewId = v.getId();
            final long now = System.currentTimeMillis();
            if (clickViewId == lastClickViewId) {
                if (now - lastClickTime > 500L) {
                    result = false;
                } else {
                    result = true;
                }
                lastClickTime = now;
            } else {
                if (now - lastClickTime > 500L) {
                    result = false;
                } else {
                    result = true;
                }
                lastClickTime = now;
                lastClickViewId = clickViewId;
            }
        }
        return result;
    }

    public void showLoading() {
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean dialogCancelable) {
        try {
            // Any dialog still held is dismissed first, so at most one is referenced.
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(hostActivity)
                    .setCancelable(dialogCancelable)
                    .create();
            loadingDialog.show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are logged rather than thrown.
            Logger.exception("Debug", "", e);
        }
    }

    public void dismissLoadingDialog() {
        // While the fragment is hidden, the dialog is neither cancelled nor released.
        if (loadingDialog != null && !isHidden()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public boolean shouldInterceptBack(){
        // Overridable hook that returns false by default.
        return false;
    }

    /**
     * Created as a field initializer, so it exists before onCreateView registers it; it wraps this
     * fragment.
     */
    private LoginReceiver loginReceiver = new QJBaseLoginReceiver(this);


    /**
     * Called from onCreateView with the logged-in flag and the user info; the default does
     * nothing.
     */
    protected void onStateChanged(boolean isLogin, ContactInfo info) {
    }
}
