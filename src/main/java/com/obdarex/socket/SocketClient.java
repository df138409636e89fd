/*
 * Keeps one Apache MINA TCP session open on Android: it connects, logs in, sends heartbeats, sends
 * queued text packets one at a time with ACK matching, and reconnects on a timed schedule or after
 * a blacklist wait. onConnected and onDisconnected start and stop the cycle. connect hands the
 * socket open to ConnectSocketTask, and MINA then calls sessionOpened, messageReceived,
 * messageSent and sessionClosed, which move the state machine. Timers are messages on a private
 * HandlerThread looper, handled by MessageHandler. All shared state (state, commandQueue,
 * currentCommand, session, connector) is changed under the SocketClient monitor, and listener
 * callbacks go out through a single-thread executor.
 */
package com.obdarex.socket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.socket.callback.ConnectionListener;
import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.callback.ParamsSource;
import com.obdarex.socket.log.Logger;
import com.obdarex.socket.packet.BasePacket;
import com.obdarex.socket.packet.ByteResponse;
import com.obdarex.socket.packet.ErrorResponse;
import com.obdarex.socket.packet.HeartbeatPacket;
import com.obdarex.socket.packet.IntPacket;
import com.obdarex.socket.packet.LoginPacket;
import com.obdarex.socket.packet.LoginResponse;
import com.obdarex.socket.packet.BaseResponse;
import com.obdarex.socket.packet.SyncResponse;
import com.obdarex.socket.packet.TextPacket;
import com.obdarex.socket.receiver.NetworkMonitorReceiver;
import com.obdarex.socket.support.IdGenerator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Class    : SocketClient
 * Describe : Socket连接维护类
 *            接口onConnected和onDisconnected需要由外部进行调用控制
 */
public class SocketClient extends IoHandlerAdapter implements ConnectionListener, NetworkMonitorReceiver.NetworkListener {

    /**
     * Field    : ConnectState
     * Describe : Socket连接状态
     */
    private enum ConnectState {
        /**
         * UNINIT means stopped, and connect and scheduleReconnect refuse to run. INIT is idle and
         * may connect. TOKENINVALID also blocks reconnecting and survives releaseResources.
         * LOGINING sends incoming messages to login handling. LOGINED lets the queue drain and
         * heartbeats run.
         */
        STATE_UNINIT,
        STATE_INIT,
        STATE_TOKENINVALID,
        STATE_LOGINING,
        STATE_LOGINED
    }

    // 重连时间间隔
    private static final List<Long> reconnectDelays = new ArrayList<Long>();
    static {
        // scheduleReconnect walks this list with reconnectIndex and wraps modulo its 11 entries.
        // Failures 1 to 10 each wait 3 s, the 11th waits 30 s, and the 12th is back at 3 s. A
        // successful login resets the index to 0.
        reconnectDelays.add(3 * 1000l);  // 3秒
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(3 * 1000l);
        reconnectDelays.add(30 * 1000l);  // 30秒
    }

    /**
     * Describe : Handler基类，用于处理Socket内部事件
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every timer runs here on the SocketThread looper. Codes: 1 heartbeat tick, 2 ACK
            // timeout, 3 long-disconnect check, 4 blacklist end, 5 login timeout, 6 delayed
            // reconnect, 7 timed close.
            switch (msg.what) {
                case 1: // 心跳
                    synchronized (SocketClient.this) {
                        // sendHeartbeat does nothing unless logged in with nothing in flight.
                        // schedulePing re-arms only in LOGINED, so this chain ends by itself once
                        // the client leaves that state.
                        sendHeartbeat();
                        schedulePing();
                    }
                    break;
                case 3: // 长时间断开检测
                    synchronized (SocketClient.this) {
                        // 从长时间断开状态恢复，判断是否登录成功，没登录成功，发送超时处理
                        // 登录成功的时候，删除消息
                        if (state == ConnectState.STATE_UNINIT
                                || state == ConnectState.STATE_LOGINED) {
                            Logger.warn("socket长时间断开检测失败");
                        } else {
                            Logger.warn("socket长时间断开检测成功");
                            // Sets longDisconnected and fails every queued text packet, so
                            // onClosed fails new sends at once until connect clears the flag.
                            onLongDisconnect();
                        }
                    }
                    break;
                case 2: // ACK超时
                    synchronized (SocketClient.this) {
                        // The timeout counts only if the packet it was armed for is still in
                        // flight and still at the queue head. A timeout for a packet that was
                        // already acknowledged falls through to the mismatch log.
                        if (msg.obj == currentCommand && currentCommand != null
                                && commandQueue.get(0) == currentCommand) {
                            Logger.error("Ack超时");
                            // Packets of type 3 are removed here. Any other packet stays at the
                            // head, and releaseResources then runs removeSentCommands, which drops
                            // it if it needs an ACK and reports text packets as failed.
                            if (currentCommand.getType() == 3) {
                                commandQueue.remove(0);
                            }
                            currentCommand = null;
                            releaseResources();
                            break;
                        }
                        if (commandQueue.size() > 0 && commandQueue.get(0) != currentCommand) {
                            Logger.error("act timeout but cmdentity not same");
                        }
                    }
                    break;
                case 5: // 登陆超时
                    // Posted 60 s after sessionOpened and cancelled when a LoginResponse arrives.
                    // It only releases the connection and does not call connect here.
                    Logger.verbose("登陆超时");
                    releaseResources();
                    break;
                case 7: // 定时关闭
                    Logger.verbose("定时关闭");
                    synchronized (this) {
                        // Posted by onLoginResult after disconnectDelay once connecting is
                        // disabled. It closes only if connecting is still disabled when it fires.
                        if (!connectEnabled) {
                            releaseResources();
                        }
                    }
                    break;
                case 4: // 黑名单恢复后重连
                    synchronized (SocketClient.this) {
                        // The flag is cleared before connect because connect returns early while
                        // blacklisted. The reconnect happens only when no connector exists;
                        // otherwise the message is just logged.
                        blacklisted = false;
                        if (connector == null) {
                            Logger.verbose("从黑名单恢复，Socket重新连接");
                            releaseResources();
                            connect();
                        } else {
                            Logger.verbose("进入黑名单状态了，当前应该是不能连接状态，但是Socket不为空，状态错误");
                        }
                    }
                    break;
                case 6: // 间隔重连
                    // Posted by scheduleReconnect. connect still checks state, connectEnabled and
                    // the blacklist, so this may end up doing nothing.
                    Logger.verbose("间隔重连");
                    releaseResources();
                    connect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Describe : Socket内部线程，专门用来进行Handler操作
     */
    private class SocketThread extends HandlerThread {

