/*
 * Prepares a message received from the server before it is used. Each call can fill in a missing
 * local sequence and point a message addressed to the current user at its creator. It can also
 * reset the group id, mark unwanted messages as deleted and set the state to 0. Null input gives
 * null, and so does any exception, which is logged.
 */
package com.obdarex.mentor.helper;

import android.text.TextUtils;

import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.util.ChatMessageUtils;
import com.obdarex.mentor.util.Logger;

public class MessageConverter {
    private static final String TAG = MessageConverter.class.getSimpleName();
    
    public static JyMessage convertReceivedMessage(JyMessage jyMessage) {
        if (null == jyMessage) {
            return null;
        }
        try {
            String loginUid = LoginUserDataSource.getInstance().getUid();
            // A localSeq of 0 means none has been assigned yet, so IdGenerator supplies a
            // time-based one.
            if (jyMessage.getLocalSeq() == 0) {
                jyMessage.setLocalSeq(IdGenerator.generateTimeBasedId());
            }
            // Unless toType is 1, a message whose toId is the logged-in uid is re-targeted to its
            // creator's uid, so the other party identifies the conversation.
            if (jyMessage.getToType() != 1 && TextUtils.equals(jyMessage.getToId(), loginUid)) {
                jyMessage.setToId(jyMessage.getCreatorUid());
            }
            if (jyMessage.isValidToType()) {
                jyMessage.setGid(-1l);
            }
            // Messages for another target, or notices whose type is outside tertiaryTypes, are kept
            // but marked msgDel 1.
            if (!ChatMessageUtils.isSameTarget(jyMessage, loginUid)) {
                jyMessage.setMsgDel(1);
            }
            // Messages of type 14 keep no content.
            if (jyMessage.getMsgType() == 14) {
                jyMessage.setContent("");
            }
            if (jyMessage.getNoticeInfo() != null && !MessageTypeSets.tertiaryTypes.contains(jyMessage.getNoticeInfo().getType())) {
                jyMessage.setMsgDel(1);
            }
            jyMessage.setMsgState(0);
            
        } catch (Exception e) {
            Logger.error(TAG, "convertJyMessageFromResponseReceiveMsg exception : " + e);
            return null;
        }
        return jyMessage;
    }
}
