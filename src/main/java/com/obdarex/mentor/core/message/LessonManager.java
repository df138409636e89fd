/*
 * Manages lessons both on the server and in a local database. Each public call either sends an
 * HTTP request, whose reply comes back through LessonResponseListener, or queues a local database
 * task. Response handling and local tasks share one single-thread executor, so database changes
 * and list events happen in order. Each handler changes the local database only when the result
 * code is 0, then posts an event with that code and message, so callers hear about failures too.
 * The bus subscription lasts while an account is set, and each socket connection triggers a list
 * refresh.
 */
package com.obdarex.mentor.core.message;

import android.text.TextUtils;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.core.event.DetailEvent;
import com.obdarex.mentor.core.event.ItemsEvent;
import com.obdarex.mentor.core.event.ResultEvent;
import com.obdarex.mentor.core.event.TimestampEvent;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonListEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonManager extends SocketSubscriber {
    /**
     * Single thread shared by the fetch and refresh tasks, the dispatch tasks queued by
     * LessonResponseListener, and the local database tasks.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    private static LessonManager instance;
    public static LessonManager getInstance() {
        if (instance == null) {
            instance = new LessonManager();
        }
        return instance;
    }

    /**
     * Shared by all requests; it queues every reply on executor before any handler runs.
     */
    private ResponseCallback responseListener = new LessonResponseListener(this);

    @Override
    protected void onSocketConnected() {
        super.onSocketConnected();
        // Refreshes the logged-in user's lessons from the server on each connection.
        LessonRefreshTask task = new LessonRefreshTask(this);
        executor.execute(task);
    }

    @Override
    protected void setCurrentAccountId(String accountId) {
        // Subscribes only while an account is set; a switch to another account keeps the one
        // registration, since EventBus rejects registering the same subscriber twice.
        super.setCurrentAccountId(accountId);
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        // After this the chapter-delete refresh stops until an account is set again.
        EventBusHolder.getBus().unregister(this);
    }

    public void loadLessons(String userId) {
        LessonFetchTask task = new LessonFetchTask(this, userId);
        executor.execute(task);
    }

    /**
     * The reply reaches handleLessonListResponse, which saves the list locally only when mentorId
     * is the logged-in user.
     */
    public void requestLessonList(String userId) {
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_LIST.ordinal());

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mentorId", userId);
        entity.setRequestParams(paramsMap);
        HttpManager.send(null, entity, responseListener);
    }

    /**
     * The local copy is removed only after a successful reply, in handleLessonDeleteResponse.
     */
    public void deleteLesson(long lessonId) {
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_DELETE.ordinal());

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", lessonId);
        entity.setRequestParams(paramsMap);
        HttpManager.send(null, entity, responseListener);
    }

    public void addLesson(LessonEntity data) {
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_ADD.ordinal());

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Empty fields are left out of the request instead of being sent as empty strings.
        if (!TextUtils.isEmpty(data.getCover())) {
            paramsMap.put("cover", data.getCover());
        }
        if (!TextUtils.isEmpty(data.getAbout())) {
            paramsMap.put("about", data.getAbout());
        }
        if (!TextUtils.isEmpty(data.getName())) {
            paramsMap.put("name", data.getName());
        }
        if (!TextUtils.isEmpty(data.getPrice())) {
            paramsMap.put("price", data.getPrice());
        }
        entity.setRequestParams(paramsMap);
        // The add handler does not read this; it rebuilds the lesson from the sent params and the
        // id in the reply.
        entity.setExtraParam(data);
        HttpManager.send(null, entity, responseListener);
    }

    public void updateLesson(LessonEntity data) {
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_UPDATE.ordinal());

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The id is always sent to pick the lesson; the other fields are sent only when non-empty.
        paramsMap.put("id", data.getId());
        if (!TextUtils.isEmpty(data.getCover())) {
            paramsMap.put("cover", data.getCover());
        }
        if (!TextUtils.isEmpty(data.getAbout())) {
            paramsMap.put("about", data.getAbout());
        }
        if (!TextUtils.isEmpty(data.getName())) {
            paramsMap.put("name", data.getName());
        }
        if (!TextUtils.isEmpty(data.getPrice())) {
            paramsMap.put("price", data.getPrice());
        }
        entity.setRequestParams(paramsMap);
        // handleLessonUpdateResponse stores this same object locally, including fields that were
        // empty and so not sent.
        entity.setExtraParam(data);
        HttpManager.send(null, entity, responseListener);
    }

    /**
     * Queued behind any pending work, so the list this posts reflects earlier changes as well.
     */
    public void saveLessonLocally(LessonEntity entity) {
        LessonAddTask task = new LessonAddTask(this, entity);
        executor.execute(task);
    }

    public void updateLessonLocally(LessonEntity entity) {
        LessonUpdateTask task = new LessonUpdateTask(this, entity);
        executor.execute(task);
    }

    public void removeLessonLocally(long lessonId) {
        LessonDeleteTask task = new LessonDeleteTask(this, lessonId);
        executor.execute(task);
    }

    final void postLessonListEvent() {
        ItemsEvent event = new ItemsEvent();
        // Long.parseLong throws if the uid is null or not numeric, and the task then ends without
        // posting.
        event.setId(Long.parseLong(LoginUserDataSource.getInstance().getUid()));
        event.setItems(getMessageDatabase().getLessonDao().getLessons());
        postEvent(event);
    }

    void handleLessonListResponse(ServerHttpResponseBaseEntity response) {
        ServerHttpResponseLessonListEntity data = (ServerHttpResponseLessonListEntity) response;
        // mentorId is read back from the original request. For example, with user 42 logged in, a
        // code 0 reply for mentor 42 replaces the local list, while a reply for mentor 7 is only
        // passed on in the event.
        long userId = response.getRequestEntity().getLongRequestValue("mentorId");
        if (TextUtils.equals(LoginUserDataSource.getInstance().getUid(), String.valueOf(userId)) &&
                response.getResultCode() == 0) {
            getMessageDatabase().getLessonDao().saveLessons(data.getLessonList());
        }
        ItemsEvent event = new ItemsEvent();
        event.setCode(response.getResultCode());
        event.setErrorMessage(response.getResultMsg());
        event.setId(userId);
        // The event carries the reply's list even on failure or for another mentor; receivers tell
        // these apart by code and id.
        event.setItems(data.getLessonList());
        postEvent(event);
    }

    void handleLessonDeleteResponse(ServerHttpResponseBaseEntity response) {
        long lessonId = response.getRequestEntity().getLongRequestValue("id");
        if (response.getResultCode() == 0) {
            removeLessonLocally(lessonId);
        }
        TimestampEvent event = new TimestampEvent();
        event.setCode(response.getResultCode());
        event.setErrorMessage(response.getResultMsg());
        // The deleted lesson's id travels in the timestamp field.
        event.setTimestamp(lessonId);
        postEvent(event);
    }

    void handleLessonAddResponse(ServerHttpResponseBaseEntity response) {
        ServerHttpResponseLessonAddEntity data = (ServerHttpResponseLessonAddEntity) response;
        LessonEntity entity = new LessonEntity();
        // The id comes from the server reply and the other fields from the params that were sent.
        entity.setId(data.getLessonId());
        entity.setName(response.getRequestEntity().getStringRequestValue("name"));
        entity.setCover(response.getRequestEntity().getStringRequestValue("cover"));
        entity.setAbout(response.getRequestEntity().getStringRequestValue("about"));
        entity.setPrice(response.getRequestEntity().getStringRequestValue("price"));
        if (response.getResultCode() == 0) {
            // This handler itself runs on executor, so the queued LessonAddTask runs after it; its
            // list event therefore follows this ResultEvent.
            saveLessonLocally(entity);
        }
        ResultEvent event = new ResultEvent();
        event.setCode(response.getResultCode());
        event.setErrorMessage(response.getResultMsg());
        event.setResult(entity);
        postEvent(event);
    }

    void handleLessonUpdateResponse(ServerHttpResponseBaseEntity response) {
        LessonEntity entity = (LessonEntity)response.getRequestEntity().getExtraParam();
        if (response.getResultCode() == 0) {
            // As with add, the local update and its list event come after this DetailEvent.
            updateLessonLocally(entity);
        }
        DetailEvent event = new DetailEvent();
        event.setCode(response.getResultCode());
        event.setErrorMessage(response.getResultMsg());
        event.setDetail(entity);
        postEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void notifyChapterDeleteResponse(ChapterDeleteEvent event) {
        if (event != null) {
            requestLessonList(LoginUserDataSource.getInstance().getUid());
        }
    }
}
