/*
 * Keeps one conversation's message list in memory, identified by chat type, target id and session
 * id, and reports each change to a MessageListener. Requests go out through MessageSyncManager
 * with a type code and an anchor id. Replies come back as MessageResultEvent on the event bus, are
 * filtered to this conversation and are routed by their flags to initialise, append, prepend or
 * merge. MessageEvent data-change events trigger a pull of newer messages, a removal or an
 * in-place update. The list stays null until the first flag-32 result, and the methods that change
 * it return early while it is null; onDestroy unregisters from the bus.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.event.DataChangeKind;
import com.obdarex.mentor.core.event.MessageEvent;
import com.obdarex.mentor.core.event.MessageResultEvent;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.MessageSyncManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListManager extends BasePresenter {

    /**
     * Tells the listener which kind of change happened; each notification carries exactly one of
     * these, and every value is produced by some handler below.
     */
    public enum MessageUpdateType {
        UpdateType_Init,
        UpdateType_Refresh,
        UpdateType_After,
        UpdateType_Before,
        UpdateType_Delete,
        UpdateType_Update,
        UpdateType_Add
    }

    /**
     * Receives the whole current list on every call, plus the single affected message when there
     * is one; type carries a count, or the event's type on init, and ext is filled only on init.
     */
    public interface MessageListener {
        void onMessagesChanged(int chatType, String targetId, long sessionId,
                               MessageUpdateType updateType, List<JyMessage> result,
                               JyMessage single, int type, String ext);
    }

    private int chatType;

    private String targetId;

    private long sessionId;

    private MessageListener listener;

    /**
     * Null until the first flag-32 result; the listener is handed this same list object, not a
     * copy.
     */
    private List<JyMessage> messages;


    public MessageListManager(int chatType, String targetId, long sessionId, MessageListener listener) {
        this.chatType = chatType;
        this.targetId = targetId;
        this.sessionId = sessionId;
        this.listener = listener;
        // Registering before the first request ensures its reply can be delivered to this object.
        EventBusHolder.getBus().register(this);
        // Type 32 with anchor 0 asks for the first page; results flagged 32 are turned into the
        // list by initMessages.
        requestMessages(32);
    }

    @Override
    public void onDestroy() {
        EventBusHolder.getBus().unregister(this);
    }

    /**
     * Finds the entry by equals and flags the stored instance hidden, so the list's own object
     * changes even when the argument is a different but equal one; no listener is notified.
     */
    public synchronized void markAsRead(JyMessage message) {
        if (message != null) {
            int index = messages.indexOf(message);
            if (index != -1) {
                messages.get(index).setHidden(true);
            }
        }
    }

    /**
     * Position counted from the end: with 5 messages, the one at index 1 gives 5 - 1 - 1 = 3; a
     * message not in the list makes indexOf return -1 and the result is the size, here 5.
     */
    public int getReverseIndex(JyMessage message) {
        if (message != null && messages != null) {
            return messages.size() - messages.indexOf(message) - 1;
        }
        return -1;
    }

    /**
     * Anchors on the oldest id held; prependMessages accepts the reply only if that id is still
     * the first one.
     */
    public void loadPrevious() {
        requestMessages(4);
    }

    /**
     * Type 2 anchors on the newest (last) message id and type 4 on the oldest (first); any other
     * type, or an empty or missing list, sends 0. The fixed 100 goes with every request.
     */
    private void requestMessages(int type) {
        long sequence = 0;
        switch (type) {
            case 2:
                sequence = (messages == null || messages.size() == 0) ? 0 : messages.get(messages.size() - 1).getId();
                break;
            case 4:
                sequence = (messages == null || messages.size() == 0) ? 0 : messages.get(0).getId();
                break;
        }
        MessageSyncManager.getInstance().sendMessageRequest(chatType, targetId, sessionId, 100, sequence, type);
    }

    /**
     * Runs on a background thread chosen by EventBus; pulling new messages reuses type 2, so the
     * anchor is the current newest id.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataChangeEventResponse(MessageEvent event) {
        if (event.getType() == DataChangeKind.DataChangeType_Msg_PullNewMsgs) {
            requestMessages(2);
        } else if (event.getType() == DataChangeKind.DataChangeType_Msg_DelState) {
            removeMessage(event.getMessage());
        } else if (event.getType() == DataChangeKind.DataChangeType_Msg_Reverate) {
            updateMessage(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMsgPushEventResponse(MessageResultEvent event) {
        // Only results whose index, tip and msgSeq match this manager's chat type, target id and
        // session id are handled; flags 1, 8 and 16 merge, 2 appends, 4 prepends, 32 initialises,
        // and any other flag is ignored.
        if (event.getIndex() == chatType && event.getTip().equals(targetId) && event.getMsgSeq() == sessionId) {
            switch (event.getFlags()) {
                case 1:
                case 8:
                case 16:
                    addMessages(event);
                    break;
                case 2:
                    appendMessages(event);
                    break;
                case 4:
                    prependMessages(event);
                    break;
                case 32:
                    initMessages(event);
                    break;
            }
        }
    }

    private void removeMessage(JyMessage message) {
        // List.remove uses equals; the listener is told only when an entry was actually removed.
        if (message != null && messages != null && messages.remove(message) && listener != null) {
            listener.onMessagesChanged(chatType, targetId, sessionId, MessageUpdateType.UpdateType_Delete, messages, message, 1, null);
        }
    }

    private void updateMessage(JyMessage message) {
        if (message != null && messages != null && listener != null) {
            int index = messages.indexOf(message);
            if (index >= 0) {
                messages.set(index, message);
            }
            // Notifies even when no equal entry was found and nothing was replaced.
            listener.onMessagesChanged(chatType, targetId, sessionId, MessageUpdateType.UpdateType_Update, messages, message, 1, null);
        }
    }

    /**
     * Merges a batch into the list and picks one update type for the whole batch. A batch of
     * several gives After, except flag 16, which gives Refresh. A batch of one gives Update if an
     * equal entry existed, Add if it was new, and Refresh for an existing entry under flag 16. For
     * example, flag 8 with 3 messages reports After, count 3, no single message; flag 16 with one
     * new message reports Add.
     */
    private void addMessages(MessageResultEvent event) {
        if (messages != null && event != null && event.getMessages() != null && !event.getMessages().isEmpty()) {
            List<JyMessage> newMessages = new ArrayList<>(event.getMessages());
            MessageUpdateType updateType = MessageUpdateType.UpdateType_Refresh;
            if (event.getFlags() == 16) {
                updateType = MessageUpdateType.UpdateType_Refresh;
            } else if (newMessages.size() > 1) {
                updateType = MessageUpdateType.UpdateType_After;
            }

            // Each message replaces an equal entry in place, or under flag 16 moves that entry to
            // the end, or is appended when none exists.
            for (int i = 0; i < newMessages.size(); i++) {
                JyMessage message = newMessages.get(i);
                int index = messages.indexOf(message);
                if (index >= 0) {
                    if (event.getFlags() == 16) {
                        messages.remove(index);
                        messages.add(message);
                    } else {
                        messages.set(index, message);
                        if (newMessages.size() == 1) {
                            updateType = MessageUpdateType.UpdateType_Update;
                        }
                    }
                } else {
                    messages.add(message);
                    if (newMessages.size() == 1) {
                        updateType = MessageUpdateType.UpdateType_Add;
                    }
                }
            }

            if (listener != null) {
                // A single message is passed only for a one-message batch; the count is always the
                // batch size.
                listener.onMessagesChanged(chatType, targetId, sessionId, updateType, messages, newMessages.size() > 1 ? null : newMessages.get(0), newMessages.size(), null);
            }
        }
    }

    /**
     * Acts only once: later flag-32 results find the list already built and are ignored. The
     * event's message, type and name pass through as single, type and ext.
     */
    private void initMessages(MessageResultEvent event) {
        if (messages == null) {
            messages = new ArrayList<>();
            if (event.getMessages() != null) {
                messages.addAll(event.getMessages());
            }
            if (listener != null) {
                listener.onMessagesChanged(chatType, targetId, sessionId, MessageUpdateType.UpdateType_Init, messages, event.getMessage(), event.getType(), event.getName());
            }
        }
    }

    private void prependMessages(MessageResultEvent event) {
        if (event != null && messages != null) {
            long firstMsgId = (messages == null || messages.size() == 0) ? 0 : messages.get(0).getId();  //小于
            // The reply's time must equal the first id that was current when the type-4 request
            // went out; if the head of the list has changed since then, the reply is dropped.
            if (event.getTime() == firstMsgId) {
                if (event.getMessages() != null && event.getMessages().size() > 0) {
                    messages.addAll(0, event.getMessages());
                }
                // Notifies even for an empty reply, with count 0.
                if (listener != null) {
                    listener.onMessagesChanged(chatType, targetId, sessionId, MessageUpdateType.UpdateType_Before,
                            messages, null, event.getMessages() != null ? event.getMessages().size() : 0, null);
                }
            }
        }
    }

    private void appendMessages(MessageResultEvent event) {
        if (event != null && messages != null) {
            long lastMsgId = (messages == null || messages.size() == 0) ? 0 : messages.get(messages.size() - 1).getId();  //大于
            // Unlike prepend, an empty reply is not reported, and the time must match the current
            // last id.
            if (event.getTime() == lastMsgId && event.getMessages() != null && !event.getMessages().isEmpty()) {
                messages.addAll(event.getMessages());
                listener.onMessagesChanged(chatType, targetId, sessionId, MessageUpdateType.UpdateType_After,
                        messages, null, event.getMessages().size(), null);
            }
        }
    }
}
