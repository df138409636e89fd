/*
 * Keeps one socket connection per logged-in account and routes its traffic onto event buses.
 * Logging in builds a SocketClient from the inner params provider and event listener, and logging
 * out tears it down again; the synchronized methods share one monitor, so the socket field is not
 * swapped in the middle of another synchronized call. The client pulls auth params and a rotating
 * ip and port through SocketParamsProvider. SocketEventListener turns the client's callbacks into
 * parsed messages on this class's private bus, or into error events on the shared EventBusHolder
 * bus. Outgoing commands become JSON through SocketEntityConverter before they reach the client.
 */
package com.obdarex.mentor.core.socket;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.ContentEvent;
import com.obdarex.mentor.core.socket.message.BaseMessage;
import com.obdarex.mentor.core.socket.message.PendingMessage;
import com.obdarex.mentor.core.socket.message.ResponseMessage;
import com.obdarex.mentor.core.socket.message.SocketHolder;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.socket.SocketClient;
import com.obdarex.socket.SocketState;
import com.obdarex.socket.callback.ConnectionListener;
import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.callback.ParamsSource;

import java.util.HashMap;
import java.util.Map;

public class SocketClientManager extends LoginAwareComponent {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one manager
     * and its bus.
     */
    private static SocketClientManager instance = new SocketClientManager();

    private SocketParamsProvider paramsProvider = new SocketParamsProvider();

    private SocketEventListener listener = new SocketEventListener();

    /**
     * Null while no account is logged in; each send, connect and disconnect call checks it before
     * use.
     */
    private ConnectionListener socket;

    /**
     * Private bus for socket traffic, separate from the shared EventBusHolder bus; subscribers
     * must register through getEventBus to see these posts.
     */
    private org.greenrobot.eventbus.EventBus eventBus;

    private SocketClientManager() {
        eventBus = org.greenrobot.eventbus.EventBus.builder().build();
    }

    public static SocketClientManager getInstance() {
        return instance;
    }


    private String ip;
    /**
     * The port list and its cursor persist across getHeaders calls, so each successive call uses
     * the next port.
     */
    private String[] ports;
    private int portIndex = 0;

    private class SocketParamsProvider implements ParamsSource {


        @Override
        public Map<String, String> getParams() {
            // Token and device id come from a copy of the logged-in account, read again on each
            // call.
            UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
            Map<String, String> params = new HashMap<>();
            params.put("key_token", account.token);
            params.put("key_deviceId", account.devId);
            params.put("key_devtype", "MOBILE");
            params.put("key_syncver", String.valueOf(syncVersion));
            return params;
        }

        /**
         * Hands out one port per call and advances portIndex; once the list is used up, the ip and
         * the comma-separated ports are reloaded from ServerConfig. With ports a,b the calls
         * return a, then b, then reload and return a again.
         */
        @Override
        public Map<String, String> getHeaders() {
            // Reload the server address once every configured port has been tried
            if (ports == null || portIndex >= ports.length) {
                ip = ServerConfig.getInstance().getSocketId();
                String portStr = ServerConfig.getInstance().getPorts();
                ports = portStr.split(",");
                portIndex = 0;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("key_ip", ip);
            headers.put("key_port", ports[portIndex++]);
            return headers;
        }

    }

    /**
     * Read from ServerConfig when the singleton is built; getParams reports this stored value.
     */
    private int syncVersion = ServerConfig.getInstance().getMsgSyncVer();

    /**
     * Bridges SocketClient callbacks: parsed messages and connection state go to the private bus,
     * while onPush and onError post a ContentEvent carrying the error text on the shared bus.
     */
    private class SocketEventListener implements MessageListener {

        @Override
        public void onPush(String error) {
            Logger.e("SocketClientManager", "账号被踢下线，用另一台设备登陆了");
            ContentEvent event = new ContentEvent();
            event.setContent(error);
            EventBusHolder.getBus().post(event);
        }

