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
                // A delete mark is cleared before sending.
                if (jyMessage.getMsgDel() == 1) {
                    jyMessage.setMsgDel(0);
                }
                // Type 104 and the types in MessageTypeSets.primaryTypes get a new seq id and send
                // state 1. The old timestamp becomes the create time before it is reset to now.
                // These are not inserted into the store here.
                if (jyMessage.getMsgType() == 104 || MessageTypeSets.primaryTypes.contains(jyMessage.getMsgType())) {
                    jyMessage.setCreatorUid(outer.currentAccountId);
                    jyMessage.setLocalSeq(IdGenerator.generateTimeBasedId());
                    jyMessage.setCreateTime(jyMessage.getDisplayTime());
                    jyMessage.setDisplayTime(System.currentTimeMillis());
                    jyMessage.setMsgState(1);
                    if (jyMessage.getMsgType() == 104) {
                        copykeyMsgList.add(jyMessage);
                    } else {
                        regMsgList.add(jyMessage);
                    }
                    outer.trackSendingMessage(jyMessage);
                } else if (jyMessage.getLocalSeq() == -1L) {
                    //normal messages without seq
                    if (jyMessage.getMsgType() == 14) {
                        // Type 14 starts in send state 0, and every other new message starts in
                        // state 1.
                        jyMessage.setMsgState(0);
                    } else {
                        jyMessage.setMsgState(1);
                    }
                    jyMessage.setCreatorUid(outer.currentAccountId);
                    jyMessage.setDisplayTime(System.currentTimeMillis());
                    jyMessage.setLocalSeq(IdGenerator.generateTimeBasedId());
                    // Here the create time equals the fresh timestamp, unlike in the branch above.
                    jyMessage.setCreateTime(jyMessage.getDisplayTime());
                    // The message is stored before it is tracked and queued for the request.
                    outer.getMessageDatabase().getMessageDao().insertOrUpdateMessage(jyMessage);
                    outer.trackSendingMessage(jyMessage);
                    revkeyMsgList.add(jyMessage);
                } else {
                    // Resend path. The stored copy found by local seq stands in for the message.
                    JyMessage existMsg = outer.getMessageDatabase().getMessageDao().getMessageByLocalMsgId(jyMessage.getLocalSeq());
                    if (existMsg != null) {
                        existMsg.setServerSeq(-1L);
                        // One resend switches the whole batch to request mode 16.
                        requestMode = 16;
                        existMsg.setDisplayTime(System.currentTimeMillis());
                        // Stored state 0 counts as already sent and is skipped. State 1 is
                        // requested again but not resaved or re-tracked. Other states are reset
                        // to 1, and the stored row is updated from existMsg.
                        if (existMsg.getMsgState() != 0) {
                            if (existMsg.getMsgState() != 1) {
                                existMsg.setMsgState(1);
                            } else {
                                jyMessage = null;
                            }
                            if (jyMessage != null) {
                                outer.getMessageDatabase().getMessageDao().insertOrUpdateMessage(existMsg);
                                outer.trackSendingMessage(existMsg);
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
            // save the grouped messages.
            if (copykeyMsgList.size() > 0) {
                for (JyMessage jyMessage : copykeyMsgList) {
                    outer.sendOrUploadMessage(jyMessage);
                }
            }
            if (regMsgList.size() > 0) {
                outer.saveGroupedMessages(null,regMsgList);
                for (JyMessage jyMessage : regMsgList) {
                    outer.sendOrUploadMessage(jyMessage);
                }
            }
            if (revkeyMsgList.size() > 0) {
                outer.saveGroupedMessages(null,revkeyMsgList);
                // One event covers the whole batch and is addressed from its first message. If
                // that message is type 101 or 14, no event is posted for any of them.
                if (revkeyMsgList.get(0).getMsgType() != 101 && revkeyMsgList.get(0).getMsgType() != 14) {
                    outer.postMessageEvent(revkeyMsgList.get(0).getToType(), revkeyMsgList.get(0).getToId(), revkeyMsgList.get(0).getGid(), revkeyMsgList, requestMode, 0L);
                }
                for (JyMessage jyMessage : revkeyMsgList) {
                    outer.sendOrUploadMessage(jyMessage);
                }
            }
        }
    }

}
