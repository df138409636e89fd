/*
 * Pages through comment messages from the server, keeping them in a list that a refresh replaces
 * and a load-more extends. Each request carries a time cursor: 0 for a refresh, otherwise the
 * creation time of the last message received. Results reach the callback through an UpdateNotifier
 * posted to the main looper. onDestroy drops any posts still pending.
 */
package com.obdarex.mentor.core.chapter;

import android.os.Handler;
import android.os.Looper;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgCommentEntity;
import com.obdarex.mentor.core.http.entity.message.MessageEntity;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgCommentPresenter extends BasePresenter implements ResponseListener {

    public enum UpdateType {
        UpdateType_Refresh,
        UpdateType_LoadMore,
        UpdateType_Delete,
        UpdateType_Update;
    }

    public interface MsgCommentCallback {
        public void onResult(boolean success, UpdateType type, List<MessageEntity> messages, boolean hasMore);
    }

    private RequestDispatcher requester;

    /**
     * Package-visible, like messages and hasMore, because UpdateNotifier reads these fields when
     * it runs.
     */
    MsgCommentCallback callback;

    List<MessageEntity> messages = new ArrayList<>();

    private boolean loading = false;

    boolean hasMore = true;

    private long lastTime;

    private Handler handler;

    public MsgCommentPresenter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void refresh() {
        hasMore = true;
        // Time 0 marks the request as a refresh, and onResponse reads it back to choose the update
        // type.
        requestMessages(0L);
    }

    public void loadMore() {
        requestMessages(lastTime);
    }

    private void requestMessages(long time) {
        // Only one request is in flight at a time, and calls made while loading are dropped.
        if (!loading) {
            loading = true;
            ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_MSG_COMMENT.ordinal());
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", time);
            entity.setRequestParams(params);
            getRequester().sendRequest(entity);
        }
    }

    public void setCallback(MsgCommentCallback callback) {
        this.callback = callback;
    }

    private RequestDispatcher getRequester() {
        if (requester == null) {
            requester = new RequestDispatcher();
            requester.setListener(this);
        }
        return requester;
    }

    private void notifyCallback(boolean notifySuccess, UpdateType updateType) {
        if (callback != null) {
            // The notifier reads the presenter's messages and hasMore when it runs on the main
            // thread, not when it is posted.
            handler.post(new UpdateNotifier(this, notifySuccess, updateType));
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity originEntity) {
        UpdateType updateType;
        // The update type comes from the request's own time value, so each response is classified
        // by the request that produced it.
        long rt = originEntity.getRequestEntity().getLongRequestValue("time");
        if (0L == rt) {
            updateType = UpdateType.UpdateType_Refresh;
        } else {
            updateType = UpdateType.UpdateType_LoadMore;
        }
        if (HttpRequestCode.byOrdinal(originEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_MSG_COMMENT) {
            boolean notifySuccess = false;
            if (originEntity.getResultCode() == 0) {
                notifySuccess = true;
                ServerHttpResponseMsgCommentEntity entity = (ServerHttpResponseMsgCommentEntity) originEntity;
                List<MessageEntity> list = entity.getMessages();
                if (UpdateType.UpdateType_Refresh == updateType) {
                    // A refresh swaps in a new list copied from the page.
                    messages = new ArrayList<>(list);
                } else {
                    messages.addAll(list);
                }
                // A full page of 20 means more may follow, so the cursor moves to the last
                // message's create time. After two full pages that is the 40th message's time. Any
                // shorter page ends paging.
                if (list.size() == 20) {
                    lastTime = messages.get(messages.size() - 1).getCreateTime();
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            notifyCallback(notifySuccess, updateType);
        } else {
            // Responses with another request code are reported as failures.
            notifyCallback(false, updateType);
        }
        loading = false;
    }
}
