/*
 * Keeps the local message store in step with the server over both HTTP and the socket. On connect,
 * an HTTP page sync pulls history, and a socket offline sync asks for everything after the stored
 * inbox seq. The server answers the offline sync with a sid and a first seq. Offline and online
 * pushes are then buffered, reassembled into runs of consecutive inbox seqs, stored, and the
 * stored seq is advanced. Outgoing messages are uploaded first if they carry media, then sent and
 * tracked in sendingMessages until the server result arrives. Socket responses, request results,
 * upload events and handler timeouts are all handed to the single-thread taskExecutor, so the
 * shared buffers, seq counters and sending table change in one ordered sequence.
 * setCurrentAccountId must run before any sync, because every timeout is posted to the handler it
 * creates.
 */
package com.obdarex.mentor.core.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.event.ActionEvent;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.MessageResultEvent;
import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.MediaMessageUtils;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgGetNewestEntity;
import com.obdarex.mentor.core.socket.SocketClientManager;
import com.obdarex.mentor.core.socket.message.BaseMessage;
import com.obdarex.mentor.core.socket.message.ChatMessage;
import com.obdarex.mentor.core.socket.message.MediaResponse;
import com.obdarex.mentor.core.socket.message.MessageDetailResponse;
import com.obdarex.mentor.core.socket.message.MessageListResponse;
import com.obdarex.mentor.core.socket.message.PendingMessage;
import com.obdarex.mentor.core.socket.message.ResponseMessage;
import com.obdarex.mentor.core.socket.message.SeqRangeResponse;
import com.obdarex.mentor.core.socket.message.SeqTimeMessage;
import com.obdarex.mentor.core.socket.message.SocketHolder;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.core.types.TextTransformer;
import com.obdarex.mentor.core.types.TextTransformer.SyncState;
import com.obdarex.mentor.helper.IdGenerator;
import com.obdarex.mentor.helper.MessageConverter;
import com.obdarex.mentor.helper.MessageEvents;
import com.obdarex.mentor.util.ChatMessageUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.obdarex.socket.SocketState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSyncManager extends SocketSubscriber {
	
	/**
	 * Used both as the log tag and as the name of the timeout HandlerThread.
	 */
	static final String TAG = MessageSyncManager.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and then reused for the process.
	 */
	private static MessageSyncManager instance = null;
	
	/** message sync with server */
	private Handler handler;
    /**
     * Time allowed for the server to answer a sync request or to keep pushing, in milliseconds, as
     * sendEmptyMessageDelayed expects.
     */
    private static final int SYNC_REQUEST_TIMEOUT = 20000;// 20s
    /**
     * Time a seq gap may stay open before the offline sync is requested again.
     */
    private static final int GAP_SEQ_TIMEOUT = 20000; // 20s
    /**
     * Serves both as the delay between send-ack checks and as the age at which an unacknowledged
     * send is failed.
     */
    private static final int DETECT_INTEVAL = 30000; // 30s

    /**
     * Handler message codes; onTimeout maps each code to the work it starts again.
     */
    private static final int SERVER_RESPONSE_TIMEOUT = 1;
    private static final int HTTPSYNC_RESENDREQUEST = 3;
    private static final int ONLINEBUFFER_TIMEOUT = 4;
    private static final int SYNCREQUEST_TIMEOUT = 5;

    /**
     * Changes only through setSyncState, which posts an ActionEvent when the value changes.
     */
    private SyncState syncState = SyncState.State_DisConnect;
   
    // http sync
    private boolean httpSyncing;
    /**
     * Once true, startHttpSync returns at once and onPushMessage stores single pushes directly;
     * while false, those pushes wait in preSyncMessages.
     */
    private boolean httpSyncFinished;
    /**
     * Single pushes that arrive before the HTTP sync has finished; onHttpSyncResponse filters,
     * inserts and clears them once the sync ends.
     */
    private List<JyMessage> preSyncMessages = new ArrayList<JyMessage>();

    // send message
    private static class PendingSend {
        /**
         * The tracked copy of the message. onSendResult can replace it with the database copy, and
         * matchPendingMessages returns it.
         */
        public JyMessage message;
        /**
         * True after the socket write succeeded and while no server result has come; only such
         * entries are aged by checkSendTimeout.
         */
        public boolean awaitingAck;
        /**
         * Milliseconds from System.nanoTime, a monotonic clock, so changes to the wall clock do
         * not age a send.
         */
        public long sendTime;

        public PendingSend(JyMessage msg) {
            this.message = msg;
            this.awaitingAck = false;
            this.sendTime = 0;
        }
    }

    /**
     * Keyed by local seq. trackSendingMessage adds entries, and only for messages whose state is
     * not 0. Entries are removed on a server success or reject, on a match in a pulled batch, or
     * on any result for a type 104 send.
     */
    LongSparseArray<PendingSend> sendingMessages = new LongSparseArray<PendingSend>();

    // offline & online message
    private boolean offlineSyncDone;
    /**
     * Sid from the latest matching sync response; 0 until then. Offline pushes with another sid
     * are dropped, and online pushes are tagged with their sid so removeStaleMessages can drop the
     * old ones.
     */
    private long syncSid;
    /**
     * Inbox seq at which the last reassembly stopped for want of the next message; 0 means there
     * is no open gap.
     */
    private long gapSeq;
    /**
     * Next inbox seq that may be stored. It is set from the server's first seq, then moved past
     * each stored run.
     */
    private long expectedSeq;
    /**
     * Random non-negative id sent with each offline sync request; a response that echoes a
     * different rid is ignored.
     */
    private int syncRequestId;
    /**
     * Offline pushes not yet stored because the seqs before them have not arrived; cleared by
     * every new request or response.
     */
    private List<JyMessage> offlineBuffer = new ArrayList<JyMessage>(100);
    /**
     * Online pushes, each tagged with its push sid. They are held until the offline sync is done,
     * then reassembled by processOnlineBuffer.
     */
    private List<JyMessage> onlineBuffer = new ArrayList<JyMessage>(100);
    private List<JyMessage> messageBuffer = new ArrayList<JyMessage>(100);

    /**
     * One worker thread runs the submitted tasks one after another in order, so the sync state is
     * never changed by two tasks at once.
     */
    ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
    /**
     * HTTP page requests run on their own single thread, and their results are delivered to
     * httpCallback.
     */
    private ExecutorService httpExecutor = Executors.newFixedThreadPool(1);
    /**
     * Receives the HTTP page results for the requests sent by startHttpSync.
     */
    private ResponseCallback httpCallback = new MsgHttpCallback(this);

	/**
	 * The null check and the creation are not synchronized, so this relies on the first call not
	 * racing another.
	 */
	public static MessageSyncManager getInstance() {
		if (instance == null) {
			instance = new MessageSyncManager();
		}
		return instance;
	}

	/**
	 * The timeout handler runs on its own thread and is created before the socket subscription,
	 * whose sticky state may start a sync at once. Each timeout is handled on taskExecutor.
	 */
	@Override
	protected void setCurrentAccountId(String accountId) {
		// Each call starts a new HandlerThread whose looper backs the timeout handler.
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		// handleMessage only forwards the code, so the timeout work runs on taskExecutor and is
		// ordered with the socket and upload tasks instead of running on the handler thread.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				final int what = msg.what;
				taskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						onTimeout(what);
					}
				});
			}
		};
		super.setCurrentAccountId(accountId);
		// The check keeps a second call from registering the same subscriber twice.
		if (!EventBusHolder.getBus().isRegistered(this)) {
			EventBusHolder.getBus().register(this);
		}
	}

	/**
	 * Quitting the looper drops every pending timeout. handler stays null until
	 * setCurrentAccountId runs again, so syncing needs that call first.
	 */
	@Override
	protected void resetAccountId() {
		super.resetAccountId();
		
		EventBusHolder.getBus().unregister(this);
		if (handler != null) {
			handler.getLooper().quit();
			handler = null;
		}
	}

	@Override
	protected void onResponse(ResponseMessage data) {
        // Null responses are dropped; every other response becomes a task, so it is processed in
        // order with the other sync work.
        if (data != null) {
            SocketResponseTask task = new SocketResponseTask(this, data);
            taskExecutor.execute(task);
        }
	}
	
	/**
	 * Runs on an EventBus background thread, but the handling is still queued to taskExecutor.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onUploadResultEvent(UploadEvent event) {
        ChatSyncTask task = new ChatSyncTask(this, event);
        taskExecutor.execute(task);
	}

	/**
	 * The result of a sent request is processed on taskExecutor like every other socket event.
	 */
	@Override
	protected void onRequestResult(PendingMessage message) {
        SocketRequestResultTask task = new SocketRequestResultTask(this, message);
        taskExecutor.execute(task);
	}
	
	@Override
	protected void registerResponses() {
        responseCodes.add(3);
        responseCodes.add(2);
        responseCodes.add(10);
        responseCodes.add(11);
	}

	@Override
	protected void registerRequests() {
        requestCodes.add(1);
        requestCodes.add(9);
	}
	
	@Override
    protected void onSocketStateChanged(SocketHolder holder) {
		super.onSocketStateChanged(holder);
	}

	/**
	 * Each connection starts the HTTP page sync (once per process, until it has finished) and a
	 * socket offline sync.
	 */
	@Override
	protected void onSocketConnected() {
		// The HTTP sync is started before the socket offline sync; both run on the executor
		// thread, and either may return at once through its own guard.
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				startHttpSync();
				requestOfflineSync();
			}
		});
	}

	/**
	 * A missing sync response, missing offline pushes or an unfilled seq gap all start the offline
	 * sync again.
	 */
	private void onTimeout(int what) {
		// Codes with no case here are ignored.
		switch (what) {
			case SERVER_RESPONSE_TIMEOUT:
				checkSendTimeout();
				break;
			case HTTPSYNC_RESENDREQUEST:
				startHttpSync();
				break;
			case ONLINEBUFFER_TIMEOUT:
			case SYNCREQUEST_TIMEOUT:
				requestOfflineSync();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends awaiting the server result for DETECT_INTEVAL or longer are saved and posted as failed
	 * (status 2). They stay in sendingMessages for a retry. The check is armed again while others
	 * still wait.
	 */
	private void checkSendTimeout() {
		// Example: a send written at 1,000 ms and checked at 31,000 ms gives 30,000, which is at
		// least DETECT_INTEVAL, so it fails; at 30,999 ms it would still be waiting.
		long now = System.nanoTime() / 1000000;
		boolean waiting = false;
		for (int i = 0; i < sendingMessages.size(); i++) {
			PendingSend pendingSend = sendingMessages.valueAt(i);
			if (!pendingSend.awaitingAck) {
				continue;
			}
			if (now - pendingSend.sendTime >= DETECT_INTEVAL) {
				// Clearing the flag makes later checks skip this entry until another socket write
				// succeeds.
				pendingSend.awaitingAck = false;
				pendingSend.message.setMsgState(2);
				getMessageDatabase().getMessageDao().insertOrUpdateMessage(pendingSend.message);
				List<JyMessage> args = new LinkedList<JyMessage>();
				args.add(pendingSend.message);
				postMessageEvent(pendingSend.message.getToType(), pendingSend.message.getToId(), pendingSend.message.getGid(), args, 8, 0);
			} else {
				waiting = true;
			}
		}
		// The check is armed again only while some send is still within its window; otherwise
		// onSendResult arms it on the next successful write.
		if (waiting) {
			handler.sendEmptyMessageDelayed(SERVER_RESPONSE_TIMEOUT, DETECT_INTEVAL);
		}
	}
	
	/**
	 * Runs only when no page request is in flight, the HTTP sync has not finished and the network
	 * is up. On connect and on every retry, a skipped call simply does nothing.
	 */
	private void startHttpSync() {
        if (httpSyncFinished || httpSyncing || !NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }

        setSyncState(SyncState.State_Syncing, false);
        httpSyncing = true;

        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(
                HttpRequestCode.HTTPREQUESTCODE_MSGGETMSG.ordinal());
        Map<String,Object> params = new HashMap<String,Object>();
        // The page starts from the stored last pull time. onHttpSyncResponse treats a page with
        // fewer messages than the response's limit as the last one.
        params.put("timestamp", getMessageDatabase().getLong("lastpulltime_msgs"));
        params.put("limit", 100);
        entity.setRequestParams(params);

        HttpManager.send(httpExecutor, entity, httpCallback);
	}

    /**
     * Example: with receivedMsg set and msgs null, a one-item list is built; with both set,
     * receivedMsg is appended to the caller's list itself. Special types are skipped, the rest are
     * grouped by conversation key, and the map goes to UnreadMessageManager, even when it is
     * empty.
     */
    void saveGroupedMessages(JyMessage receivedMsg, List<JyMessage> msgs) {
        Map<String, List<JyMessage>> map = new HashMap<String, List<JyMessage>>();
        if (receivedMsg != null) {
            if (msgs == null) {
                msgs = new ArrayList<JyMessage>();
            }
            msgs.add(receivedMsg);
        }
        if (msgs != null) {
            for (JyMessage item : msgs) {
                if (ChatMessageUtils.isSpecialType(item)) {
                    continue;
                }
                String key = ChatMessageUtils.buildMessageKey(item);
                List<JyMessage> list = map.get(key);
                if (list == null) {
                    list = new ArrayList<JyMessage>(100);
                    map.put(key, list);
                }
                list.add(item);
            }
        }
        UnreadMessageManager.getInstance().saveMessages(map);
    }

    /**
     * Within this class, flag 8 goes with send-result updates and flag 1 with newly received
     * messages.
     */
    void postMessageEvent(int tip, String sub, long chatId, List<JyMessage> msgs, int flags, long time) {
    	postMessageEventExt(tip, sub, chatId, msgs, flags, time, 0, null, null);
    }
    
    /**
     * The parameter names do not match the event fields: tip is set as the index, sub as the tip,
     * chatId as the msg seq and extra as the name. Only onServerSendResult passes a non-zero code
     * and an error message.
     */
    private void postMessageEventDetailed(int tip, String sub, long chatId, List<JyMessage> msgs,
                                            int flags, long time, int type, JyMessage message, String extra,
                                            int code, String errorMsg) {
        MessageResultEvent resultEvent = new MessageResultEvent();
        resultEvent.setMsgSeq(chatId);
        resultEvent.setIndex(tip);
        resultEvent.setTip(sub);
        resultEvent.setMessages(msgs);
        resultEvent.setFlags(flags);
        resultEvent.setTime(time);
        resultEvent.setName(extra);
        resultEvent.setType(type);
        resultEvent.setMessage(message);
        resultEvent.setErrorMessage(errorMsg);
        resultEvent.setCode(code);
        postEvent(resultEvent);
    }
    
    /**
     * The same event with code 0 and no error message.
     */
    final void postMessageEventExt(int tip, String sub, long chatId, List<JyMessage> msgs, int flags, long time,
                                             int type, JyMessage message, String extra) {
    	postMessageEventDetailed(tip, sub, chatId, msgs, flags, time, type, message, extra, 0, null);
    }

    /**
     * Example: toType 2, toId "u7", gid 5 and path "p" give "msg_2_u7_5_p". handleUploadResult
     * splits this on "_" and reads part 1 back as the toType.
     */
    private String buildMessageKey(JyMessage message, String path) {
        StringBuilder res = new StringBuilder();
        res.append("msg")
                .append("_")
                .append(message.getToType())
                .append("_")
                .append(message.getToId())
                .append("_")
                .append(message.getGid())
                .append("_")
                .append(path);
        return res.toString();
    }

    /**
     * Returns null for a null or empty value; otherwise the parts split on "_", which String.split
     * reads as a regex with no special meaning.
     */
    private String[] splitMessageKey(String value) {
        String[] parts = null;
        if (!TextUtils.isEmpty(value)) {
            parts = value.split("_");
        }
        return parts;
    }
	
	/**
	 * 发送消息
	 *
	 */
	public void sendMessage(JyMessage msg) {
        // A single message goes through the list path, so it is sent by the same task type and in
        // the same order.
        List<JyMessage> ms = new ArrayList<JyMessage>();
        ms.add(msg);
        sendMessages(ms);
	}

	/**
	 * Sending happens inside MessageSendTask on taskExecutor, behind any sync work already queued.
	 */
	public void sendMessages(List<JyMessage> list) {
        MessageSendTask task = new MessageSendTask(this, list);
        taskExecutor.execute(task);
    }
    
    /**
     * The request is queued as a MessagePullTask; the type is passed to it first, ahead of the
     * other arguments.
     */
    public void sendMessageRequest(int tip, String sub, long chatId, int flags, long time, int type) {
        MessagePullTask task = new MessagePullTask(this, type, tip, sub, chatId, flags, time);
        taskExecutor.execute(task);
    }
    
    /**
     * 处理消息
     *
     */
    public void handleMessageAsync(long id) {
        // Queues a MessageRevokeTask for the given message id on taskExecutor.
        MessageRevokeTask task = new MessageRevokeTask(this, id);
        taskExecutor.execute(task);
    }

    /**
     * Queues a MessageDeleteTask for the given message id on taskExecutor.
     */
    public void retryMessage(long id) {
        MessageDeleteTask task = new MessageDeleteTask(this, id);
        taskExecutor.execute(task);
    }
    
    /**
     * 服务器发送消息成功返回
     *
     */
    void onServerSendResult(ResponseMessage resObj) {
    	if (resObj == null) {
    		return;
    	}
    	
        // The response is assumed to be a MediaResponse; its chat id carries the local seq of the
        // sent message.
        MediaResponse response = (MediaResponse)resObj;
        long id = -1;
        // If the chat id is not a number, id stays -1; the lookups below then run with -1.
        try {
            id = Long.valueOf(response.getChatId());
        }catch(Exception e) {
            Logger.error(TAG, "" + e);
        }

		// Tracked sends of a primary type only get their seq, state and time updated on the
		// tracked copy, and return without a database write. Tracked type 104 sends are simply
		// untracked.
		if (sendingMessages.get(id) != null) {
			JyMessage info = sendingMessages.get(id).message;
			if (MessageTypeSets.primaryTypes.contains(info.getMsgType())) {
				info.setServerSeq(response.getMsgSeq());
				info.setMsgState(response.getCode() == 0 ? 0 : 2);
				info.setCreateTime(response.getTime());
				notifyMessageStatus(response.getCode() == 0, info, 8);
				return;
			}else if (info.getMsgType() == 104){
                sendingMessages.remove(id);
                return;
            }
		}

		// All other results are applied to the database copy, found by local seq.
		JyMessage message = getMessageDatabase().getMessageDao().getMessageByLocalMsgId(id);
        if (message != null) {
	        List<JyMessage> args = new LinkedList<JyMessage>();
	        // Code 0 gives state 0 (sent); any other code gives state 2 (failed).
	        message.setMsgState(response.getCode() == 0 ? 0 : 2);
            if (response.getCode() == 0) {
	        	//更新数据库服务器正确ID.
	        	message.setServerSeq(response.getMsgSeq());
				message.setCreateTime(response.getTime());

                // For btype 1 the read flag resets to 0. The image and sound URLs are overwritten
                // only when the server returns non-empty values.
                if (message.getBtype() == 1) {
                    message.setIsRead(0);
                    if (!TextUtils.isEmpty(response.getImgUrl())) {
                        message.setImageUrl(response.getImgUrl());
                    }
                    if (!TextUtils.isEmpty(response.getSoundUrl())) {
                        message.setSoundUrl(response.getSoundUrl());
                    }
                }

	        	untrackSendingMessage(message);
	            getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
		        saveGroupedMessages(message, null);
	        } else {	   
	        	// A reject code untracks the send and stores it as failed; code 501 also stores a
	        	// system message that carries the server text. Other failure codes leave the send
	        	// in sendingMessages so it can be retried.
	        	if (ChatMessageUtils.isRejectCode(response.getCode())) {
	        		untrackSendingMessage(message);
	        		getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
                    JyMessage systemMessage = null;
                    if (response.getCode() == 501) {
                        systemMessage = buildSystemMessage(message, 1, response.getMessage());
                        getMessageDatabase().getMessageDao().insertOrUpdateMessage(systemMessage);
                        args.add(systemMessage);
                    }
	        	} else {
		        	//如果不在拒绝错误范围内,则存储在数据库中.
		        	getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
	        	}
			} 
	        
	        // The event lists the system message first when there is one, then the message. Type
	        // 101 messages never produce an event here.
	        if (message.getMsgType() != 101) {
                args.add(message);
                postMessageEventDetailed(message.getToType(), message.getToId(), message.getGid(), args, 8, 0,
                        0, null, null, response.getCode(), response.getMessage());
            }
        } else {
            Logger.info(TAG, "serverSendMsgProcess getmsgbylocalmsgseq error");
        }
    }

    /**
     * Example: type 1 and content "x" give the content {"type":1,"content":"x"}. The message keeps
     * the original conversation, creator and create time, has type 10, and gets a fresh time-based
     * local seq.
     */
    private JyMessage buildSystemMessage(JyMessage message, int type, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JyMessage msg = new JyMessage();
        msg.setGid(message.getGid());
        msg.setToId(message.getToId());
        msg.setToType(message.getToType());
        msg.setContent(json.toString());
        msg.setCreateTime(message.getCreateTime());
        msg.setMsgState(0);
        msg.setCreatorUid(message.getCreatorUid());
        msg.setMsgType(10);
        msg.setLocalSeq(IdGenerator.generateTimeBasedId());
        return msg;
    }

	/**
	 * Handles one pushed message. Primary types go to notifyMessageStatus. Type 104 marks the
	 * message it names as deleted. Any other message is held until the HTTP sync finishes, skipped
	 * if its server seq is already stored, and otherwise stored, grouped and announced.
	 */
	void onPushMessage(ResponseMessage data) {
        if (data == null) {
            return;
        }

		// The response is assumed to be a MessageDetailResponse; a message that fails conversion
		// is dropped.
		MessageDetailResponse msgResponse = (MessageDetailResponse)data;
		JyMessage receivedMessage = MessageConverter.convertReceivedMessage(msgResponse.getJyMessage());
		if (receivedMessage == null) {
			return;
		}

		if (MessageTypeSets.primaryTypes.contains(receivedMessage.getMsgType())) {
			notifyMessageStatus(true, receivedMessage, 1);
            return;
		}

        // For type 104 the content holds the server seq of the target message in the same
        // conversation. The target is flagged deleted, stored and grouped, and a delete-state
        // event is posted.
        if (receivedMessage.getMsgType() == 104) {
            JyMessage msg = getMessageDatabase().getMessageDao().getMessageByServerMsgId(receivedMessage.getToType(),
                    receivedMessage.getToId(),
                    receivedMessage.getGid(),
                    Long.valueOf(receivedMessage.getContent()));
            if (msg != null) {
                msg.setMsgDel(1);
                getMessageDatabase().getMessageDao().insertOrUpdateMessage(msg);
                postEvent(MessageEvents.Factory.createDelStateEvent(msg));
                saveGroupedMessages(msg, null);
            }
            return;
        }

        // 要等到Http消息同步完成后才进库推送消息
        if (!httpSyncFinished) {
            Logger.info("QLoveSocket", "Http消息拉取完成之前不入库推送消息");
        	// The raw converted message is kept and passed through filterHttpMessages later, so
        	// the same type filters apply to it then.
        	preSyncMessages.add(receivedMessage);
			return;
        }

		//检查是不是重复消息
		JyMessage tmp = getMessageDatabase().getMessageDao().getMessageByServerMsgId(receivedMessage.getToType(),
                receivedMessage.getToId(),
                receivedMessage.getGid(),
                receivedMessage.getServerSeq());
		// An existing row with the same conversation and server seq means this push was already
		// stored.
		if (tmp != null) {
            return;
        }

		// The stored row is returned; null means nothing was stored, and then nothing is grouped
		// or posted.
		JyMessage dbMessage = getMessageDatabase().getMessageDao().insertOrUpdateMessage(receivedMessage);
        if (dbMessage != null) {
            // The returned copy's toId is replaced by TextTransformer.transform of it before
            // grouping and posting.
            dbMessage.setToId(TextTransformer.transform(dbMessage.getToId()));
            saveGroupedMessages(dbMessage, null);
            // Deleted messages and types 101 and 14 are stored and grouped but get no event.
            if (shouldNotify(dbMessage)) {
                List<JyMessage> lists = new LinkedList<JyMessage>();
                lists.add(dbMessage);
                postMessageEvent(dbMessage.getToType(), dbMessage.getToId(), dbMessage.getGid(), lists, 1, 0);
            }
        }
	}

    /**
     * An event is posted only when the state changes or f is true; every call in this class passes
     * false.
     */
    private void setSyncState(SyncState s, boolean f) {
        if (f || s != syncState) {
            syncState = s;
            ActionEvent event = new ActionEvent();
            event.setAction(syncState);
            postEvent(event);
        }
    }

    /**
	 * 请求服务端发送离线消息从Seq起的离线消息
	 */
	private void requestOfflineSync() {
        // Without a connection nothing is reset; onSocketConnected starts the sync again.
        if (socketState != SocketState.SocketState_Connected) {
            Logger.info("QLoveSocket", "Socket断开状态，同步离线消息不做处理");
            return;
        }

        // Posts a Syncing event only if the state was different.
        setSyncState(SyncState.State_Syncing, false);

        // Starts reassembly from scratch: online pushes buffered so far are discarded and any
        // pending gap or response timer is cancelled.
        syncSid = 0;
        gapSeq = 0;
        expectedSeq = 0;
        offlineSyncDone = false;
        onlineBuffer.clear();
        offlineBuffer.clear();
        handler.removeMessages(ONLINEBUFFER_TIMEOUT);
        handler.removeMessages(SYNCREQUEST_TIMEOUT);

		// The stored inbox seq of the last stored run; 0 means none is stored, and is sent as -1.
		long seq = getMessageDatabase().getLong("msgsync_inboxseq");
        if (seq == 0) {
            seq = -1;
        }

        // A new rid is drawn on every call, so a late response to an earlier request fails the rid
        // check in onOfflineSyncResponse.
        syncRequestId = new Random().nextInt(Integer.MAX_VALUE);
        Logger.info("QLoveSocket", "请求同步离线消息(" + seq + " : " + syncRequestId + ")");

        SeqTimeMessage message = new SeqTimeMessage();
        message.setRid(syncRequestId);
        message.setSeq(seq);
        long timestamp = getMessageDatabase().getLong("lastpulltime_msgs");
        message.setTimestamp(timestamp);
        SocketClientManager.getInstance().sendCommand(message, true, true);
	}

    /**
     * Removes from msgs the longest run that starts at expectedSeq and adds it to matchList. It
     * returns the open gap seq, 0 if none. Example: expectedSeq 5 and seqs 7,5,6,9 with no nextSeq
     * set: 5, 6 and 7 match, and 9 breaks the run. expectedSeq becomes 8, gapSeq goes from 0 to 8,
     * the gap timer is armed, 9 stays buffered and 8 is returned.
     */
    private long matchSeqMessages(List<JyMessage> msgs, List<JyMessage> matchList) {
        if (msgs == null || msgs.size() == 0) {
            return gapSeq;
        }

        // 消息缓存队列按Seq从小到大排列
        Collections.sort(msgs, JyMessage.msgIdOrder);
        // Seqs below expectedSeq were already stored, so they are discarded from the front of the
        // sorted list.
        while (msgs.size() > 0) {
            // 拿到的消息准备要接收的Seq比期望的大，或者等于期望的，那就不管了
            JyMessage msg = msgs.get(0);
            if (msg.getInboxSeq() >= expectedSeq) {
                Logger.info("QLoveSocket", "消息中没有了比需要接收的seq小的消息");
                break;
            }
            Logger.info("QLoveSocket", "消息中存在比需要接收的Seq小的消息");
            msgs.remove(0);
        }

        // An empty or fully discarded list leaves gapSeq unchanged.
        if (msgs.size() == 0) {
            return gapSeq;
        }

        if (Logger.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            for (JyMessage jyMessage : msgs) {
                sb.append(jyMessage.getInboxSeq()).append(",");
            }
            sb.append(")");
            Logger.info("QLoveSocket", "匹配消息中，队列中的消息Seq序列 : " + sb.toString());
        }

        // When the first seq is not the expected one, nothing is matched and gapSeq becomes
        // expectedSeq; this branch arms no timer, and callers do.
        if (expectedSeq == msgs.get(0).getInboxSeq()) {
            // Seq刚好是期望接收的Seq
            int i = 0;
            matchList.add(msgs.get(i));

            // 判断是否有消息跳空
            for (i = 1; i < msgs.size(); i++) {
                JyMessage msgM = msgs.get(i);
                JyMessage msgN = msgs.get(i - 1);

                // A message may also declare its successor through nextSeq, which lets a run
                // continue across seqs that no message uses.
                if ((msgM.getInboxSeq() - msgN.getInboxSeq()) == 1) {
                    // Seq和前一个消息连续
                    matchList.add(msgs.get(i));
                } else if (msgN.getNextSeq() == msgM.getInboxSeq()) {
                    // 前一个消息的下一个Seq和当前Seq连续
                    matchList.add(msgs.get(i));
                } else {
                    // 中间有消息跳空
                    break;
                }
            }

            // Reaching the end means every buffered message joined the run, so any earlier gap is
            // closed and its timer cancelled.
            if (i == msgs.size()) {
                // 没有跳空消息，或者跳空消息已经补全
                Logger.info("QLoveSocket", "不存在跳空消息或者跳空消息已经补全");
                handler.removeMessages(ONLINEBUFFER_TIMEOUT);
                gapSeq = 0;

                // Example: if the last matched seq is 12 with nextSeq 15, then 15 is expected
                // next; with nextSeq 0, 13 is expected.
                if (msgs.get(msgs.size() - 1).getNextSeq() > 0) {
                    // 最后一个消息带有下一个Seq
                    expectedSeq = msgs.get(msgs.size() - 1).getNextSeq();
                } else {
                    // 否则取最后一个消息的Seq加一
                    expectedSeq = msgs.get(msgs.size() - 1).getInboxSeq() + 1;
                }

                // Only matched messages leave the buffer; the caller stores them.
                msgs.removeAll(matchList);
                return gapSeq;
            }

            // 存在跳空消息
            expectedSeq = msgs.get(i - 1).getNextSeq() > 0 ? msgs.get(i - 1).getNextSeq() : msgs.get(i - 1).getInboxSeq() + 1;
            // The timer is restarted only when the gap moves forward. A gap already timed at the
            // same seq keeps its original deadline.
            if (expectedSeq > gapSeq) {
                Logger.info("QLoveSocket", "存在跳空消息，但是当前跳空消息比老的跳空消息大，重新开启新的跳空补全定时器");
                // 重新开启跳空补全定时器
                gapSeq = expectedSeq;
                handler.removeMessages(ONLINEBUFFER_TIMEOUT);
                handler.sendEmptyMessageDelayed(ONLINEBUFFER_TIMEOUT, GAP_SEQ_TIMEOUT);
            } else if (expectedSeq == gapSeq) {
                Logger.info("QLoveSocket", "存在跳空消息，但是当前跳空消息比老的跳空消息一样，不做处理");
            } else {
                Logger.info("QLoveSocket", "存在跳空消息，但是当前跳空消息比老的跳空消息小，按道理不应该有这种情况");
            }

            // 匹配上的消息都从缓存队列移除
            msgs.removeAll(matchList);
        } else {
            // 第一个Seq都不是期望接收的Seq，同样存在跳空
            gapSeq = expectedSeq;
        }
        // This returns the field gapSeq, so a caller sees the same value that later calls compare
        // against.
        return gapSeq;
    }

    /**
     * The source must not be empty, since its last message supplies the returned seq and delivery
     * time. Example: a last message with inbox seq 42 and nextSeq 0 gives seq 42; with nextSeq 45
     * it gives 45.
     */
    private long[] collectOnlineMessages(List<JyMessage> source, List<JyMessage> messages, boolean ignoreLocal) {
        long seq;
        if (source.get(source.size() - 1).getNextSeq() > 0) {
            seq = source.get(source.size() - 1).getNextSeq();
        } else {
            seq = source.get(source.size() - 1).getInboxSeq();
        }
        long ts = source.get(source.size() - 1).getDeliveryTime();
        for (int i = 0; i < source.size(); i++) {
            JyMessage message = MessageConverter.convertReceivedMessage(source.get(i));
            if (message == null) {
                continue;
            }
            // Secondary types and types 9 and 105 are dropped, as are type 104 messages created by
            // the current account.
            if (MessageTypeSets.secondaryTypes.contains(message.getMsgType())
                    || message.getMsgType() == 9
                    || message.getMsgType() == 105
                    || (message.getMsgType() == 104
                    && TextUtils.equals(message.getCreatorUid(), currentAccountId))/* 自己撤回的消息不处理 */) {
                continue;
            }

            // A type 104 message from another account names, by server seq in its content, a
            // message to flag deleted; a recall event is posted only when that message was not
            // already deleted.
            if (message.getMsgType() == 104 && !TextUtils.equals(message.getCreatorUid(), currentAccountId)) {
                JyMessage msg = getMessageDatabase().getMessageDao().getMessageByServerMsgId(message.getToType(),
                        message.getToId(),
                        message.getGid(),
                        Long.valueOf(message.getContent()));
                if (msg != null && msg.getMsgDel() == 0) {
                    msg.setMsgDel(1);
                    getMessageDatabase().getMessageDao().insertOrUpdateMessage(msg);
                    postEvent(MessageEvents.Factory.createRecallEvent(msg));
                    saveGroupedMessages(msg, null);
                }
                continue;
            }

            // A btype 3 message with isRead 1 is not stored; instead the matching server seq is
            // marked failed in the conversation.
            if (message.getBtype() == 3 && message.getIsRead() == 1) {
                getMessageDatabase().getMessageDao().markSendingMsgFailed(message.getToType(), message.getToId(), message.getGid(), message.getServerSeq());
            } else {
                messages.add(message);
            }
        }
        // processMessageList takes out of the list any of the account's own messages that are
        // still tracked, so they are updated rather than inserted again.
        if (messages.size() > 0) {
            processMessageList(messages);
        }
        return new long[]{seq, ts};
    }

    /**
     * Example: three tracked sends matched, two in one conversation and one in another, give one
     * database update and two events with flag 8.
     */
    private void processMessageList(List<JyMessage> messages) {
        List<JyMessage> result = matchPendingMessages(messages);
        if (result != null && result.size() > 0) {
            // The matched messages are taken out of the caller's list so they are not inserted
            // again as new messages.
            messages.removeAll(result);
            getMessageDatabase().getMessageDao().updateSendSuccMessages(result);
            Map<String, List<JyMessage>> map = new HashMap<String, List<JyMessage>>();
            for (JyMessage message : result) {
                String key = ChatMessageUtils.buildMessageKey(message);
                List<JyMessage> list = map.get(key);
                if (list == null) {
                    list = new ArrayList<JyMessage>();
                    map.put(key, list);
                }
                list.add(message);
            }
            for (String key : map.keySet()) {
                List<JyMessage> list = map.get(key);
                postMessageEventDetailed(list.get(0).getToType(), list.get(0).getToId(), list.get(0).getGid(), list, 8, 0,
                        0, null, null, 0, null);
            }
        }
    }

    /**
     * Example: with syncSid 7, messages tagged 7, 7 and 6 keep the two 7s. Before any response
     * syncSid is 0, so every message tagged with a non-zero sid is removed.
     */
    private void removeStaleMessages(List<JyMessage> messages) {
        if (messages.size() > 0) {
            List<JyMessage> list = new ArrayList<JyMessage>(messages.size());
            for (JyMessage message : messages) {
                // seqNo holds the push sid that onPushResponse stamped on each online message.
                if (this.syncSid != message.getSeqNo()) { // 如果跟服务端同步的Sid不一致，肯定是陈旧消息
                    list.add(message);
                }
            }
            if (list.size() > 0) {
                messages.removeAll(list); // 移除队列中的陈旧消息
            }
        }
    }

    /**
     * Reassembles online pushes once the offline sync is done. Stale messages are dropped, the
     * next run is matched and stored, the stored inbox seq advances, and one flag-1 event is
     * posted for each stored message.
     */
    private void processOnlineBuffer() {
        removeStaleMessages(onlineBuffer);

        List<JyMessage> list = new ArrayList<JyMessage>();
        // The local gapSeq hides the field; matchSeqMessages returns the field's value.
        long gapSeq = matchSeqMessages(onlineBuffer, list);

        if (Logger.DEBUG) {
            Logger.info("QLoveSocket", "在线消息匹配队列结束后，匹配的Seq结果 : (" + this.expectedSeq + ", " + this.gapSeq + ")");
        }

        // Any open gap arms ONLINEBUFFER_TIMEOUT, which restarts the offline sync if the gap is
        // not filled in time.
        if (gapSeq != 0) {
            Logger.info("QLoveSocket", "在线消息存在跳空消息 : " + gapSeq);
            handler.sendEmptyMessageDelayed(ONLINEBUFFER_TIMEOUT, GAP_SEQ_TIMEOUT);
        }

        Logger.info("QLoveSocket", "匹配在线消息后产生的入库消息数量 ：" + list.size());
        if (list.size() > 0) {
            List<JyMessage> result = new ArrayList<JyMessage>(list.size());
            // Stored messages are written with the delivery time of the last matched message, and
            // the returned seq becomes the new sync start point.
            long[] res = collectOnlineMessages(list, result, false);
            long seq = res[0];
            long ts = res[1];
            List<JyMessage> messages = getMessageDatabase().getMessageDao().insertMessagesWithTime(result, ts);
            // The seq is saved even if every message in the run was filtered out, so the next
            // request does not ask for this run again.
            getMessageDatabase().putLong("msgsync_inboxseq", seq);
            Logger.info("QLoveSocket", "离线消息入库，更新同步Seq : " + seq);
            if (messages != null && messages.size() > 0) {
                saveGroupedMessages(null, messages);
            }
            // Unlike offline batches, online messages are announced one by one.
            for (JyMessage message : messages) {
                List<JyMessage> lists = new ArrayList<JyMessage>();
                lists.add(message);
                postMessageEvent(message.getToType(), message.getToId(), message.getGid(), lists, 1, 0);
            }
        }
    }

    /**
     * Called with the result of the socket send of the sync request.
     */
    void onSyncRequestResult(boolean success, BaseMessage message) {
        // A failed send while connected is retried at once with a new rid; while disconnected the
        // retry waits for the next connect.
        if (!success) {
            if (socketState == SocketState.SocketState_Connected) {
                requestOfflineSync();
                Logger.info("QLoveSocket", "消息同步请求发送失败，Socket是连接上的状态，重发");
            } else {
                Logger.info("QLoveSocket", "消息同步请求发送失败，Socket连接不上");
            }
        } else {
            Logger.info("QLoveSocket", "消息同步请求发送成功");
            // A successful send arms the wait for the server's response; onOfflineSyncResponse
            // cancels it.
            handler.sendEmptyMessageDelayed(SYNCREQUEST_TIMEOUT, SYNC_REQUEST_TIMEOUT);
        }
    }

    /**
     * Applies the server's answer to the current request. It adopts the server's sid and first
     * seq, and ends the sync at once when the server reports no offline messages; otherwise it
     * waits for offline pushes.
     */
    void onOfflineSyncResponse(ResponseMessage data) {
        Logger.info("QLoveSocket", "请求同步离线消息服务端响应");
        SeqRangeResponse response = (SeqRangeResponse)data;
        // 检查Rid是不是对应
        if (response.getRid() != syncRequestId) {
            Logger.info("QLoveSocket", "返回的同步响应Rid对应不上，不做处理(" + syncRequestId + " : " + response.getRid() + ")");
            return;
        }
        // Both timers are cancelled because this response sets a fresh expected seq.
        handler.removeMessages(SYNCREQUEST_TIMEOUT);
        handler.removeMessages(ONLINEBUFFER_TIMEOUT);

        syncSid = response.getSid();
        // With no offline messages, online pushes can be reassembled at once, starting from the
        // server's first seq.
        if (response.getMsgCount() == 0) {
            Logger.info("QLoveSocket", "需要同步的离线消息数量为0，清空暂存消息等，同步结束 : " + response.getFirstSeq());
            offlineBuffer.clear();
            offlineSyncDone = true;

            // 更新为同步完成
            setSyncState(SyncState.State_Synced, false);

            // 期望接收的Seq设置为服务端返回的第一个Seq
            gapSeq = 0;
            expectedSeq = response.getFirstSeq();

            // 检查online buffer结果
            if (onlineBuffer.size() > 0) {
                // Buffered online pushes from other sids were not removed in this branch;
                // processOnlineBuffer drops them first.
                processOnlineBuffer();
            }
        } else {
            StringBuilder log = new StringBuilder();
            log.append("需要同步的离线消息数量为").append(response.getMsgCount()).append("; ");
            log.append("需要接收的第一个消息的seq为").append(response.getFirstSeq());
            Logger.info("QLoveSocket", log.toString());
            // 重置缓存
            offlineBuffer.clear();

            // 移除暂存队列中的陈旧消息
            removeStaleMessages(onlineBuffer);

            // 期望接收的Seq设置为服务端返回的第一个Seq
            gapSeq = 0;
            // The state stays Syncing; it becomes Synced later, when a follow-up request reports
            // zero messages.
            expectedSeq = response.getFirstSeq();

            // 开始等待离线消息推送
            handler.sendEmptyMessageDelayed(SYNCREQUEST_TIMEOUT, SYNC_REQUEST_TIMEOUT);
        }
    }

    /**
     * Handles a batch of offline or online pushes. Offline batches are reassembled and stored at
     * once. Online batches are stamped with their sid and buffered, and processed only once the
     * offline sync is done. A complete or gapped offline sync ends with a fresh request.
     */
    void onPushResponse(ResponseMessage data) {
        // Server push messages
        Logger.info("QLoveSocket", "服务端推送消息处理");
        MessageListResponse response = (MessageListResponse)data;

        Logger.info("QLoveSocket", "服务端推送消息数量 ：" + (response.getMessages() != null ? response.getMessages().size() : 0));

        // Offline pushes must carry the current sid, so any that arrive before the sync response,
        // while syncSid is 0, are dropped.
        if (response.isOffline() && response.getSid() != this.syncSid) {
            Logger.info("QLoveSocket", "推送离线消息的sid和本地的对应不上，丢弃 : (" + syncSid + ", " + response.getSid() + ")");
            return;
        }

        // Online pushes are accepted from any sid until the first sync response;
        // removeStaleMessages filters them later.
        if (!response.isOffline() && syncSid != 0 && response.getSid() != syncSid) {
            Logger.info("QLoveSocket", "推送在线消息的sid和本地的对应不上，丢弃 : (" + syncSid + ", " + response.getSid() + ")");
            return;
        }

        boolean needResync = false;
        List<JyMessage> list = new ArrayList<JyMessage>();

        // Every offline push cancels the pending-response timer; it is armed again below unless
        // this batch is the last one.
        if (response.isOffline()) {
            Logger.info("QLoveSocket", "服务端推送离线消息处理");
            handler.removeMessages(SYNCREQUEST_TIMEOUT);
            if (response.getMessages() != null) {
                offlineBuffer.addAll(response.getMessages());
            }
            // Offline reassembly shares expectedSeq and gapSeq with online reassembly.
            long r = matchSeqMessages(offlineBuffer, list);
            if (Logger.DEBUG) {
                Logger.info("QLoveSocket", "匹配队列结束后，匹配的Seq结果 : (" + this.expectedSeq + ", " + this.gapSeq + ")");
            }

            // A last batch with no gap marks the offline sync done, and a fresh request follows.
            // Its zero-count reply is what sets State_Synced in onOfflineSyncResponse.
            if (response.isLast()) {
                if (r == 0) {
                    // 最后一部分消息，没有跳空消息，同步结束
                    Logger.info("QLoveSocket", "推送消息是最后一部分，全部都拼接上了，离线同步完成");
                    offlineSyncDone = true;
                    needResync = true;
                } else {
                    // 最后一部分消息，但是还是存在跳空消息
                    Logger.info("QLoveSocket", "推送消息是最后一部分，但是还是存在跳空消息，设置重新同步");
                }
            } else {
                // Both branches wait for more pushes in the same way; when r is not 0, the gap
                // timer was already armed by matchSeqMessages.
                if (r == 0) {
                    Logger.info("QLoveSocket", "推送消息不是最后一部分，同时现在没有跳空消息，设置服务端推送超时等待推送");
                    // 等待后续消息推送
                    handler.sendEmptyMessageDelayed(SYNCREQUEST_TIMEOUT, SYNC_REQUEST_TIMEOUT);
                } else {
                    Logger.info("QLoveSocket", "推送消息不是最后一部分，同时现在有跳空消息，设置服务端推送超时以及补全跳空超时等待推送");
                    // 等待后续消息推送
                    handler.sendEmptyMessageDelayed(SYNCREQUEST_TIMEOUT, SYNC_REQUEST_TIMEOUT);
                }
            }
            // Any open gap also leads to a fresh request at the end of this call, which restarts
            // from the stored seq.
            if (r > 0) {
                needResync = true;
            }
        } else {
            Logger.info("QLoveSocket", "服务端推送在线消息处理");
            // The sid is stamped on each online message so removeStaleMessages can drop messages
            // from an older session.
            if (response.getMessages() != null) {
                for (JyMessage message : response.getMessages()) {
                    message.setSeqNo(response.getSid());
                }
            }

            // Both branches buffer the messages; reassembly is left to processOnlineBuffer below.
            if (!offlineSyncDone) {
                Logger.info("QLoveSocket", "离线消息还没有同步完成，在线推送先存入暂存队列");
                if (response.getMessages() != null) {
                    onlineBuffer.addAll(response.getMessages());
                }
            } else {
                Logger.info("QLoveSocket", "离线消息同步完成，在线推送存入暂存队列，后面统一判断跳空");
                if (response.getMessages() != null) {
                    onlineBuffer.addAll(response.getMessages());
                }
            }
        }
        
        Logger.info("QLoveSocket", "匹配离线消息后产生的入库消息数量 ：" + list.size());
        // Only the offline branch fills list, so this stores reassembled offline messages.
        if (list.size() > 0) {
            long start = System.currentTimeMillis();
            List<JyMessage> result = new ArrayList<JyMessage>(list.size());
            // The returned seq and delivery time come from the last matched message before
            // filtering.
            long[] res = collectOnlineMessages(list, result, true);
            long seq = res[0];
            long ts = res[1];
            List<JyMessage> messages = getMessageDatabase().getMessageDao().insertMessagesWithTime(result, ts);
            // The inbox seq is advanced before events are posted, so a resync started below begins
            // after this run.
            getMessageDatabase().putLong("msgsync_inboxseq", seq);
            Logger.info("QLoveSocket", "离线消息入库需要的时间 : " + (System.currentTimeMillis() - start));
            Logger.info("QLoveSocket", "离线消息入库，更新同步Seq : " + seq);
            if (messages != null && messages.size() > 0) {
                saveGroupedMessages(null, messages);
                if (response.isOffline()) {
                    postEvent(MessageEvents.Factory.createPullNewMsgsEvent());
                } else {
                    for (JyMessage message : messages) {
                        List<JyMessage> lists = new ArrayList<JyMessage>();
                        lists.add(message);
                        postMessageEvent(message.getToType(), message.getToId(), message.getGid(), lists, 1, 0);
                    }
                }
            }
        }

        // Runs before any resync, because requestOfflineSync clears onlineBuffer.
        if (offlineSyncDone && onlineBuffer.size() > 0) {
            processOnlineBuffer();
        }

        // The resync comes last, so this batch is stored before every buffer and counter is reset.
        if (needResync) {
            requestOfflineSync();
        }
    }

    /**
     * Null messages, deleted messages and types 101 and 14 produce no event.
     */
    private boolean shouldNotify(JyMessage message) {
        return  message != null && message.getMsgType() != 101
                && message.getMsgType() != 14
                && message.getMsgDel() != 1;
    }

	/**
	 * Handles the socket write result of a chat message. Primary-type failures go to
	 * notifyMessageStatus, type 104 failures untrack the send, and tracked sends still in the
	 * database start waiting for the server result, or are stored and posted as failed.
	 */
	final void onSendResult(boolean suc, BaseMessage message) {
        if (!(message instanceof ChatMessage)) {
            return;
        }
		ChatMessage chatMessage = (ChatMessage)message;
		// This branch assumes a failed primary-type send is still tracked; a successful one falls
		// through to the general path.
		if (MessageTypeSets.primaryTypes.contains(chatMessage.getMessage().getMsgType()) && !suc) {
			notifyMessageStatus(false, sendingMessages.get(chatMessage.getMessage().getLocalSeq()).message, 8);
            return;
		}else if(chatMessage.getMessage().getMsgType() == 104 && !suc){
            sendingMessages.remove(chatMessage.getMessage().getLocalSeq());
            return;
        }

		// Sends that are not tracked, or are no longer in the database, are ignored.
		PendingSend pendingSend = sendingMessages.get(chatMessage.getMessage().getLocalSeq());
		if (pendingSend != null) {
			JyMessage msg = getMessageDatabase().getMessageDao().getMessageByLocalMsgId(pendingSend.message.getLocalSeq());
			if (msg != null) {
                if (suc) {
                    // The send-ack check is armed only if it is not already pending, so a burst of
                    // writes shares one check.
                    pendingSend.awaitingAck = true;
                    pendingSend.sendTime = System.nanoTime() / 1000000;
                    if (!handler.hasMessages(SERVER_RESPONSE_TIMEOUT)) {
                        handler.sendEmptyMessageDelayed(SERVER_RESPONSE_TIMEOUT, DETECT_INTEVAL);
                    }
                } else {
                    // A failed write is stored as failed, and the database copy becomes the
                    // tracked message for a retry.
                    msg.setMsgState(2);
                    getMessageDatabase().getMessageDao().insertOrUpdateMessage(msg);
                    // The tracked copy is replaced by the database copy just marked failed.
                    pendingSend.message = msg;
                    if (msg.getMsgType() != 101) {
                        List<JyMessage> args = new LinkedList<JyMessage>();
                        args.add(msg);
                        postMessageEvent(msg.getToType(), msg.getToId(), msg.getGid(), args, 8, 0);
                    }
                }
            }
        }
	}
	
	private void notifyMessageStatus(boolean success, JyMessage message, int flags) {}

	/**
	 * The upload id has the form built by buildMessageKey, so part 0 must be "msg", and part 1,
	 * the toType, is read back as the event index.
	 */
	void handleUploadResult(BaseEvent base) {
        if (!(base instanceof UploadEvent)) {
            return;
        }
        UploadEvent uploadEvent = (UploadEvent)base;
		final String uploadId = uploadEvent.getUploadId();
        int tip = -1;
        // Example: "msg_2_u7_5_p" gives tip 2; an id with a different first part leaves tip at -1
        // and is ignored.
        String[] parts = splitMessageKey(uploadId);
        if (parts != null && parts.length >= 1 && "msg".equals(parts[0])) {
            tip = Integer.valueOf(parts[1]);
        }
        if (tip == -1) {
            // 不是消息处理中心的上传
            Logger.error(TAG, "upload not belong msg processcenter");
            return;
        }

		// Every stored message that carries this upload id is updated, so several messages sharing
		// one upload are all resolved.
		List<JyMessage> results = getMessageDatabase().getMessageDao().getMessagesByUploadId(uploadId);
        if (results != null && results.size() > 0) {
            for (JyMessage message : results) {
                MediaType type;
                // The media kind follows from which field holds the id: the image upload id means
                // image, the remark means video, and anything else is taken as sound.
                if (uploadId.equals(message.getImageUploadId())) {
                    type = MediaType.IMAGE;
                } else if (uploadId.equals(message.getRemark())) {
                    type = MediaType.VIDEO;
                } else {
                    type = MediaType.SOUND;
                }
                // The remote URL replaces the local path. When isEmptyMedia holds, the same test
                // that makes sendOrUploadMessage send rather than upload, the message goes out;
                // otherwise it waits for its other uploads.
                if (uploadEvent.getStatus() == UploadEvent.UploadStatus.Finished) {
                    MediaMessageUtils.clearMediaPath(message, type);
                    MediaMessageUtils.setRemotePath(message, type, uploadEvent.getRemoteUrl());
                    getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
                    // 图片,视频,声音上传成功，开始发送
                    if (MediaMessageUtils.isEmptyMedia(message)) {
                        sendOrUploadMessage(message);
                    }
                } else if (uploadEvent.getStatus() == UploadEvent.UploadStatus.Failed) {
                    // A failed upload marks the message failed and tracks it again, so it can be
                    // retried. Upload statuses other than Finished and Failed change nothing.
                    message.setMsgState(2);
                    getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
                    trackSendingMessage(message);
                    List<JyMessage> args = new LinkedList<JyMessage>();
                    args.add(message);
                    postMessageEvent(tip, message.getToId(), message.getGid(), args, 8, 0);
                }
            }
        } else {
            Logger.info(TAG, "uploadFinishedEventProcess invalid uploadid : " + uploadId);
        }
	}

    /**
     * The upload path ends back here once handleUploadResult has set every remote URL.
     */
    void sendOrUploadMessage(JyMessage message) {
        if (MediaMessageUtils.isEmptyMedia(message)) {
            ChatMessage sendMessage = new ChatMessage();
            sendMessage.setMessage(message);
            SocketClientManager.getInstance().sendCommand(sendMessage);
        } else {
            uploadMessageMedia(message);
        }
    }

	/**
	 * For each media kind, the local path is replaced by a message key that embeds the encoded
	 * original path. The message is saved, and the upload is started with the key, the original
	 * path and the gid.
	 */
	private void uploadMessageMedia(JyMessage message) {
        MediaType[] types = MediaMessageUtils.getMediaTypes(message);
        if (types != null && types.length > 0) {
            for (MediaType type : types) {
                String originalPath = MediaMessageUtils.getLocalPath(message, type);
                // Example: toType 2, toId "u7" and gid 5 give "msg_2_u7_5_" followed by the
                // encoded path.
                String path = buildMessageKey(message, MediaMessageUtils.encodeValue(originalPath));
                MediaMessageUtils.setLocalPath(message, type, path);
                getMessageDatabase().getMessageDao().insertOrUpdateMessage(message);
                Map<String, String> args = new HashMap<String, String>();
                args.put("gid", String.valueOf(message.getGid()));
                UploadManager2.getInstance().startUpload(path, originalPath, args, type);
            }
        }
	}

	/**
	 * Messages in state 0 are not tracked. put replaces any entry with the same local seq, which
	 * resets awaitingAck and sendTime.
	 */
	void trackSendingMessage(JyMessage message) {
        if (message != null && message.getMsgState() != 0) {
            sendingMessages.put(message.getLocalSeq(), new PendingSend(message));
        }
	}
	
	/**
	 * Only the current account's messages are removed; other messages return without change.
	 */
	private void untrackSendingMessage(JyMessage message) {
        if (message == null || !message.getCreatorUid().equals(currentAccountId)) {
            return;
        }
		sendingMessages.remove(message.getLocalSeq());
	}
	
	/**
	 * Returns null for a null or empty list; otherwise it returns the tracked copies, not the
	 * incoming messages. Each copy takes the server seq and time, gets state 0, and is untracked.
	 */
	private List<JyMessage> matchPendingMessages(List<JyMessage> pending) {
        List<JyMessage> results = null;
        if (pending == null || pending.size() == 0) {
            return results;
        }
        results = new ArrayList<JyMessage>();
        for (JyMessage item : pending) {
            // Only the current account's messages can match a tracked send, looked up by local
            // seq.
            if (item.getCreatorUid().equals(currentAccountId)) {
                PendingSend pendingSend = sendingMessages.get(item.getLocalSeq());
                if (pendingSend != null) {
                    pendingSend.message.setServerSeq(item.getServerSeq());
                    pendingSend.message.setCreateTime(item.getCreateTime());
                    pendingSend.message.setMsgState(0);
                    sendingMessages.remove(pendingSend.message.getLocalSeq());
                    results.add(pendingSend.message);
                }
            }
        }
        return results;
    }

	/**
	 * Converts the HTTP messages and filters them like collectOnlineMessages. It drops every type
	 * 104 and 101 message without any delete handling, and marks btype 3 messages with isRead 1 as
	 * failed instead of keeping them. Tracked own sends are then taken out by processMessageList.
	 */
	private List<JyMessage> filterHttpMessages(List<JyMessage> messages) {
		List<JyMessage> lists = new ArrayList<JyMessage>();
		for (int i = 0; i < messages.size(); i++) {
			JyMessage message = MessageConverter.convertReceivedMessage(messages.get(i));
            if (message == null) {
                continue;
            }
			if (MessageTypeSets.secondaryTypes.contains(message.getMsgType())
                    || message.getMsgType() == 104
                    || message.getMsgType() == 9
                    || message.getMsgType() == 101) {
				continue;
			}
            if (message.getBtype() == 3 && message.getIsRead() == 1) {
                getMessageDatabase().getMessageDao().markSendingMsgFailed(message.getToType(), message.getToId(), message.getGid(), message.getServerSeq());
            } else {
                lists.add(message);
            }
		}
		processMessageList(lists);
		return lists;
	}

    final void onHttpSyncResponse(ServerHttpResponseBaseEntity response, ServerHttpRequestBaseEntity request, int errorCode, String errorMsg) {
		// Cleared first, so the follow-up page request below is not blocked by its own guard.
		httpSyncing = false;
		if (null != response) {
			if (response.getResultCode() == 0) {
				ServerHttpResponseMsgGetNewestEntity httpResponse = (ServerHttpResponseMsgGetNewestEntity) response;
				List<JyMessage> messages = httpResponse.getMessages();
				Logger.info("QLoveSocket", "Http同步消息数量 ：" + (messages == null ? 0 : messages.size()));
				Logger.info("QLoveSocket", "Http同步消息第一条的InboxSeq ：" + (messages != null && messages.size() > 0 ? messages.get(0).getInboxSeq() : 0));
				// An empty page ends the sync but still passes lastPos to the insert call.
				if (messages == null || messages.isEmpty()) {
					httpSyncFinished = true;
                    getMessageDatabase().getMessageDao().insertMessagesWithTime(null, httpResponse.getLastPos());
				} else {
					List<JyMessage> lists = filterHttpMessages(messages);
					List<JyMessage> results = getMessageDatabase().getMessageDao().insertMessagesWithTime(lists, httpResponse.getLastPos());
                    if (results != null && results.size() > 0) {
                        saveGroupedMessages(null, results);
                    }
                    postEvent(MessageEvents.Factory.createPullNewMsgsEvent());
		            // Example: with limit 100, a page of 37 messages ends the sync, while a page
		            // of 100 makes the next request go out at once.
		            if (httpResponse.getLimit() > messages.size()) {
						httpSyncFinished = true;
					}
				}
			}

			// A non-zero result code also leaves the sync unfinished, so the next page request is
			// sent at once.
			if (!httpSyncFinished) {
				startHttpSync();
			} else {
                setSyncState(SyncState.State_Synced, false);
				// Held pushes are stored only after the HTTP pages, through insertMessages, with
				// no pull time.
				if (preSyncMessages.size() > 0) {
					List<JyMessage> lists = filterHttpMessages(preSyncMessages);
					List<JyMessage> results = getMessageDatabase().getMessageDao().insertMessages(lists);
                    if (results != null && results.size() > 0) {
                        saveGroupedMessages(null, results);
                    }
                    postEvent(MessageEvents.Factory.createPullNewMsgsEvent());
		            preSyncMessages.clear();
				}
			}
		} else {
			// With no response at all, the page is retried after 5,000 ms; the check keeps
			// repeated failures from stacking retries.
			if (!handler.hasMessages(HTTPSYNC_RESENDREQUEST)) {
				handler.sendEmptyMessageDelayed(HTTPSYNC_RESENDREQUEST, 5000);
			}
		}
	}
	
}
