/*
 * Base for presenters that upload a local file through UploadManager2 and send HTTP requests
 * through a lazily created RequestDispatcher. startUpload subscribes this object to the event bus
 * and starts the upload. The Finished or Failed UploadEvent unsubscribes it and passes success,
 * the remote URL and both paths to the subclass's onUploadFinished. Replies to sendRequest reach
 * the subclass through ResponseListener, and the running flag is only stored here for subclasses
 * and callers.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.UploadManager2;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UploadPresenter extends BasePresenter implements ResponseListener {

    protected RequestDispatcher requester;
    private boolean running = false;


    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Created on first use, with this presenter as the listener for every reply.
     */
    private RequestDispatcher getRequester() {
        if (requester == null) {
            requester = new RequestDispatcher();
            requester.setListener(this);
        }
        return requester;
    }

    public void sendRequest(Map<String, Object> params, HttpRequestCode code) {
        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(code.ordinal());
        request.setRequestParams(params);
        getRequester().sendRequest(request);
    }

    protected void startUpload(String original, MediaType type) {
        // Registered before the upload starts so that no status event for it is missed.
        EventBusHolder.getBus().register(this);
        UploadManager2.getInstance().startUpload(original, original, null, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadResponse(UploadEvent event) {
        // Intermediate statuses are ignored; Finished and Failed both end the subscription, and
        // success is true only for Finished.
        switch (event.getStatus()) {
            case Finished:
            case Failed:
                EventBusHolder.getBus().unregister(this);
                onUploadFinished(event.getStatus() == UploadEvent.UploadStatus.Finished, event.getRemoteUrl(), event.getFilePath(), event.getResultPath());
                break;
        }
    }

    protected abstract void onUploadFinished(boolean success, String remoteUrl, String originalPath, String resultPath);

    @Override
    public void onDestroy() {
        // Also unsubscribes here, in case the presenter is destroyed while an upload is still
        // pending.
        EventBusHolder.getBus().unregister(this);
        super.onDestroy();
    }
}
