/*
 * Loads a paged list of notices over HTTP and hands the accumulated list to an OnLoadListener.
 * refresh asks with time 0 and replaces the list; loadMore asks with the create time of the last
 * item after a full page and appends. The response handler reads back the time stored in the
 * request to tell the two apart, so no mode is kept between request and reply. The loading flag
 * allows only one request in flight at a time.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseNoticeListEntity;
import com.obdarex.mentor.core.http.entity.message.NoticeEntity;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListLoader extends BasePresenter implements ResponseListener{

    private RequestDispatcher requestNotices;
    public enum UpdateType {
        UpdateType_Refresh,
        UpdateType_LoadMore,
        UpdateType_Delete,
        UpdateType_Update
    };

    public interface OnLoadListener {
        void onResult(boolean isSuccess, UpdateType uptdateType, List<NoticeEntity> result, boolean hasMore);
    }

    /**
     * Replaced by a new list on refresh and appended to on load more; the listener always receives
     * this list itself.
     */
    private List<NoticeEntity> items = new ArrayList<>();
    private boolean loading = false;
    /**
     * Create time of the last item after a full page; zero until then, so loadMore before any full
     * page goes out as a refresh.
     */
    private long lastTime;
    private boolean hasMore = true;
    private OnLoadListener listener;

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
    }

    public void refresh() {
        hasMore = true;
        requestNotices(0);
    }

    public void loadMore() {
        requestNotices(lastTime);
    }

    private void requestNotices(long time) {
        // Calls made while a request is pending are dropped, not queued; onResponse clears the
        // flag.
        if (!loading) {
            loading = true;
            ServerHttpRequestBaseEntity req = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_NOTICE.ordinal());
            Map<String, Object> map = new HashMap<>();
            map.put("time", time);
            req.setRequestParams(map);
            getRequester().sendRequest(req);
        }
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Created on first use, with this loader registered as the listener for its replies.
     */
    private RequestDispatcher getRequester() {
        if (requestNotices == null) {
            requestNotices = new RequestDispatcher();
            requestNotices.setListener(this);
        }
        return requestNotices;
    }

    private void notifyListener(boolean isSuccess, UpdateType updateType) {
        if (listener != null) {
            listener.onResult(isSuccess, updateType, items, hasMore);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        long time = response.getRequestEntity().getLongRequestValue("time");
        // Time 0 marks a refresh and any other time marks a load more, matching what refresh and
        // loadMore sent.
        UpdateType updateType = 0 == time ? UpdateType.UpdateType_Refresh : UpdateType.UpdateType_LoadMore;
        if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_NOTICE) {
            if (response.getResultCode() == 0) {
                List<NoticeEntity> list = ((ServerHttpResponseNoticeListEntity) response).getNotices();
                if (UpdateType.UpdateType_Refresh == updateType) {
                    items = new ArrayList<>(list);
                } else {
                    items.addAll(list);
                }
                // Only a page of exactly 20 counts as possibly having more. For example, 20 items
                // move lastTime to the create time of the last stored item, while 7 items set
                // hasMore false.
                if (list.size() == 20) {
                    lastTime = items.get(items.size() - 1).getCreateTime();
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                notifyListener(true, updateType);
            } else {
                notifyListener(false, updateType);
            }
        } else {
            notifyListener(false, updateType);
        }
        // Cleared on every path, success or failure, so the next refresh or loadMore can go out.
        loading = false;
    }
}
