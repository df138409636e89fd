/*
 * Loads a mentor's home profile and lesson list for a given uid and reports both to an optional
 * callback. Every onResume triggers load. The running flag from UploadPresenter keeps a second
 * request from starting while one is pending. onResponse clears that flag for any request code
 * and, on success, replaces the lesson list contents.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorHomeEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MentorHomePresenter extends UploadPresenter {

    public interface MentorHomeCallback {
        public void onResult(boolean success, MentorProfile th, List<LessonEntity> ts, ServerHttpResponseBaseEntity entity);
    }

    private MentorHomeCallback callback;

    private MentorProfile myHome;

    private String uid;

    /**
     * One list object is kept and refilled, so the callback receives the same instance on every
     * result.
     */
    private List<LessonEntity> chapters = new ArrayList<>();

    public MentorHomePresenter(String uid) {
        this.uid = uid;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void load() {
        fetchHome();
    }

    private void fetchHome() {
        // While a request is pending, further load calls are dropped.
        if (!isRunning()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            setRunning(true);
            sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_HOME);
        }
    }

    public void setCallback(MentorHomeCallback callback) {
        this.callback = callback;
    }

    private void notifyCallback(boolean success, ServerHttpResponseBaseEntity originEntity) {
        if (callback != null) {
            callback.onResult(success, myHome, chapters, originEntity);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity originEntity) {
        if (HttpRequestCode.byOrdinal(originEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_MENTOR_HOME) {
            if (originEntity.getResultCode() == 0) {
                ServerHttpResponseMentorHomeEntity myHome = (ServerHttpResponseMentorHomeEntity) originEntity;
                this.myHome = myHome.getMentor();
                this.chapters.clear();
                // Cleared first so a reload replaces the lessons instead of appending to them.
                this.chapters.addAll(this.myHome.getEntries());
                notifyCallback(true, originEntity);
            } else {
                // On failure the callback gets the previous profile and lessons along with the raw
                // response.
                notifyCallback(false, originEntity);
            }
        }
        setRunning(false);
    }

    @Override
    protected void onUploadFinished(boolean success, String localpath, String tempKey, String url) {

    }
}
