/*
 * Loads one lesson's detail (mentor info, lesson entity and free chapter list) through a
 * RequestDispatcher and hands it to a single LessonDetailCallback. The results are cached in
 * fields. Bus events, delivered on the main thread, either patch that cache and notify again or
 * trigger a full reload through refresh. A loading flag allows one detail request at a time and is
 * cleared whenever onResponse runs. The presenter registers on the event bus in its constructor
 * and unregisters in onDestroy.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.core.event.DetailEvent;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonDetailEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonDetailPresenter extends BasePresenter implements ResponseListener {

    private RequestDispatcher requester;

    private LessonDetailCallback callback;

    /**
     * Set when a detail request is sent and cleared in onResponse. While it is set, loadDetail
     * does nothing, so a refresh during a load is dropped.
     */
    private boolean loading = false;

    private LessonMentorEntity lessonInfo;

    private LessonEntity lessonDetail;

    /**
     * Replaced by the server's free list on each successful load, and edited in place by chapter
     * deletes.
     */
    private List<Lesson> chapters = new ArrayList<>();

    private long lessonId;

    public LessonDetailPresenter(long lessonId) {
        this.lessonId = lessonId;
        EventBusHolder.getBus().register(this);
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

    public void refresh() {
        loadDetail();
    }

    /**
     * Sends a lesson-detail request with the lesson id as the id parameter.
     */
    public void loadDetail() {
        if (!loading) {
            loading = true;
            ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_DETAIL.ordinal());
            Map<String, Object> params = new HashMap<>();
            params.put("id", lessonId);
            entity.setRequestParams(params);
            getRequester().sendRequest(entity);
        }
    }

    /**
     * Created lazily on first use, with this presenter as its listener.
     */
    private RequestDispatcher getRequester() {
        if (requester == null) {
            requester = new RequestDispatcher();
            requester.setListener(this);
        }
        return requester;
    }

    /**
     * A null argument is ignored, so the current callback stays in place.
     */
    public void setCallback(LessonDetailCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity originEntity) {
        // Responses with other request codes are not reported, but they still clear the loading
        // flag below.
        if (HttpRequestCode.byOrdinal(originEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_LESSON_DETAIL) {
            boolean notifySuccess = false;
            if (originEntity.getResultCode() == 0) {
                notifySuccess = true;
                ServerHttpResponseLessonDetailEntity entity = (ServerHttpResponseLessonDetailEntity) originEntity;
                lessonInfo = entity.getMentor();
                lessonDetail = entity.getLesson();
                // On a failed result the cached values are kept and passed along with success
                // false and the server's message.
                chapters = entity.getFreeList();
            }
            notifyCallback(notifySuccess, originEntity.getResultMsg(), lessonInfo, lessonDetail, chapters);
        }
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyResponse(LessonPurchaseFragment.PayStatusEvent event) {
        if (event != null && event.lessonId == lessonId) {
            // Only status 2 or 5 for this lesson triggers a reload.
            if (event.status == 5 || 2 == event.status) {
                refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyLessonUpdateResponse(DetailEvent event) {
        // Patches the cached detail with the new cover, name, price and about text. If nothing is
        // cached yet, the callback still gets a success with a null detail.
        if (event.getCode() == 0 && event.getDetail() != null && lessonId == event.getDetail().getId()) {
            LessonEntity update = event.getDetail();
            if (lessonDetail != null) {
                lessonDetail.setCover(update.getCover());
                lessonDetail.setName(update.getName());
                lessonDetail.setPrice(update.getPrice());
                lessonDetail.setAbout(update.getAbout());
            }
            notifyCallback(true, "", lessonInfo, lessonDetail, chapters);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyChapterUpdateResponse(Post event) {
        if (event != null && lessonId == event.getViewCount()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyChapterDeleteResponse(ChapterDeleteEvent event) {
        if (event != null && lessonId == event.getLessonId()) {
            if (event.getDeleteType() != 0) {
                // 更新
                if (lessonDetail != null) {
                    // Lowers the chapter count by one, so 6 becomes 5. The loop below then removes
                    // the first matching chapter, scanning from the end.
                    lessonDetail.setChapterNum(lessonDetail.getChapterNum() - 1);
                }
                for (int i = chapters.size() - 1; i >= 0; i--) {
                    if (chapters.get(i).getChapterId() == event.getChapterId()) {
                        chapters.remove(i);
                        break;
                    }
                }
                notifyCallback(true, "", lessonInfo, lessonDetail, chapters);
            } else {
                // Delete type 0 falls back to a full reload.
                refresh();
            }
        }
    }

    /**
     * Does nothing when no callback has been set.
     */
    private void notifyCallback(boolean notifySuccess, String msg,
                                LessonMentorEntity lessonInfo,
                                LessonEntity lessonDetail,
                                List<Lesson> chapters) {
        if (callback != null) {
            callback.onResult(notifySuccess, msg, lessonInfo, lessonDetail, chapters);
        }
    }

    public interface LessonDetailCallback {
        void onResult(boolean notifySuccess, String msg,
               LessonMentorEntity lessonInfo,
               LessonEntity lessonDetail,
               List<Lesson> chapters);
    }
}
