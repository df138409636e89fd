/*
 * Loads the chapters of one lesson in pages through a RequestDispatcher and reports the growing
 * list to LessonChapterListener. Paging uses a time cursor: refresh sends no time, loadMore sends
 * the creation time of the last chapter held, and a response with a full page of 20 means more may
 * follow. The constructor registers the loader on the shared event bus and onDestroy unregisters
 * it, so onDestroy must be called for the bus to release the loader. Bus events for payments,
 * chapter posts and deletions trigger either a refresh or a local removal.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonChapterListEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonChapterLoader extends BasePresenter implements ResponseListener {

    /**
     * Set from each chapter-list response and reused when a local deletion is reported.
     */
    UpdateType updateType;
    private long lessonId;
    private RequestDispatcher requestSender;
    private LessonChapterListener listener;
    private List<Lesson> chapters = new ArrayList<>();
    private boolean loading = false;
    /**
     * Creation time of the last chapter held; it changes only when a response leaves the list
     * non-empty.
     */
    private long lastCursor;
    private boolean hasMore = true;

    public LessonChapterLoader(long lessonId) {
        this.lessonId = lessonId;
        EventBusHolder.getBus().register(this);
    }

    public void refresh() {
        // Resetting hasMore lets a refresh reopen paging after the end was reached, but if a
        // request is already running, requestChapters drops the refresh.
        hasMore = true;
        requestChapters(0);
    }

    public void loadMore() {
        requestChapters(lastCursor);
    }

    public void requestChapters(long time) {
        if (loading) {
            return;
        }
        loading = true;
        ServerHttpRequestBaseEntity httpRequestBaseEntity =
                new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_CHAPTERLIST.ordinal());
        Map<String, Object> requestParams = new HashMap<>();
        // A time of zero or less leaves the time parameter out, and onResponse reads a zero time
        // as a refresh.
        if (time > 0) {
            requestParams.put("time", time);
        }
        requestParams.put("lessonId", lessonId);
        httpRequestBaseEntity.setRequestParams(requestParams);
        getRequestSender().sendRequest(httpRequestBaseEntity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getBus().unregister(this);
    }

    private RequestDispatcher getRequestSender() {
        if (requestSender == null) {
            requestSender = new RequestDispatcher();
            requestSender.setListener(this);
        }
        return requestSender;
    }

    public void setListener(LessonChapterListener listener) {
        // A null listener is ignored, so this method cannot clear an existing listener.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {

        HttpRequestCode httpRequestCode = HttpRequestCode.byOrdinal(response.getHttpRequestCode());

        if (httpRequestCode == HttpRequestCode.HTTPREQUESTCODE_LESSON_CHAPTERLIST) {
            boolean success = true;
            String errMsg = response.getResultMsg();
            // Refresh versus load-more is decided from the request that produced this response,
            // not from the loader's current state.
            long lTime = response.getRequestEntity().getLongRequestValue("time");
            if (0 == lTime) {
                updateType = UpdateType.UpdateType_Refresh;
            } else {
                updateType = UpdateType.UpdateType_LoadMore;
            }
            if (response.getResultCode() == 0) {
                //返回成功
                ServerHttpResponseLessonChapterListEntity httpResponseEntity =
                        (ServerHttpResponseLessonChapterListEntity) response;
                List<Lesson> list = httpResponseEntity.getChapters();

                if (UpdateType.UpdateType_Refresh == updateType) {
                    // A refresh replaces the list with a new copy, so a list reference handed out
                    // earlier keeps the old contents.
                    chapters = new ArrayList<>(list);
                } else {
                    chapters.addAll(list);
                }
                if (!chapters.isEmpty()) {
                    Lesson last = chapters.get(chapters.size() - 1);
                    lastCursor = last.getCreateTime();
                }

                // A full page of 20 means another page may exist: 20 items gives true, 7 gives
                // false.
                hasMore = (list.size() == 20);
            } else {//返回错误
                success = false;
            }
            // On failure, the current list is passed unchanged together with the server message.
            notifyListener(success, errMsg, updateType, chapters, hasMore);
        }
        // Cleared for every response, including responses with other request codes.
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyResponse(LessonPurchaseFragment.PayStatusEvent event) {
        if (event != null && event.lessonId == lessonId) {
            // Only status 5 or 2 for this lesson triggers a refresh.
            if (event.status == 5 || 2 == event.status) {
                refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyChapterUpdateResponse(Post chapter) {
        // Refreshes when the posted Post's view count equals this loader's lesson id.
        if (chapter != null && lessonId == chapter.getViewCount()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyChapterDeleteResponse(ChapterDeleteEvent event) {
        if (event == null || event.getLessonId() != lessonId) {
            return;
        }
        // A nonzero delete type removes the first matching chapter found from the end of the list,
        // without a request, and reports success with the last update type. Delete type 0 reloads
        // from the server instead.
        if (event.getDeleteType() !=0) {
            for (int i = chapters.size() - 1; i >= 0; i--) {
                Lesson chapter = chapters.get(i);
                if (chapter.getChapterId() == event.getChapterId()) {
                    chapters.remove(i);
                    break;
                }
            }
            notifyListener(true, "", updateType, chapters, hasMore);
        } else {
            refresh();
        }
    }

    private void notifyListener(boolean success, String errMsg, UpdateType updateType,
                                List<Lesson> chapters, boolean hasMore) {
        if (listener != null) {
            listener.onChaptersLoaded(success, errMsg, updateType, chapters, hasMore);
        }
    }

    public enum UpdateType {
        UpdateType_Refresh,
        UpdateType_LoadMore,
        UpdateType_Delete,
        UpdateType_Update
    }

    public interface LessonChapterListener {
        void onChaptersLoaded(boolean success, String errMsg, UpdateType updateType,
                              List<Lesson> chapters, boolean hasMore);

    }
}