        @Override
        public void onLogin(boolean msgSended, int reserved, String msg) {
            Logger.e("SocketClientManager", "msgSended");
            // parseCommand returns null for an unknown type or malformed JSON; the PendingMessage
            // is posted anyway, with its message left null.
            BaseMessage sended = SocketMessageParser.parseCommand(msg);
            PendingMessage message = new PendingMessage();
            message.setHandled(msgSended);
            message.setMessage(sended);
            getEventBus().post(message);
        }

        @Override
        public void onError(String error) {
            Logger.e("SocketClientManager", "token 失效，重新登录");
            ContentEvent event = new ContentEvent();
            event.setContent(error);
            EventBusHolder.getBus().post(event);
        }

        @Override
        public void onMessage(int reserved, byte[] msg) {
            Logger.e("SocketClientManager", "msgReceived");
            // The bytes may be gzip or plain UTF-8; an unknown type or a parse failure yields
            // null, and then nothing is posted.
            ResponseMessage response = SocketMessageParser.parsePushMessage(msg);
            if (response != null) {
                getEventBus().post(response);
            }
        }

        @Override
        public void onAck(SocketState type) {
            SocketHolder holder = new SocketHolder();
            holder.setSocket(type);
            // Posted sticky, so a subscriber that registers later still receives the most recent
            // socket state.
            getEventBus().postSticky(holder);
        }

    }

    @Override
    public synchronized void setCurrentAccountId(final String accountId) {
        super.setCurrentAccountId(accountId);
        Logger.i("SocketClientManager", "userLogin");
        // This clears the account id and disconnects any previous socket, which is why
        // currentAccountId is assigned again on the next line.
        resetAccountId();

        currentAccountId = accountId;
        socket = new SocketClient(MentorApplication.getContext(), paramsProvider, listener);
        socket.onPing(1000L);

        boolean backgroundRunning =
                NetworkUtils.isScreenLocked(MentorApplication.getContext())
                        || NetworkUtils.isScreenOff(MentorApplication.getContext())
                        || NetworkUtils.isBackgroundRunning(MentorApplication.getContext());
        if (backgroundRunning) {
            Logger.i("SocketClientManager", "startUpSocket bkg running");
            socket.onLoginResult(false);
        }

        if (socket != null) {
            socket.onConnected();
        }
    }


    @Override
    public synchronized void resetAccountId() {
        super.resetAccountId();
        Logger.i("SocketClientManager", "userLogout : " + currentAccountId);
        currentAccountId = null;
        if (socket != null) {
            socket.onDisconnected();
            socket = null;
        }
    }

	/**
	 * Converts the message to its JSON string and passes it to the client with type 1; does
	 * nothing when no account is logged in.
	 */
	public synchronized void sendCommand(BaseMessage message) {
        Logger.e("SocketClientManager", "doCmd");
        if (socket != null) {
        	SocketSendMsgEntity sendEntity = SocketEntityConverter.toSendMsgEntity(message);
            socket.onError(1, sendEntity.getContent());
        }
    }
	

	/**
	 * Same conversion as the one-argument form, but it forwards the two flags to the client's
	 * onClosed call.
	 */
	public  void sendCommand(BaseMessage message, boolean recallWhenIOError, boolean openKeepCallback) {
        Logger.e("SocketClientManager", "doCmd With Param");
        if (socket != null) {
        	SocketSendMsgEntity sendEntity = SocketEntityConverter.toSendMsgEntity(message);
            socket.onClosed(1, sendEntity.getContent(), recallWhenIOError,  openKeepCallback);
        }
    }


    /**
     * Calls onLoginResult(true) on the client; does nothing before login or after logout.
     */
    public synchronized void connect() {
        Logger.e("SocketClientManager", "connectSocket");
        if (socket != null) {
            socket.onLoginResult(true);
        }
    }

    /**
     * Mirror of connect, calling onLoginResult(false) when a socket exists.
     */
    public synchronized void disconnect() {
        Logger.e("SocketClientManager", "disConnentSocket");
        if (socket != null) {
            socket.onLoginResult(false);
        }
    }

    public org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }
}
