/*
 * A plain carrier with a getter and setter per field. MessageSyncManager fills it, and subscribers
 * use the index, tip and message sequence to decide whether the result belongs to the conversation
 * on screen. Setters store the given list and message as references, without copying.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.List;

/**
 * Messages of one conversation, posted by MessageSyncManager. The index is the chat type, the
 * tip the target id and the message sequence the session (group) id; flags tell how the
 * messages relate to the list already shown, and time is the cursor a page request was built
 * from.
 */
public class MessageResultEvent extends BaseEvent {

    private long msgSeq;
    private int index;
    private String tip;
    /**
     * Null unless the producer sets it; the event does not replace null with an empty list.
     */
    private List<JyMessage> messages;
    /**
     * The event gives the bits no meaning of its own; only the subscribers interpret them.
     */
    private int flags;
    private long time;
    private String name;
    private int type;
    private JyMessage message;

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<JyMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<JyMessage> messages) {
        this.messages = messages;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JyMessage getMessage() {
        return message;
    }

    public void setMessage(JyMessage message) {
        this.message = message;
    }
}
