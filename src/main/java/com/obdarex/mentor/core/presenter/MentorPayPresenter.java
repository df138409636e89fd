package com.obdarex.mentor.core.presenter;

import android.text.TextUtils;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonListEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.logic.BaseListPresenter;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mentor's paid lessons: the mentor's /lesson/list, keeping the lessons with a price above 0.
 * The list comes in one page. The first load starts on the first resume; a refresh loads again.
 */
public class MentorPayPresenter extends BaseListPresenter implements ResponseListener {

    public interface MentorPayView {
        /**
         * mentorInfo is the first paid lesson, which carries the mentor's name and occupation, or
         * null when there is none.
         */
        void onListLoaded(boolean isAppend, LoadState state, List<LessonEntity> data, LessonEntity mentorInfo, boolean isLoadComplete);
    }

    private String mentorId;
    private MentorPayView view;
    private RequestDispatcher requester;
    private List<LessonEntity> payLessons = new ArrayList<>();
    private boolean loading = false;
    private boolean loaded = false;

    public MentorPayPresenter(String mentorId) {
        this.mentorId = mentorId;
    }

    public void setView(MentorPayView view) {
        this.view = view;
    }

    public void resume() {
        if (!loaded) {
            loadData();
        }
    }

    /**
     * Nothing runs between loads, so there is nothing to hold while paused.
     */
    public void pause() {
    }

    /**
     * Calls made while a load is in flight are dropped.
     */
    public void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        if (requester == null) {
            requester = new RequestDispatcher();
            requester.setListener(this);
        }
        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_LIST.ordinal());
        Map<String, Object> params = new HashMap<>();
        params.put("mentorId", mentorId);
        request.setRequestParams(params);
        requester.sendRequest(request);
    }

    /**
     * Ends the current load; its answer, if it still comes, is dropped.
     */
    public void stopLoading() {
        loading = false;
    }

    public void destroy() {
        view = null;
        if (requester != null) {
            requester.clear();
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        if (!loading || HttpRequestCode.byOrdinal(response.getHttpRequestCode()) != HttpRequestCode.HTTPREQUESTCODE_LESSON_LIST) {
            return;
        }
        loading = false;
        LoadState state = LoadState.FAILURE;
        if (response.getResultCode() == 0) {
            state = LoadState.SUCCESS;
            loaded = true;
            payLessons = new ArrayList<>();
            List<LessonEntity> lessons = ((ServerHttpResponseLessonListEntity) response).getLessonList();
            if (lessons != null) {
                for (LessonEntity lesson : lessons) {
                    if (!TextUtils.isEmpty(lesson.getPrice()) && new BigDecimal(lesson.getPrice()).signum() > 0) {
                        payLessons.add(lesson);
                    }
                }
            }
        }
        if (view != null) {
            view.onListLoaded(false, state, payLessons, payLessons.isEmpty() ? null : payLessons.get(0), true);
        }
    }
}
