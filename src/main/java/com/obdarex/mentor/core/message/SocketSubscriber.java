/*
 * Base for features that listen to socket traffic. It subscribes to the socket event bus while an
 * account is set, and it filters PendingMessage results and ResponseMessage pushes by the type
 * codes each subclass adds in registerRequests and registerResponses. A sticky SocketHolder event
 * records the socket state and calls onSocketConnected when the socket is connected. Features
 * publish their own results on a separate bus through postEvent, and getMessageDatabase opens the
 * store for the current account.
 */
package com.obdarex.mentor.core.message;

import android.content.Context;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.DatabaseManager;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.socket.SocketClientManager;
import com.obdarex.mentor.core.socket.message.PendingMessage;
import com.obdarex.mentor.core.socket.message.ResponseMessage;
import com.obdarex.mentor.core.socket.message.SocketHolder;
import com.obdarex.socket.SocketState;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketSubscriber extends LoginAwareComponent {
    /**
     * getClass gives the runtime subclass, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();
    protected Set<Integer> requestCodes = new HashSet<>();
    protected Set<Integer> responseCodes = new HashSet<>();
    protected SocketState socketState = SocketState.SocketState_Disconnect;
    protected Context appContext;

    public SocketSubscriber(){
        super();
        appContext = MentorApplication.getInstance().getApplicationContext();

        // The field initializers above have already run, so the code sets exist when overrides add
        // to them. Subclass field initializers have not run yet, so overrides should touch only
        // these sets.
        registerRequests();
        registerResponses();
    }


    @Override
    protected void setCurrentAccountId(String accountId) {
        super.setCurrentAccountId(accountId);
        // Registration happens only once an account is set, so socket events are not received
        // while logged out. The isRegistered check avoids EventBus's double-registration error
        // when the account switches.
        if(!SocketClientManager.getInstance().getEventBus().isRegistered(this)){
            SocketClientManager.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        SocketClientManager.getInstance().getEventBus().unregister(this);
    }

    protected void postEvent(BaseEvent event){
        EventBusHolder.getBus().post(event);
    }
    protected void removeStickyEvent(BaseEvent event){
        EventBusHolder.getBus().removeStickyEvent(event);
    }

    protected String getCurrentUid(){
        ContactInfo info = LoginUserDataSource.getInstance().getUserInfoObject();
        return info!=null? info.getName() :null;
    }

    protected DatabaseManager getMessageDatabase(){
        // The store is chosen by currentAccountId, so calls made after logout pass null.
        return DatabaseManager.getInstance(appContext, currentAccountId);
    }

    /**
     * subscribe feature shall override this method to register it's tcp request code
     */
    protected void registerRequests() {
    }

    /**
     * BACKGROUND delivery runs these handlers off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketRequestResult(PendingMessage result){
        if(requestCodes.contains(result.getMessage().getType())){
            onRequestResult(result);
        }
    }

    protected void onRequestResult(PendingMessage result) {
    }


    /**
     * subscribe feature chould override this method to register response code
     */
    protected void registerResponses() {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketResponse(ResponseMessage response){
        if(responseCodes.contains(response.getType())){
            onResponse(response);
        }
    }

    protected void onResponse(ResponseMessage response){}


    /**
     * Because the event is sticky, a subscriber that registers after the socket has connected
     * still receives the latest state at once and gets onSocketConnected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onSocketStateChange(SocketHolder socketHolder){
        onSocketStateChanged(socketHolder);
    }

    /**
     * onSocketConnected fires for every event that carries the connected state, including a
     * repeated one. Other states only update socketState.
     */
    protected void onSocketStateChanged(SocketHolder socketHolder) {
        socketState = socketHolder.getSocket();
        if(socketState == SocketState.SocketState_Connected){
            onSocketConnected();
        }
    }

    protected void onSocketConnected(){

    }



}
