/*
 * Singleton that fetches the logged-in user's lesson subscriptions and publishes them. All work
 * runs on one single-thread executor. A socket connection queues LessonSubscribeStartTask, which
 * calls requestSubscribeLessons. HTTP results come back through LessonSubscribeCallback onto the
 * same executor and end in handleSubscribeResponse, which caches the list, saves it to the
 * subscribe store and posts a SubscribeListEvent. Socket responses of type 4 are queued as
 * SocketEventTask.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonSubscribeEntity;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.event.SubscribeListEvent;
import com.obdarex.mentor.core.socket.message.NotifyResponse;
import com.obdarex.mentor.core.socket.message.ResponseMessage;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LessonSubscribeManager extends SocketSubscriber  {

    private static LessonSubscribeManager instance;
    /**
     * A single thread, so the start, request, mark-read and response tasks run one at a time in
     * submission order.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    ResponseCallback callback = new LessonSubscribeCallback(this);
    /**
     * Last successfully fetched list; it is left unchanged when a request fails.
     */
    List<Mentor> subscribedLessons;

    public static LessonSubscribeManager getInstance(){
        // Only the first creation calls onSocketConnected directly, so a fetch is queued without
        // waiting for a socket state event.
        if(instance == null){
            instance = new LessonSubscribeManager();
            instance.onSocketConnected();
        }
        return instance;
    }

    @Override
    protected void onSocketConnected() {
        super.onSocketConnected();
        LessonSubscribeStartTask task = new LessonSubscribeStartTask(this);
        executor.execute(task);
    }

    @Override
    protected void setCurrentAccountId(String accountId) {
        super.setCurrentAccountId(accountId);
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
    }

    @Override
    protected void registerResponses() {
        super.registerResponses();
        // Adding type 4 makes SocketSubscriber.onSocketResponse pass those responses to
        // onResponse.
        responseCodes.add(4);
    }

    @Override
    protected void onResponse(ResponseMessage response) {
        if(response!=null){
            SocketEventTask task = new SocketEventTask(this, response);
            executor.execute(task);
        }
    }

    void handleResponseCallback(ResponseMessage response) {

        if(response instanceof NotifyResponse){

            NotifyResponse.Notice event = ((NotifyResponse) response).getNotice();
            if(event!=null){
                event.getContentType();
            }
        }
    }

    public void requestSubscribeLessons(){
        // Nothing is queued and no event is posted while logged out.
        if(LoginUserDataSource.getInstance().isLoggedIn()){
            LessonSubscribeTask task = new LessonSubscribeTask(this);
            executor.execute(task);
        }
    }

    public void fetchLessonsSince(long timestamp){
        MarkLessonReadTask task = new MarkLessonReadTask(this, timestamp);
        executor.execute(task);
    }

    /**
     * Also runs for failures with the entity built by LessonSubscribeErrorTask. Only a successful
     * result's list is stored; it is posted along with the result code and message.
     */
    void handleSubscribeResponse(ServerHttpResponseBaseEntity response) {
        // The cast relies on both task classes forwarding only HTTPREQUESTCODE_LESSON_SUBSCRIBE
        // results here.
        ServerHttpResponseLessonSubscribeEntity entity =  (ServerHttpResponseLessonSubscribeEntity)response;
        if(response.getResultCode() == 0){
            subscribedLessons = entity.getLessons();
            getMessageDatabase().getSubscribeStore().saveAll(entity.getLessons());
        }
        SubscribeListEvent event = new SubscribeListEvent();
        event.setCode(response.getResultCode());
        event.setErrorMessage(response.getResultMsg());
        event.setSubscribes(entity.getLessons());
        postEvent(event);
    }
}
