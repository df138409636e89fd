/*
 * Fetches one chapter's detail by id and keeps it as a Lesson plus a flat list of display entries
 * built by RequestBuilder.buildRequestList. Requests go out through HttpManager with
 * ChapterDetailCallback, which hands every result to handleResponse. That method refreshes the
 * cached lesson and list and reports through ChapterDetailListener.onDetailResult. When the parent
 * ChapterUpdatePresenter passes comment, like or comment-like updates to dispatchUpdate, the list
 * is rebuilt from the lesson and reported through onChapterUpdated. A result that arrives before
 * setListener is called is not reported to anyone.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterDetailEntity;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.helper.RequestBuilder;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDetailLoader extends ChapterUpdatePresenter {

    private long chapterId;
    /**
     * Rebuilt in full from the lesson on every change rather than patched in place.
     */
    private List<BaseEntry> chapters = new ArrayList<>();
    private ChapterDetailListener listener;
    private ResponseCallback callback = new ChapterDetailCallback(this);
    private Lesson chapter;

    public ChapterDetailLoader(long chapterId) {
        this.chapterId = chapterId;
        chapterIds.add(this.chapterId);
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
    }

    public void requestDetail() {
        // An id of zero or less sends nothing, so the listener is never called.
        if (chapterId > 0) {
            ServerHttpRequestBaseEntity requestEntity =
                    new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_DETAIL.ordinal());
            HashMap<String, Object> map = new HashMap<>();
            map.put("chapterId", chapterId);
            requestEntity.setRequestParams(map);

            HttpManager.send(null, requestEntity, callback);
        }
    }

    /**
     * Replaces the cached lesson with the given one and rebuilds the list. A null lesson only
     * clears the list and notifies no one.
     */
    public void handleCommentDelete(Lesson lesson) {
        chapter = lesson;
        chapters.clear();
        if (chapter != null) {
            List<BaseEntry> list = RequestBuilder.buildRequestList(chapter);
            chapters.addAll(list);
            notifyListener(true, null);
        }
    }

    public void setListener(ChapterDetailListener listener) {
        this.listener = listener;
    }

    private void notifyListener(boolean success, String msg) {
        if (listener != null) {
            listener.onDetailResult(success, msg, chapter, chapters);
        }
    }

    private void notifyChapterUpdate(Lesson lesson, UpdateSubType updateSubType, BaseEntry post) {
        if (listener != null) {
            // Position is -1 when no entry is given. Every caller in this class passes null, so
            // listeners always receive -1.
            int pos = post != null ? chapters.indexOf(post) : -1;
            listener.onChapterUpdated(lesson, chapters, updateSubType, pos);
        }
    }

    public void handleResponse(ServerHttpResponseBaseEntity response) {

        // Maps the numeric request code back to the enum by ordinal, matching the ordinal used
        // when the request was built.
        HttpRequestCode httpRequestCode = HttpRequestCode.byOrdinal(response.getHttpRequestCode());

        if (httpRequestCode == HttpRequestCode.HTTPREQUESTCODE_CHAPTER_DETAIL) {
            boolean success = false;
            // A result code of 0 means success. Any other code leaves the cached lesson and list
            // as they were and reports failure with the server message.
            if (response.getResultCode() == 0) {
                //返回成功
                ServerHttpResponseChapterDetailEntity httpResponseEntity = (ServerHttpResponseChapterDetailEntity) response;
                chapter = httpResponseEntity.getChapter();
                chapters.clear();
                // A successful response without a lesson leaves an empty list but still reports
                // success.
                if (chapter != null) {
                    List<BaseEntry> list = RequestBuilder.buildRequestList(chapter);
                    chapters.addAll(list);
                }

                success = true;
            }
            notifyListener(success, response.getResultMsg());
        } else {
            notifyListener(false, response.getResultMsg());
        }
    }

    @Override
    protected Lesson findChapter(long chapterId) {
        return chapter;
    }

    @Override
    protected void dispatchUpdate(Lesson chapter, UpdateType updateType, UpdateSubType updateSubType, UpdateResourceType updateResourceType, Comment comment) {
        // The parent runs first. Comment, like and comment-like updates then rebuild the list from
        // the lesson passed in and notify with position -1; other resource types go only through
        // the parent.
        super.dispatchUpdate(chapter, updateType, updateSubType, updateResourceType, comment);

        if (UpdateResourceType.UpdateResourceType_Comment == updateResourceType) {
            chapters.clear();
            chapters.addAll(RequestBuilder.buildRequestList(chapter));
            notifyChapterUpdate(chapter, updateSubType, null);
        } else if (UpdateResourceType.UpdateResourceType_Like == updateResourceType) {
            chapters.clear();
            chapters.addAll(RequestBuilder.buildRequestList(chapter));
            notifyChapterUpdate(chapter, updateSubType, null);
        } else if (UpdateResourceType.UpdateResourceType_CommentLike == updateResourceType) {
            chapters.clear();
            chapters.addAll(RequestBuilder.buildRequestList(chapter));
            notifyChapterUpdate(chapter, updateSubType, null);
        }
    }

    public interface ChapterDetailListener {

        void onDetailResult(boolean success, String msg, Lesson chapter, List<BaseEntry> list);

        void onChapterUpdated(Lesson chapter, List<BaseEntry> chapters, UpdateSubType updateSubType, int pos);
    }
}
