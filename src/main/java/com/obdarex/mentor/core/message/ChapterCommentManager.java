/*
 * Turns each social action into a request on HttpManager, with this manager as the one callback.
 * Every public method packs its arguments into a param map tagged with an HttpRequestCode.
 * onSuccess and onError both go to post, which reads the code back from the request to pick the
 * event type and copies ids and action from the request params. The event therefore describes what
 * was asked even when there is no response body. Codes it does not handle are dropped without an
 * event.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.core.event.ChapterLikeEvent;
import com.obdarex.mentor.core.event.CommentDeleteEvent;
import com.obdarex.mentor.core.event.CommentLikeEvent;
import com.obdarex.mentor.core.event.SyncEvent;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterCommentEntity;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A chapter's social actions: like it, comment on it or reply, like or delete a comment, delete the
 * chapter. Each result is posted on EventBusHolder's bus as the event its screens and presenters
 * follow (action 0 likes, 1 takes the like back; a deleted chapter carries deleteType 1).
 */
public class ChapterCommentManager extends LoginAwareComponent implements ResponseCallback {
    /**
     * Created on first use and kept for the process. getInstance is synchronized, so two threads
     * cannot build two instances.
     */
    private static ChapterCommentManager instance;

    public static synchronized ChapterCommentManager getInstance() {
        if (instance == null) {
            instance = new ChapterCommentManager();
        }
        return instance;
    }

    public void likeChapter(long chapterId, long action) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chapterId", chapterId);
        // Stored as a long; post reads it back with getIntRequestValue.
        params.put("action", action);
        send(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_LIKE, params);
    }

    public void likeComment(long chapterId, long commentId, long action) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chapterId", chapterId);
        params.put("commentId", commentId);
        params.put("action", action);
        send(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_COMMENTLIKE, params);
    }

    /**
     * A reply names the comment's author; a plain comment passes null for both.
     */
    public void submitComment(long chapterId, String content, String replyUid, String replyNick) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chapterId", chapterId);
        params.put("content", content);
        // A plain comment puts null here; HashMap accepts null values.
        params.put("replyUid", replyUid);
        params.put("replyNick", replyNick);
        send(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_COMMENT, params);
    }

    public void deleteComment(long chapterId, long commentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chapterId", chapterId);
        params.put("commentId", commentId);
        send(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_DELCOMMENT, params);
    }

    public void deleteChapter(long lessonId, long chapterId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lessonId", lessonId);
        params.put("chapterId", chapterId);
        send(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_DELETE, params);
    }

    private void send(HttpRequestCode code, Map<String, Object> params) {
        // The request code travels as its enum ordinal, and post maps it back with byOrdinal. The
        // two stay in step as long as both use the same HttpRequestCode order.
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(code.ordinal());
        entity.setRequestParams(params);
        // Null is passed for the first argument, and this manager is the callback, so every answer
        // meets in post.
        HttpManager.send(null, entity, this);
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response) {
        // The request comes from the response, so the params set by the public method are still
        // there for post to read.
        post(response.getRequestEntity(), response.getResultCode(), response.getResultMsg(), response);
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity request, int errorCode, String errorMessage, Exception e) {
        // Errors carry no response body, so post gets null and a SyncEvent is left without a
        // payload.
        post(request, errorCode, errorMessage, null);
    }

    private void post(ServerHttpRequestBaseEntity request, int code, String message, ServerHttpResponseBaseEntity response) {
        // Read once before the switch, because every event type carries the chapter id.
        long chapterId = request.getLongRequestValue("chapterId");
        BaseEvent event;
        // Each case builds its event from the request params only, except the comment submit,
        // which also takes the parsed comment.
        switch (HttpRequestCode.byOrdinal(request.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CHAPTER_LIKE: {
                ChapterLikeEvent like = new ChapterLikeEvent();
                like.setChapterId(chapterId);
                like.setAction(request.getIntRequestValue("action"));
                event = like;
                break;
            }
            case HTTPREQUESTCODE_CHAPTER_COMMENTLIKE: {
                CommentLikeEvent like = new CommentLikeEvent();
                like.setChapterId(chapterId);
                like.setCommentId(request.getLongRequestValue("commentId"));
                like.setAction(request.getIntRequestValue("action"));
                event = like;
                break;
            }
            case HTTPREQUESTCODE_CHAPTER_COMMENT: {
                // The chapter id travels in the sync time, which is where ChapterUpdatePresenter
                // looks for it.
                SyncEvent sync = new SyncEvent();
                sync.setSyncTime(chapterId);
                // instanceof is false for null, so on the error path no payload is set.
                if (response instanceof ServerHttpResponseChapterCommentEntity) {
                    sync.setPayload(((ServerHttpResponseChapterCommentEntity) response).getComment());
                }
                event = sync;
                break;
            }
            case HTTPREQUESTCODE_CHAPTER_DELCOMMENT: {
                CommentDeleteEvent delete = new CommentDeleteEvent();
                delete.setChapterId(chapterId);
                delete.setCommentId(request.getLongRequestValue("commentId"));
                event = delete;
                break;
            }
            case HTTPREQUESTCODE_CHAPTER_DELETE: {
                ChapterDeleteEvent delete = new ChapterDeleteEvent();
                delete.setChapterId(chapterId);
                delete.setLessonId(request.getLongRequestValue("lessonId"));
                // For example, code 0 gives deleteType 1 and the list drops the chapter; an error
                // code such as -1 gives 0 and the list reloads.
                delete.setDeleteType(code == 0 ? 1 : 0);
                event = delete;
                break;
            }
            default:
                // Returning here skips the post, so an unhandled request code produces no event at
                // all.
                return;
        }
        // Code and message are set after the switch, so every event type gets them the same way,
        // and subscribers use isSuccess to tell the outcomes apart.
        event.setCode(code);
        event.setErrorMessage(message);
        EventBusHolder.getBus().post(event);
    }
}