        public SocketThread(String name) {
            super(name);
        }

        @Override
        public synchronized void start() {
            super.start();
            // HandlerThread.getLooper waits until the looper is prepared, so handler is usable as
            // soon as start returns.
            handler = new MessageHandler(this.getLooper());
        }
    }

    /**
     * The live MINA session, set in sessionOpened and cleared by releaseResources. Every write is
     * skipped while it is null.
     */
    private IoSession session;
    /**
     * Held weakly, so the client does not keep the listener alive. Each notify task gets this
     * reference and the listener may already be gone.
     */
    WeakReference<MessageListener> listenerRef;
    private PingReceiver pingReceiver;
    private AlarmManager alarmManager;
    private PendingIntent pingIntent;
    private Context context;
    private WeakReference<ParamsSource> configRef;
    /**
     * Heartbeat delay in ms. A login sets it to 10 s, and six matched ping replies raise it to 30
     * s.
     */
    private long pingInterval = 30000L;
    /**
     * Counts matched ping replies while the interval is 10 s. releaseResources resets it, so each
     * new login starts the count again.
     */
    private int pingSuccessCount = 0;
    /**
     * Wait before a timed close (message 7) after connecting is disabled. The default 1,800,000 ms
     * is 30 minutes, and onPing replaces it.
     */
    private long disconnectDelay = 1800000L;
    private ConnectState state = ConnectState.STATE_UNINIT;
    private boolean connectEnabled = true;
    private boolean blacklisted = false;
    /**
     * Outgoing packets in order. While a packet is in flight it sits at index 0 as currentCommand,
     * which is why ACK and ping handling remove index 0.
     */
    private List<BasePacket> commandQueue = new ArrayList<BasePacket>(100);
    /**
     * The single packet written and waiting for a reply. While it is non-null, sendNextCommand and
     * sendHeartbeat send nothing.
     */
    private BasePacket currentCommand;
    /**
     * Set by the long-disconnect check. While it is true, onClosed reports new text packets as
     * failed instead of queueing them.
     */
    private boolean longDisconnected;
    private Handler handler;
    private boolean usePingAlarm = false;
    /**
     * Position in reconnectDelays for the next reconnect wait.
     */
    private int reconnectIndex = 0;
    /**
     * One thread, so listener callbacks run off the socket threads in the order they were posted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    SocketConnector connector;

    public SocketClient(Context context, boolean usePingAlarm, ParamsSource paramsSource,
            MessageListener listener) {
        // The application context is kept, so the client does not hold an Activity. The same
        // context is used for receivers and the alarm PendingIntent.
        this.context = context.getApplicationContext();
        this.configRef = new WeakReference<ParamsSource>(paramsSource);
        this.listenerRef = new WeakReference<MessageListener>(listener);
        this.usePingAlarm = usePingAlarm;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        pingReceiver = new PingReceiver();
        Intent intent = new Intent(this.context, SocketPingReceiver.class);
        intent.setAction("com.obdarex.qlove.pingreceiver");
        // Request code 1 with FLAG_UPDATE_CURRENT, so later clients reuse and update the same
        // broadcast PendingIntent, which schedulePing and releaseResources set and cancel.
        pingIntent = PendingIntent.getBroadcast(this.context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        SocketThread thread = new SocketThread("SocketInnerThread");
        // The looper thread starts now so handler exists before any call. State stays UNINIT, so
        // nothing connects until onConnected.
        thread.start();
    }

    public SocketClient(Context context, ParamsSource paramsSource, MessageListener listener) {
        this(context, false, paramsSource, listener);
    }

    @Override
    public synchronized void onConnected() {
        // Only the first call after a stop acts, so repeated calls do not register receivers twice
        // or open a second connection.
        if (state == ConnectState.STATE_UNINIT) {
            Logger.warn("启动Socket通道");
            state = ConnectState.STATE_INIT;
            longDisconnected = false;
            // onDisconnected quits the looper and nulls handler, so a restart needs a new thread.
            // Its start() sets handler again.
            if (handler == null) {
                SocketThread thread = new SocketThread("SocketInnerThread");
                thread.start();
            }
            if (usePingAlarm) {
                SocketPingReceiver.registerPingReceiver(context, pingReceiver);
            }
            NetworkMonitorReceiver.register(context);
            NetworkMonitorReceiver.addListener(this);
            connect();
        }
    }

    @Override
    public void onPing(long timeout) {
        // Only stores the delay that onLoginResult uses for the timed close.
        disconnectDelay = timeout;
    }

    @Override
    public synchronized void onDisconnected() {
        if (state != ConnectState.STATE_UNINIT) {
            Logger.warn("关闭Socket通道");
            // State becomes UNINIT before releaseResources, so that call keeps UNINIT and any
            // later sessionClosed or connect refuses to reconnect.
            state = ConnectState.STATE_UNINIT;
            if (usePingAlarm) {
                SocketPingReceiver.unregisterPingReceiver(context, pingReceiver);
            }
            NetworkMonitorReceiver.unregister(context);
            NetworkMonitorReceiver.removeListener(this);
            releaseResources();
            if (handler != null) {
                // Quitting the looper drops every pending timer message along with the thread.
                handler.getLooper().quit();
                // A new handler thread is started by onConnected when the client is started again.
                handler = null;
            }
            currentCommand = null;
            // Packets that need an ACK were already reported as failed by releaseResources. The
            // rest are dropped here without a report.
            commandQueue.clear();
        }
    }

    @Override
    public synchronized void onLoginResult(boolean connectEnabled) {
        Logger.verbose("changeSocketConnectState aft setting : " + connectEnabled);
        Logger.verbose("changeSocketConnectState pre setting : " + this.connectEnabled);
        // Only a real change acts. Any pending timed close is cancelled either way, so toggling
        // off and on within the delay keeps the connection.
        if (this.connectEnabled != connectEnabled) {
            this.connectEnabled = connectEnabled;
            handler.removeMessages(7);
            if (this.connectEnabled) {
                // Re-enabling reconnects only from INIT. In LOGINING or LOGINED a connection is
                // already under way.
                if (state == ConnectState.STATE_INIT) {
                    connect();
                }
            } else {
                // With the default delay the connection is closed 30 minutes after disabling,
                // unless connecting is enabled again first.
                handler.sendEmptyMessageDelayed(7, disconnectDelay);
            }
        }
    }

    @Override
    public synchronized void onError(int retcode, String msg) {
        // Same as onClosed with no ACK and a place at the end of the queue.
        onClosed(retcode, msg, false, false);
    }

    @Override
    public synchronized void onClosed(int retcode, String msg, boolean needAck, boolean isHead) {
        // Empty text or a stopped client drops the request without any send-result report.
        if (TextUtils.isEmpty(msg) || state == ConnectState.STATE_UNINIT) {
            return;
        }
        TextPacket packet = new TextPacket();
        // The major value is a fresh id. An ACK response is matched to this packet by comparing
        // its value with this id.
        packet.setMajor(IdGenerator.getInstance().nextId());
        packet.setMinor(retcode);
        packet.setAckRequired(needAck);
        packet.setText(msg);
        if (longDisconnected) {
            Logger.warn("长时间Socket无法连接，直接以发送失败处理");
            notifySendResult(false, packet);
        } else {
            // isHead puts the packet first unless something is in flight, where index 0 must stay
            // the in-flight packet. Example: queue [A in flight, B] plus a head packet P gives [A,
            // P, B].
            if (isHead) {
                if (currentCommand == null) {
                    commandQueue.add(0, packet);
                } else {
                    commandQueue.add(1, packet);
                }
            } else {
                commandQueue.add(packet);
            }
            // Sends right away only when logged in and idle; otherwise the packet waits in the
            // queue.
            sendNextCommand();
        }
    }

    final synchronized void releaseResources() {
        Logger.warn("releaseSocketResources");
        notifySocketState(SocketState.SocketState_Disconnect);
        // UNINIT and TOKENINVALID are kept, so connect keeps refusing after a stop or a token
        // rejection. Any other state falls back to INIT.
        if (ConnectState.STATE_UNINIT != state && ConnectState.STATE_TOKENINVALID != state) {
            state = ConnectState.STATE_INIT;
        }
        // Drops ACK-required packets and clears currentCommand before the session goes away, since
        // their replies can no longer arrive.
        removeSentCommands();
        if (alarmManager != null && pingIntent != null) {
            alarmManager.cancel(pingIntent);
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(5);
            // While blacklisted, the 60 s recovery message is kept and every other timer is
            // cancelled, so the client still reconnects after the wait.
            if (!blacklisted) {
                handler.removeMessages(4);
            }
            handler.removeMessages(6);
            handler.removeMessages(7);
        }
        if (session != null) {
            session.close(true);
            session = null;
        }
        if (connector != null) {
            connector.dispose();
            connector = null;
        }
        // The next login starts the switch to 30 s heartbeats again from zero.
        pingSuccessCount = 0;
    }

    /**
     * Function : connect
     * Action   : 连接Socket
     *            建立Connector，建立事件处理线程
     *            需要单开线程
     */
    final synchronized void connect() {
        Logger.warn("connectSocket");
        // Stopped, token-rejected, disabled and blacklisted states all return without touching the
        // current connection.
        if (state == ConnectState.STATE_UNINIT
                || state == ConnectState.STATE_TOKENINVALID
                || !connectEnabled
                || blacklisted) {
            return;
        }
        // Any previous session and connector are closed first, so at most one connector exists at
        // a time.
        releaseResources();
        if (NetworkUtils.isNetworkAvailable(context)) {
            state = ConnectState.STATE_LOGINING;
            longDisconnected = false;
            connector = new NioSocketConnector();
            // Codec first and then a single-thread executor filter, so handler callbacks for one
            // session run in order off the I/O thread. shutdownSessionExecutor stops that executor
            // when the session closes.
            connector.getFilterChain().addLast("codec",
                    new ProtocolCodecFilter(new SocketCodecFactory()));
            connector.getFilterChain().addLast("threadPool",
                    new ExecutorFilter(Executors.newSingleThreadExecutor()));
            connector.setHandler(this);
            String ip = null;
            String port = null;
            if (configRef != null && configRef.get() != null) {
                Map<String, String> cfgMap = configRef.get().getHeaders();
                // Host and port come from getHeaders, while the login fields come from getParams
                // in sendLoginRequest.
                ip = cfgMap.get("key_ip").toString();
                port = cfgMap.get("key_port").toString();
            }
            Logger.warn("connectSocket ip : " + ip);
            Logger.warn("connectSocket port : " + port);
            // The socket is opened on a new thread with the connector captured here. sessionOpened
            // continues the flow once MINA connects.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                SocketConnector localConnector = connector;
                ConnectSocketTask task = new ConnectSocketTask(this, localConnector, ip, port);
                Thread connectThread = new Thread(task);
                connectThread.start();
            }
        } else {
            // Without a network no reconnect is timed. The long-disconnect check fails pending
            // sends if nothing recovers within 120 s.
            Logger.warn("无网络检测是否长时间断开");
            // 没有网络，不用定时重连
            scheduleLongSleepCheck();
        }
    }

    /**
     * Function : scheduleReconnect
     * Action   : 断线重连
     */
    private synchronized void scheduleReconnect() {
        // Resources are released first, so the state test below sees INIT, UNINIT or TOKENINVALID.
        releaseResources();

        if (state == ConnectState.STATE_UNINIT || state == ConnectState.STATE_TOKENINVALID) {
            if (state == ConnectState.STATE_TOKENINVALID) {
                Logger.warn("Token无效检测是否长时间断开");
                scheduleLongSleepCheck();
            }
            return;
        }
        state = ConnectState.STATE_INIT;

        if (NetworkUtils.isNetworkAvailable(context)) {
            long delay = reconnectDelays.get(reconnectIndex);
            // Example: reconnectIndex 10 gives a 30 s wait and the index wraps to 0; index 3 gives
            // 3 s and moves to 4.
            reconnectIndex = (reconnectIndex + 1) % reconnectDelays.size();
            // Only one delayed reconnect is ever pending. With connecting disabled none is posted,
            // and onLoginResult reconnects later.
            handler.removeMessages(6);
            if (connectEnabled) {
                Logger.verbose("Delay time for reconnect socket");
                handler.sendEmptyMessageDelayed(6, delay);
            }
        } else {
            Logger.warn("无网络检测网络前检测是否长时间断开");
            // 没有网络，不用定时重连
            scheduleLongSleepCheck();
        }
    }

    /**
     * Function : sendNextCommand
     * Action   : 发送下一个命令
     */
    private synchronized void sendNextCommand() {
        // Packets go out strictly one at a time and only after login. The next one is sent when a
        // reply, an ACK or a release clears currentCommand.
        if (currentCommand == null && state == ConnectState.STATE_LOGINED && commandQueue.size() > 0) {
            currentCommand = commandQueue.get(0);
            if (session != null) {
                session.write(currentCommand);
            }
        }
    }

    /**
     * Function : notifyLoginError
     * Action   : 返回客户端被踢下线
     */
    private void notifyLoginError(String message) {
        WeakReference<MessageListener> listener = listenerRef;
        // Used for error reason 4, when the same account signs in on another device.
        NotifyOtherDeviceLoginTask task = new NotifyOtherDeviceLoginTask(this, listener, message);
        executor.execute(task);
    }

    /**
     * Function : notifyKicked
     * Action   : 返回token无效
     */
    private void notifyKicked(String message) {
        WeakReference<MessageListener> listener = listenerRef;
        // Used when the token is rejected, by login status 1 or error reason 1.
        NotifyTokenInvalidTask task = new NotifyTokenInvalidTask(this, listener, message);
        executor.execute(task);
    }

    /**
     * Function : notifySocketState
     * Action   : 返回Socket状态
     */
    private void notifySocketState(SocketState state) {
        WeakReference<MessageListener> listener = listenerRef;
        // Called by releaseResources on every release, so each reconnect step reports a disconnect
        // first.
        NotifySocketStateTask task = new NotifySocketStateTask(this, listener, state);
        executor.execute(task);
    }

    /**
     * Function : notifySendResult
     * Action   : 消息发送结果回调
     */
    private void notifySendResult(boolean success, TextPacket packet) {
        WeakReference<MessageListener> listener = listenerRef;
        NotifyMsgSendResultTask task = new NotifyMsgSendResultTask(this, listener, success, packet);
        executor.execute(task);
    }

    /**
     * Function : notifyMessageReceived
     * Action   : 消息通知给上层
     */
    private void notifyMessageReceived(SyncResponse packet) {
        WeakReference<MessageListener> listener = listenerRef;
        NotifyMsgReceivedTask task = new NotifyMsgReceivedTask(this, listener, packet);
        executor.execute(task);
    }

    /**
     * Function : onLongDisconnect
     * Action   : Socket长时间无法连接
     *            还没有发送的消息直接以发送失败处理
     */
    private synchronized void onLongDisconnect() {
        longDisconnected = true;
        // removeSentCommands reports ACK-required text packets first. The loop then reports the
        // remaining text packets, so each one is reported once and other packet types are dropped
        // without a report.
        removeSentCommands();
        if (commandQueue.size() > 0) {
            for (BasePacket pck : commandQueue) {
                if (pck instanceof TextPacket) {
                    notifySendResult(false, (TextPacket) pck);
                }
            }
        }
        commandQueue.clear();
    }

    /**
     * Function : handleLoginResponse
     * Action   : 处理登陆数据
     */
    private synchronized void handleLoginResponse(Object message) {
        if (message instanceof LoginResponse) {
            // Any LoginResponse ends the login timeout, whatever its status.
            handler.removeMessages(5);
            LoginResponse response = (LoginResponse) message;
            if (response.getStat() == 0) {
                Logger.warn("登陆成功");
                reconnectIndex = 0;
                // keepAlive is read in seconds, and 0 falls back to 60 s. The interval used after
                // login is then 10 s; handleServerMessage raises it to 30 s after six matched ping
                // replies.
                pingInterval = response.getKeepAlive() * 1000;
                if (pingInterval == 0) {
                    pingInterval = 60000L;
                }
                pingInterval = 10000L;
                // Setting LOGINED before schedulePing and sendNextCommand matters, since both do
                // nothing in any other state.
                state = ConnectState.STATE_LOGINED;
                notifySocketState(SocketState.SocketState_Connected);
                schedulePing();
                sendNextCommand();
            } else if (response.getStat() == 1) {
                Logger.warn("Token无效");
                // TOKENINVALID is set before releaseResources so the release does not reset it to
                // INIT, which blocks reconnecting until the client is restarted.
                state = ConnectState.STATE_TOKENINVALID;
                releaseResources();
                notifyKicked(response.getStatMsg());
            } else if (response.getStat() == 3) {
                Logger.warn("进入黑名单，失眠一分钟，重新连接");
                // The session is not released here. Message 4 fires after 60 s, clears the flag
                // and reconnects only if no connector exists.
                blacklisted = true;
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, 60000L);
            } else {
                // 返回正常回包，按时连接无效
                Logger.warn("登陆返回返回正常回包，按时连接无效 : " + response.getStat());
                // Any other status reconnects at once, without the reconnect delay list.
                releaseResources();
                connect();
            }
        } else {
            Logger.warn("登陆返回非正常回包");
            releaseResources();
            connect();
        }
    }

    /**
     * Function : handleServerMessage
     * Action   : 处理服务器数据
     */
    private synchronized void handleServerMessage(Object message) {
        if (message != null) {
            BaseResponse response = (BaseResponse) message;
            // Type 4 is a ping reply. It counts only when the in-flight packet has type 3, and
            // then that packet is removed from the queue head.
            if (response.getType() == 4) {
                if (currentCommand != null && currentCommand.getType() == 3) {
                    Logger.warn("发送的Ping包收到对应的回包");
                    currentCommand = null;
                    commandQueue.remove(0);
                    if (pingInterval == 10000L) {
                        // Example: at 10 s, the sixth matched reply (about one minute after login)
                        // switches to 30 s and re-arms the timer. Further replies no longer count
                        // because the interval is no longer 10 s.
                        if (pingSuccessCount < 6) {
                            pingSuccessCount++;
                            if (pingSuccessCount >= 6) {
                                Logger.verbose("Ping time switch to normal");
                                pingInterval = 30000L;
                                schedulePing();
                            }
                        }
                    }
                } else {
                    Logger.warn("发送的Ping包收到的回包不对应");
                }
            } else if (response.getType() == 0) {
                // A type-0 response is an ACK. The ACK timer is cancelled even when the value does
                // not match, so a mismatched ACK leaves the packet in flight with no timeout.
                handler.removeMessages(2);
                ByteResponse ackPacket = (ByteResponse) response;
                if (currentCommand instanceof TextPacket
                        && ((TextPacket) currentCommand).getMajor() == ackPacket.getValue()) {
                    Logger.warn("发送的ACK回包对应上了，消息发送成功");
                    notifySendResult(true, (TextPacket) currentCommand);
                    currentCommand = null;
                    if (commandQueue.size() > 0) {
                        commandQueue.remove(0);
                    }
                } else {
                    Logger.warn("发送的ACK回包对应不上");
                }
            } else if (response.getType() == 8) {
                SyncResponse postResopnse = (SyncResponse) response;
                // The read receipt carries statusA and is written before the listener hears about
                // the message.
                sendReadReceipt(postResopnse.getStatusA());
                notifyMessageReceived(postResopnse);
            } else if (response.getType() == 5) {
                ErrorResponse error = (ErrorResponse) response;
                switch (error.getReason()) {
                case 4:
                    Logger.verbose("同一个账号在另一台设备登陆，当台设备被踢下线");
                    // Reasons 4 and 1 both set TOKENINVALID before releasing, so no reconnect
                    // happens. Only the listener callback differs.
                    state = ConnectState.STATE_TOKENINVALID;
                    releaseResources();
                    notifyLoginError(error.getMsg());
                    break;
                case 1:
                    Logger.warn("收到Disconnect协议, Token无效");
                    state = ConnectState.STATE_TOKENINVALID;
                    releaseResources();
                    notifyKicked(error.getMsg());
                    break;
                case 2:
                    Logger.warn("收到Disconnect协议, 同一台设备重复连接");
                    // Reasons 2 and 3 both start the 60 s blacklist wait without closing the
                    // session.
                    blacklisted = true;
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 60000L);
                    break;
                case 3:
                    Logger.warn("收到Disconnect协议, 睡眠一分钟，重新连接");
                    blacklisted = true;
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 60000L);
                    break;
                default:
                    Logger.warn("收到Disconnect协议, 无法处理 : " + error.getReason());
                    Logger.warn("收到Disconnect协议, 无法处理 : " + error.getMsg());
                    break;
                }
            }
            // Runs after every response, so a cleared in-flight slot moves straight on to the next
            // queued packet.
            sendNextCommand();
        }
    }

    /**
     * Function : removeSentCommands
     * Action   : 删除已发送但未确认的
     */
    private synchronized void removeSentCommands() {
        // This clears the in-flight slot and drops every ack-required packet, queued or not,
        // reporting each text packet among them as a failed send. Packets without an ACK
        // requirement stay and are sent after the next login.
        currentCommand = null;
        if (commandQueue.size() > 0) {
            // Removals are collected first and applied after the loop, because removing during the
            // for-each would throw ConcurrentModificationException.
            List<BasePacket> removes = new ArrayList<BasePacket>(commandQueue.size());
            for (BasePacket packet : commandQueue) {
                if (packet.isAckRequired()) {
                    removes.add(packet);
                    if (packet instanceof TextPacket) {
                        notifySendResult(false, (TextPacket) packet);
                    }
                }
            }
            if (removes.size() > 0) {
                commandQueue.removeAll(removes);
            }
        }
    }

    /**
     * Function : sendLoginRequest
     * Action   : 发送登陆包
     */
    private synchronized void sendLoginRequest() {
        // Clears ACK-required leftovers so the queue holds only packets that sendNextCommand will
        // send after this login.
        removeSentCommands();
        if (configRef == null || configRef.get() == null) {
            return;
        }
        Map<String, String> cfgMap = configRef.get().getParams();
        LoginPacket packet = new LoginPacket();
        packet.setToken(cfgMap.get("key_token"));
        packet.setDevId(cfgMap.get("key_deviceId"));
        packet.setDeviceType(cfgMap.get("key_devtype"));
        String syncVer = cfgMap.get("key_syncver");
        String networkType = "";
        // Network types not matched below are sent as an empty string.
        switch (NetworkUtils.getNetworkType(context)) {
        case NetworkType_Wifi:
            networkType = "WIFI";
            break;
        case NetworkType_2G:
            networkType = "GPRS";
            break;
        case NetworkType_3G:
            networkType = "3G";
            break;
        case NetworkType_4G:
            networkType = "4G";
            break;
        default:
            break;
        }
        packet.setNetworkType(networkType);
        // syncVer is omitted when empty. Otherwise it must be decimal integer text, or
        // Integer.valueOf throws NumberFormatException.
        if (!TextUtils.isEmpty(syncVer)) {
            packet.setSyncVer(Integer.valueOf(syncVer));
        }
        if (session != null) {
            session.write(packet);
        }
    }

    /**
     * Function : sendReadReceipt
     * Action   : 发送READRECEIPT协议
     */
    private void sendReadReceipt(int key) {
        IntPacket packet = new IntPacket();
        packet.setValue(key);
        // Written only in LOGINED. Its caller, handleServerMessage, holds the monitor.
        if (state == ConnectState.STATE_LOGINED && session != null) {
            session.write(packet);
        }
    }

    /**
     * Function : sendHeartbeat
     * Action   : 发送心跳包
     */
    private void sendHeartbeat() {
        HeartbeatPacket packet = new HeartbeatPacket();
        // ACK-required, so removeSentCommands drops a heartbeat left in flight when the connection
        // is released.
        packet.setAckRequired(true);
        // A pending text packet delays the heartbeat. The heartbeat is placed at index 0 as
        // currentCommand, so a ping reply or an ACK timeout removes it from there.
        if (state == ConnectState.STATE_LOGINED && session != null && currentCommand == null) {
            Logger.verbose("心跳发送");
            currentCommand = packet;
            commandQueue.add(0, packet);
            session.write(packet);
        }
    }

    /**
     * Function : onNetworkChanged
     * Action   : 网络监听回调
     */
    @Override
    public synchronized void onNetworkChanged(int networkType) {
        Logger.warn("onNetworkChanged networkType:" + networkType);

        // Network events are ignored while stopped or token-rejected.
        if (state == ConnectState.STATE_UNINIT || state == ConnectState.STATE_TOKENINVALID) {
            return;
        }
        // A network event takes over from any pending delayed reconnect.
        handler.removeMessages(6);
        if (-1 == networkType) {
            Logger.warn("断开网络");
            // A lost-network event is acted on only if NetworkUtils also reports no network.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                releaseResources();
                state = ConnectState.STATE_INIT;
                Logger.warn("系统通知无网络，准备发送Socket长时间断开检测");
                scheduleLongSleepCheck();
            }
        } else {
            Logger.warn("断开网络后重连:" + state);
            if (state != ConnectState.STATE_LOGINING) {
                // When logged in, a heartbeat tests the existing session instead of reconnecting.
                // In LOGINING the current attempt is left to finish.
                if (state == ConnectState.STATE_LOGINED) {
                    sendHeartbeat();
                    schedulePing();
                } else {
                    // 直接重连
                    releaseResources();
                    connect();
                }
            }
        }
    }

    /**
     * Function : sessionCreated
     * Action   : 未用
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        Logger.warn("sessionCreated");
    }

    /**
     * Function : sessionOpened
     * Action   : 连接建立之后，Handler就会回调这个接口
     */
    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        Logger.warn("sessionOpened");
        // Reported outside the lock. The login request and the 60 s login timer follow under the
        // monitor.
        notifySocketState(SocketState.SocketState_Connecting);
        synchronized (this) {
            // A session opened before the 120 s check fired, so the check is cancelled and pending
            // sends are not failed.
            handler.removeMessages(3);
            this.session = session;
            sendLoginRequest();
            startLoginTimeout();
        }
    }

    /**
     * Function : sessionClosed
     * Action   : Session断开之后发生回调
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        Logger.warn("sessionClosed");
        // Runs before scheduleReconnect, which through releaseResources then disposes the
        // connector that owned this session.
        shutdownSessionExecutor(session);
        scheduleReconnect();
    }

    private void shutdownSessionExecutor(IoSession session) {
        // Each connect creates its own single-thread executor for this filter, so this stops the
        // one that belonged to the closed session.
        IoFilter filter = session.getFilterChain().get("threadPool");
        if (filter instanceof ExecutorFilter
                && ((ExecutorFilter) filter).getExecutor() instanceof ExecutorService) {
            ((ExecutorService) ((ExecutorFilter) filter).getExecutor()).shutdown();
        }
    }

    /**
     * Function : sessionIdle
     * Action   : 当前未用
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        Logger.warn("sessionIdle");
    }

    /**
     * Function : exceptionCaught
     * Action   : 这里只会记录日志
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        // No reconnect is started here. Recovery depends on the session closing and sessionClosed
        // running.
        Logger.warn("exceptionCaught : " + cause);
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    /**
     * Function : inputClosed
     * Action   : 当前未用
     */
    @Override
    public void inputClosed(IoSession session) throws Exception {
        super.inputClosed(session);
        Logger.warn("inputClosed");
    }

    /**
     * Function : messageReceived
     * Action   : Session收到消息之后，将消息进行处理
     */
    @Override
    public void messageReceived(IoSession session, final Object message) throws Exception {
        super.messageReceived(session, message);
        Logger.warn("messageReceived : " + message);
        synchronized (this) {
            // State alone decides the route: while LOGINING every message is treated as the login
            // reply, even one of another type.
            if (state == ConnectState.STATE_LOGINING) {
                handleLoginResponse(message);
                // Any incoming data postpones the next heartbeat, so heartbeats go out only after
                // pingInterval of silence.
                schedulePing();
            } else {
                handleServerMessage(message);
                schedulePing();
            }
        }
    }

    /**
     * Function : messageSent
     * Action   : 数据发送完成
     */
    @Override
    public void messageSent(IoSession session, final Object message) throws Exception {
        super.messageSent(session, message);
        if (Logger.enabled && message instanceof BasePacket) {
            BasePacket command = (BasePacket) message;
            Logger.warn("messageSent(" + command.getType() + ")" + " : " + command.describe());
        }
        // 重新设置ping
        schedulePing();
        startAckTimeout(message);
    }

    /**
     * Function : startAckTimeout
     * Action   : 开始ACK超时计时
     */
    private synchronized void startAckTimeout(Object message) {
        // Only heartbeats and text packets get an ACK timer. Login and read-receipt packets do
        // not.
        if (!((message instanceof HeartbeatPacket) || (message instanceof TextPacket))) {
            return;
        }
        if (session == null || handler == null) {
            return;
        }
        // Only the newest timer is kept. msg.obj holds the packet so the timeout handler can check
        // it is still the one in flight.
        handler.removeMessages(2);
        Message msg = handler.obtainMessage(2);
        msg.obj = message;
        handler.sendMessageDelayed(msg, 20000L);
    }

    /**
     * Function : startLoginTimeout
     * Action   : 开始登陆超时计时
     */
    private synchronized void startLoginTimeout() {
        if (session == null || handler == null) {
            return;
        }
        handler.removeMessages(5);
        Message msg = handler.obtainMessage(5);
        // If no LoginResponse arrives within 60 s, message 5 releases the connection.
        handler.sendMessageDelayed(msg, 60000L);
    }

    /**
     * Function : schedulePing
     * Action   : 发送完一次数据后，就需要重新设置ping的计时
     */
    private synchronized void schedulePing() {
        if (state == ConnectState.STATE_LOGINED) {
            // Alarm mode sets an RTC_WAKEUP alarm at now plus pingInterval, so the heartbeat fires
            // even if the device is asleep. PingReceiver handles the broadcast.
            if (usePingAlarm) {
                if (alarmManager != null && pingIntent != null) {
                    alarmManager.cancel(pingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + pingInterval, pingIntent);
                }
            } else {
                if (session == null || handler == null) {
                    return;
                }
                // The pending tick is replaced, so the heartbeat always follows the latest
                // activity by one full interval.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, pingInterval);
            }
        }
    }

    /**
     * Function : scheduleLongSleepCheck
     * Action   : 两分钟后发送一个超时检测，如果在这之前直接恢复了，那么就忽略
     */
    private synchronized void scheduleLongSleepCheck() {
        if (handler == null) {
            return;
        }
        // An already pending check is not pushed back. Example: no network at t=0 and again at
        // t=90 s still fires at t=120 s.
        if (!handler.hasMessages(3)) {
            handler.sendEmptyMessageDelayed(3, 120000L);
        }
    }

    private class PingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose("PingInnerReceiver");
            // Alarm-mode counterpart of handler message 1: it sends a heartbeat if idle and sets
            // the next alarm.
            synchronized (SocketClient.this) {
                // 发送心跳包，并且设置新的ping
                sendHeartbeat();
                schedulePing();
            }
        }
    }
}
