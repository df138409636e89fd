package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.helper.IdGenerator;
import com.obdarex.mentor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements of messages must be JyMessage, or the loop throws ClassCastException.
 */
class MessageSendTask implements Runnable {

    final MessageSyncManager outer;
    final List messages;
    
    MessageSendTask(MessageSyncManager outer, List messages) {
        this.outer = outer;
        this.messages = messages;
    }
    
    @Override
    public void run() {
        // becomes 16 once a message already stored in db is sent again
        int requestMode = 8;
        // A null or empty list leaves msgList empty, and nothing is done.
        List<JyMessage> msgList = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            msgList.addAll(messages);
        }
        if (msgList.size() > 0) {
            List<JyMessage> copykeyMsgList = new ArrayList<>(msgList.size());
            List<JyMessage> regMsgList = new ArrayList<>(msgList.size());
            List<JyMessage> revkeyMsgList = new ArrayList<>(msgList.size());
            //make sequence ids
            for (JyMessage jyMessage : msgList) {
                // A delete mark is cleared to -1 before sending.
                if (jyMessage.isDeleteMarked()) {
                    jyMessage.setDeleteMark(-1L);
                }
                // Type 104 and the types in MessageTypeSets.messageTypes get a new seq id and send
                // state 1. The old timestamp becomes the create time before it is reset to now.
                // These are not inserted into the store here.
                if (jyMessage.getType() == 104 || MessageTypeSets.messageTypes.contains(jyMessage.getType())) {
                    jyMessage.setAccountId(outer.currentAccountId);
                    jyMessage.setSeqId(IdGenerator.nextId());
                    jyMessage.setCreateTime(jyMessage.getTimestamp());
                    jyMessage.setTimestamp(System.currentTimeMillis());
                    jyMessage.setSendState(1);
                    if (jyMessage.getType() == 104) {
                        copykeyMsgList.add(jyMessage);
                    } else {
                        // Type 102 keeps its temp id. The other types take the target's id.
                        if (jyMessage.getType() != 102) {
                            jyMessage.setTempId(jyMessage.getTarget().getId());
                        }
                        regMsgList.add(jyMessage);
                    }
                    outer.addSendingMessage(jyMessage);
                } else if (jyMessage.getSeqId() == -1L) {
                    //normal messages without seq
                    if (jyMessage.getType() == 14) {
                        // Type 14 starts in send state 0, and every other new message starts in
                        // state 1.
                        jyMessage.setSendState(0);
                    } else {
                        jyMessage.setSendState(1);
                    }
                    jyMessage.setAccountId(outer.currentAccountId);
                    jyMessage.setTimestamp(System.currentTimeMillis());
                    jyMessage.setSeqId(IdGenerator.nextId());
                    // Here the create time equals the fresh timestamp, unlike in the branch above.
                    jyMessage.setCreateTime(jyMessage.getTimestamp());
                    // The message is stored before it is tracked and queued for the request.
                    outer.getMessageDatabase().getMessageStore().insert(jyMessage);
                    outer.addSendingMessage(jyMessage);
                    revkeyMsgList.add(jyMessage);
                } else {
                    // Resend path. The seq id is kept as tempid, and the stored copy found by msg
                    // key stands in for the message.
                    long tempid = jyMessage.getSeqId();
                    JyMessage existMsg = outer.getMessageDatabase().getMessageStore().queryByMsgKey(jyMessage.getMsgKey());
                    if (existMsg != null) {
                        existMsg.setTempId(tempid);
                        existMsg.setServerId(-1L);
                        // One resend switches the whole batch to request mode 16.
                        requestMode = 16;
                        existMsg.setTimestamp(System.currentTimeMillis());
                        // Stored state 0 counts as already sent and is skipped. State 1 is
                        // requested again but not reinserted or re-tracked. Other states are reset
                        // to 1, and the row under tempid is replaced by existMsg.
                        if (existMsg.getSendState() != 0) {
                            if (existMsg.getSendState() != 1) {
                                existMsg.setSendState(1);
                            } else {
                                jyMessage = null;
                            }
                            if (jyMessage != null) {
                                outer.getMessageDatabase().getMessageStore().deleteBySeqId(tempid);
                                outer.getMessageDatabase().getMessageStore().insert(existMsg);
                                outer.addSendingMessage(existMsg);
                            }
                            revkeyMsgList.add(existMsg);
                        } else {
                            Logger.log(MessageSyncManager.TAG,
                                    "viewSendMsgProcess view sendmsg but msg alread sended successed in db!");
                            continue;
                        }
                    } else {
                        Logger.log(MessageSyncManager.TAG,
                                "viewSendMsgProcess error msg should exist in db but not existed");
                        continue;
                    }
                }
            }
            // Lists are pushed in order: type 104, then regular, then stored. Only the last two
            // post the UIDs update event.
            if (copykeyMsgList.size() > 0) {
                for (JyMessage jyMessage : copykeyMsgList) {
                    outer.pushMessageToMsgTable(jyMessage);
                }
            }
            if (regMsgList.size() > 0) {
                outer.postUIDSUpdateEvent(null,regMsgList);
                for (JyMessage jyMessage : regMsgList) {
                    outer.pushMessageToMsgTable(jyMessage);
                }
            }
            if (revkeyMsgList.size() > 0) {
                outer.postUIDSUpdateEvent(null,revkeyMsgList);
                // One request covers the whole batch and is addressed from its first message. If
                // that message is type 101 or 14, no request is made for any of them.
                if (revkeyMsgList.get(0).getType() != 101 && revkeyMsgList.get(0).getType() != 14) {
                    outer.addRequest(revkeyMsgList.get(0).getToType(), revkeyMsgList.get(0).getToId(), revkeyMsgList.get(0).getTempId(), revkeyMsgList, requestMode, 0L);
                }
                for (JyMessage jyMessage : revkeyMsgList) {
                    outer.pushMessageToMsgTable(jyMessage);
                }
            }
        }
    }

}
