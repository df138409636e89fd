package com.obdarex.mentor.core.message;

import android.text.TextUtils;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.core.event.ListEvent;
import com.obdarex.mentor.core.event.UnReadListEvent;
import com.obdarex.mentor.core.event.UnreadCountEvent;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgUnreadEntity;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the conversation list with its unread counts (DatabaseManager.getUnreadStore) and the
 * unread counts of notices and comments from /unread/. The list is posted as UnReadListEvent, the
 * counts as UnreadCountEvent; the main tabs' badge counts follow both as the sticky ListEvent.
 * Database work runs on one single-thread executor, in call order.
 */
public class UnreadMessageManager extends SocketSubscriber {

    public enum UnreadType {
        Type_Notice,
        Type_Comment,
        Type_Subscribe
    }

    private static UnreadMessageManager instance;

    public static UnreadMessageManager getInstance() {
        if (instance == null) {
            instance = new UnreadMessageManager();
        }
        return instance;
    }

    ExecutorService executor = Executors.newFixedThreadPool(1);

    private volatile int noticeCount;
    private volatile int commentCount;
    private volatile long messageCount;

    private ResponseCallback unreadCallback = new ResponseCallback() {
        @Override
        public void onSuccess(ServerHttpResponseBaseEntity responseEntity) {
            if (responseEntity.getResultCode() == 0) {
                ServerHttpResponseMsgUnreadEntity entity = (ServerHttpResponseMsgUnreadEntity) responseEntity;
                noticeCount = (int) entity.getNoticeCount();
                commentCount = (int) entity.getCommentCount();
                postUnreadCount();
            }
        }

        @Override
        public void onError(ServerHttpRequestBaseEntity requestEntity, int errorCode, String errorMessage, Exception e) {
            Logger.error(tag, "unread request error : " + errorCode + " " + errorMessage);
        }
    };

    /**
     * Each list holds messages of one conversation. Messages from other accounts raise its unread
     * count; the first of them while the count is 0 becomes the unread mark, and their sender's
     * nickname and avatar name the conversation.
     */
    public void saveMessages(final Map<String, List<JyMessage>> map) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (List<JyMessage> messages : map.values()) {
                    JyMessage first = messages.get(0);
                    MessageRecord record = getMessageDatabase().getUnreadStore().query(first.getToType(), first.getToId(), first.getGid());
                    if (record == null) {
                        record = new MessageRecord();
                        record.setSourceType(first.getToType());
                        record.setTitle(first.getToId());
                        record.setStartTime(first.getGid());
                    }
                    for (JyMessage message : messages) {
                        if (!TextUtils.equals(message.getCreatorUid(), currentAccountId)) {
                            if (record.getFileSize() == 0) {
                                record.setSortKey(message.getId());
                                record.setEndTime(message.getServerSeq());
                            }
                            record.setFileSize(record.getFileSize() + 1);
                            if (!TextUtils.isEmpty(message.getNickname())) {
                                record.setCoverUrl(message.getNickname());
                            }
                            if (!TextUtils.isEmpty(message.getAvatarUrl())) {
                                record.setLocalPath(message.getAvatarUrl());
                            }
                        }
                        record.setTimestamp(Math.max(record.getTimestamp(), message.getCreateTime()));
                    }
                    getMessageDatabase().getUnreadStore().save(record);
                }
                postUnreadList();
            }
        });
    }

    /**
     * Stores time as the newest item of that kind the user has seen (sent with the next /unread/
     * request) and clears its count.
     */
    public void clearUnread(final UnreadType type, final long time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getMessageDatabase().putLong("unreadtime_" + type.name(), time);
                if (type == UnreadType.Type_Notice) {
                    noticeCount = 0;
                } else if (type == UnreadType.Type_Comment) {
                    commentCount = 0;
                }
                postUnreadCount();
            }
        });
    }

    /**
     * No wallet count reaches this app version, so there is none to clear; the current counts are
     * posted again.
     */
    public void clearWalletCount() {
        postUnreadCount();
    }

    /**
     * The conversation was read: its unread count and mark are cleared.
     */
    public void clearMessages(final int toType, final String toId, final long gid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MessageRecord record = getMessageDatabase().getUnreadStore().query(toType, toId, gid);
                if (record != null && record.getFileSize() > 0) {
                    record.setFileSize(0);
                    record.setSortKey(0);
                    record.setEndTime(0);
                    getMessageDatabase().getUnreadStore().save(record);
                    postUnreadList();
                }
            }
        });
    }

    /**
     * Deletes a conversation: its messages are marked deleted and its record removed.
     */
    public void removeMessage(final int toType, final String toId, final long gid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getMessageDatabase().getMessageDao().setMsgDelStateByTarget(toType, toId, gid);
                getMessageDatabase().getUnreadStore().remove(toType, toId, gid);
                postUnreadList();
            }
        });
    }

    /**
     * Posts the stored conversation list, then asks /unread/ for the notice and comment counts
     * newer than the times stored by clearUnread.
     */
    public void syncMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postUnreadList();
                ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(
                        HttpRequestCode.HTTPREQUESTCODE_MSG_UNREAD.ordinal());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("noticeTime", getMessageDatabase().getLong("unreadtime_" + UnreadType.Type_Notice.name()));
                params.put("commentTime", getMessageDatabase().getLong("unreadtime_" + UnreadType.Type_Comment.name()));
                params.put("subscribeTime", getMessageDatabase().getLong("unreadtime_" + UnreadType.Type_Subscribe.name()));
                entity.setRequestParams(params);
                HttpManager.send(null, entity, unreadCallback);
            }
        });
    }

    private void postUnreadList() {
        UnReadListEvent event = new UnReadListEvent();
        event.setUnReads(getMessageDatabase().getUnreadStore().queryAll());
        messageCount = 0;
        for (MessageRecord record : event.getUnReads()) {
            messageCount += record.getFileSize();
        }
        postEvent(event);
        postListEvent();
    }

    private void postUnreadCount() {
        UnreadCountEvent event = new UnreadCountEvent();
        event.setNoticeCount(noticeCount);
        event.setCommentCount(commentCount);
        postEvent(event);
        postListEvent();
    }

    /**
     * Logged out, no account's counts are known: the badges go back to 0.
     */
    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        noticeCount = 0;
        commentCount = 0;
        messageCount = 0;
        postListEvent();
    }

    private void postListEvent() {
        ListEvent event = new ListEvent();
        event.setDynamicNum(messageCount);
        event.setCommentNum(commentCount);
        event.setNotifyNum(noticeCount);
        EventBusHolder.getBus().postSticky(event);
    }
}
