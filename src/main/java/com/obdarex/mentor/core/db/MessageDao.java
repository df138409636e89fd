/*
 * Data-access layer for the t_message table. Each public method wraps its arguments in a small
 * LockableDatabase.TransactionTask and passes it to dbExecutor.runInTransaction, then casts what
 * the task's execute returns. The task classes call back into the static readMessage,
 * toInsertValues and toUpdateValues helpers, so the column-to-field mapping lives here. Every
 * public method catches any Exception, logs it under LOG_TAG and returns null or nothing, so a
 * failure looks the same to callers as a missing row. Only insertMessages and
 * insertMessagesWithTime pass true as the first runInTransaction argument; all other calls pass
 * false.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.types.TextTransformer;
import com.obdarex.mentor.util.Logger;

import java.util.List;

public class MessageDao {

    /**
     * Shared with the task classes in this package, which log under the same tag.
     */
    static final String LOG_TAG = MessageDao.class.getSimpleName();

    /**
     * Every operation runs through this executor, which the constructor sets and this class does
     * not reassign.
     */
    LockableDatabase dbExecutor;


    MessageDao(LockableDatabase dbExecutor) {
        this.dbExecutor = dbExecutor;
    }

    /**
     * Maps the row the cursor is currently on to a new JyMessage, so the caller must move the
     * cursor onto a row first. Column indexes are looked up by name on each call, so the cursor
     * must contain every column read here. The queries in this package ensure this by passing a
     * null column list, which selects all columns. Several columns go to setters with other names:
     * burn_time to seqNo, server_isread to isRead, is_read to readState, file_local_url to
     * extraData, file_uploadid to remark, local_time to displayTime, user_name to nickname and
     * revert to revoked.
     */
    static JyMessage readMessage(final Cursor cursor) {
        final JyMessage message = new JyMessage();
        int colId = cursor.getColumnIndex("_id");
        int colMsgSeqServer = cursor.getColumnIndex("msgseq_server");
        int colMsgSeqLocal = cursor.getColumnIndex("msgseq_local");
        int colCreaterId = cursor.getColumnIndex("creator_uid");
        int colTargetType = cursor.getColumnIndex("to_type");
        int colTargetId = cursor.getColumnIndex("to_id");
        int colMsgType = cursor.getColumnIndex("type");
        int colGid = cursor.getColumnIndex("gid");
        int colCreateTime = cursor.getColumnIndex("createtime");
        int colUpdateTime = cursor.getColumnIndex("updatetime");

        int colMsgText = cursor.getColumnIndex("text");
        int colImageUrl = cursor.getColumnIndex("image_url");
        int colImageLocalUrl = cursor.getColumnIndex("image_local_url");
        int colImageSize = cursor.getColumnIndex("image_size");
        int colSoundUrl = cursor.getColumnIndex("sound_url");
        int colSoundLocalUrl = cursor.getColumnIndex("sound_local_url");
        int colSoundLen = cursor.getColumnIndex("sound_len");
        int colImageAddr = cursor.getColumnIndex("image_addr");
        int colLongitude = cursor.getColumnIndex("longitude");
        int colLatitude = cursor.getColumnIndex("latitude");
        int colImageUploadId = cursor.getColumnIndex("image_uploadid");
        int colSoundUploadId = cursor.getColumnIndex("sound_uploadid");

        int colMsgForward = cursor.getColumnIndex("forward");
        int colMsgState = cursor.getColumnIndex("msg_state");
        int colIsMsgDel = cursor.getColumnIndex("is_msgdel");
        int colIsRead = cursor.getColumnIndex("is_read");
        int colAtUids = cursor.getColumnIndex("at_uids");
        int colBType = cursor.getColumnIndex("btype");
        int colBurnTime = cursor.getColumnIndex("burn_time");
        int colIsServerReadState = cursor.getColumnIndex("server_isread");
        int colFileLocalUrl = cursor.getColumnIndex("file_local_url");
        int colFileUploadId = cursor.getColumnIndex("file_uploadid");
        int colLocalTime = cursor.getColumnIndex("local_time");
        int colUserName = cursor.getColumnIndex("user_name");
        int colUserAvatar = cursor.getColumnIndex("user_avatar");
        int colRevoke = cursor.getColumnIndex("revert");

        message.setId(cursor.getLong(colId));
        message.setMsgType(cursor.getInt(colMsgType));
        message.setLocalSeq(cursor.getLong(colMsgSeqLocal));
        message.setServerSeq(cursor.getLong(colMsgSeqServer));
        message.setCreatorUid(cursor.getString(colCreaterId));
        message.setToType(cursor.getInt(colTargetType));
        message.setToId(cursor.getString(colTargetId));

        message.setContent(cursor.getString(colMsgText));
        message.setImageUrl(cursor.getString(colImageUrl));
        message.setImageLocalUrl(cursor.getString(colImageLocalUrl));
        message.setImageSize(cursor.getString(colImageSize));
        message.setSoundUrl(cursor.getString(colSoundUrl));
        message.setSoundLocalUrl(cursor.getString(colSoundLocalUrl));
        message.setSoundLen(cursor.getLong(colSoundLen));
        message.setImageAddr(cursor.getString(colImageAddr));
        message.setLongitude(cursor.getDouble(colLongitude));
        message.setLatitude(cursor.getDouble(colLatitude));
        message.setImageUploadId(cursor.getString(colImageUploadId));
        message.setSoundUploadId(cursor.getString(colSoundUploadId));

        message.setForward(cursor.getInt(colMsgForward));
        message.setMsgState(cursor.getInt(colMsgState));
        message.setMsgDel(cursor.getInt(colIsMsgDel));
        message.setReadState(cursor.getInt(colIsRead));
        // Replaces the raw to_id set above with its TextTransformer.transform result, so callers
        // receive the transformed value rather than the stored text.
        message.setToId(TextTransformer.transform(message.getToId()));
        message.setGid(cursor.getLong(colGid));
        message.setCreateTime(cursor.getLong(colCreateTime));
        message.setUpdateTime(cursor.getLong(colUpdateTime));
        message.setAtUids(cursor.getString(colAtUids));
        message.setBtype(cursor.getInt(colBType));
        message.setSeqNo(cursor.getLong(colBurnTime));
        message.setIsRead(cursor.getInt(colIsServerReadState));
        message.setExtraData(cursor.getString(colFileLocalUrl));
        message.setRemark(cursor.getString(colFileUploadId));
        message.setDisplayTime(cursor.getLong(colLocalTime));
        message.setNickname(cursor.getString(colUserName));
        message.setAvatarUrl(cursor.getString(colUserAvatar));
        message.setRevoked(cursor.getInt(colRevoke));
        return message;
    }

    /**
     * Builds the values for inserting a new row: every column readMessage reads except _id, which
     * is left out so the database assigns it. It uses the same field-to-column pairing as
     * readMessage, for example seqNo into burn_time and remark into file_uploadid.
     */
    static ContentValues toInsertValues(final JyMessage message) {
        ContentValues values = new ContentValues();
        values.put("type", message.getMsgType());
        values.put("msgseq_local", message.getLocalSeq());
        values.put("msgseq_server", message.getServerSeq());
        values.put("creator_uid", message.getCreatorUid());
        values.put("to_type", message.getToType());
        values.put("to_id", message.getToId());
        values.put("gid", message.getGid());

        values.put("createtime", message.getCreateTime());
        values.put("updatetime", message.getUpdateTime());
        values.put("btype", message.getBtype());

        values.put("text", message.getContent());
        values.put("image_url", message.getImageUrl());
        values.put("image_local_url", message.getImageLocalUrl());
        values.put("image_size", message.getImageSize());

        values.put("sound_url", message.getSoundUrl());
        values.put("sound_local_url", message.getSoundLocalUrl());
        values.put("sound_len", message.getSoundLen());
        values.put("image_addr", message.getImageAddr());
        values.put("longitude", message.getLongitude());
        values.put("latitude", message.getLatitude());
        values.put("image_uploadid", message.getImageUploadId());
        values.put("sound_uploadid", message.getSoundUploadId());

        values.put("forward", message.getForward());
        values.put("msg_state", message.getMsgState());
        values.put("is_msgdel", message.getMsgDel());
        values.put("is_read", message.getReadState());
        values.put("burn_time", message.getSeqNo());
        // Written from getAtUidsString, while readMessage restores the stored text through
        // setAtUids.
        values.put("at_uids", message.getAtUidsString());
        values.put("server_isread", message.getIsRead());
        values.put("file_local_url", message.getExtraData());
        values.put("file_uploadid", message.getRemark());
        values.put("local_time", message.getDisplayTime());
        values.put("user_name", message.getNickname());
        values.put("user_avatar", message.getAvatarUrl());
        values.put("revert", message.getRevoked());
        return values;
    }

    /**
     * Builds the values for updating an existing row. It leaves out _id, type, creator_uid,
     * to_type, to_id, gid, btype, image_size, sound_len, image_addr, longitude, latitude,
     * is_msgdel, at_uids and local_time. An update through InsertOrUpdateMessage therefore keeps
     * their stored values whatever the JyMessage holds.
     */
    static ContentValues toUpdateValues(final JyMessage message) {
        final ContentValues values = new ContentValues();
        values.put("text", message.getContent());
        values.put("msgseq_local", message.getLocalSeq());
        values.put("msgseq_server", message.getServerSeq());
        values.put("image_url", message.getImageUrl());
        values.put("image_local_url", message.getImageLocalUrl());
        values.put("sound_url", message.getSoundUrl());
        values.put("sound_local_url", message.getSoundLocalUrl());
        values.put("image_uploadid", message.getImageUploadId());
        values.put("sound_uploadid", message.getSoundUploadId());
        values.put("msg_state", message.getMsgState());
        values.put("forward", message.getForward());
        values.put("text", message.getContent());
        values.put("is_read", message.getReadState());
        values.put("createtime", message.getCreateTime());
        values.put("updatetime", message.getUpdateTime());
        values.put("burn_time", message.getSeqNo());
        values.put("server_isread", message.getIsRead());
        values.put("file_local_url", message.getExtraData());
        values.put("file_uploadid", message.getRemark());
        values.put("user_name", message.getNickname());
        values.put("user_avatar", message.getAvatarUrl());
        values.put("revert", message.getRevoked());
        return values;
    }

    /**
     * Runs a caller-built query on t_message, passing selection, args, orderBy and limit straight
     * to the query, so the caller owns their SQL. Returns null both when no row matches and on any
     * error, never an empty list.
     */
    public List<JyMessage> getMessagesByServerMsgSeqs(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<JyMessage> list = null;
        try {
            list = (List<JyMessage>) dbExecutor.runInTransaction(false, new QueryMessagesBySeqs(this, selection, selectionArgs, orderBy, limit));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getMessagesByServerMsgSeqs exception : " + e.toString());
        }
        return list;
    }

    /**
     * Looks up one row by its _id and returns null if there is none or on error.
     */
    public JyMessage getMessageByDbId(final long dbId) {
        JyMessage message = null;
        try {
            message = (JyMessage) this.dbExecutor.runInTransaction(false, new QueryMessageByDbId(this, dbId));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getMessageByDbId exception : " + e.toString());
        }
        return message;
    }

    /**
     * Finds the message at one exact server sequence within a conversation, keyed by talk type,
     * target id and gid. The task's constructor takes targetId before talkType, the reverse of
     * this method's parameters.
     */
    public JyMessage getMessageByServerMsgId(int talkType, String targetId, long gid, double msgSeq) {
        JyMessage message = null;
        try {
            message = (JyMessage) this.dbExecutor.runInTransaction(false, new QueryMessageByServerMsgId(this, targetId, talkType, gid, msgSeq));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "isMessageExistedByServerMsgId exception : " + e.toString());
        }
        return message;
    }

    /**
     * Returns the newest message of the conversation whose server sequence is at or below msgSeq,
     * under the filters in QueryLatestMessageBefore. Returns null if there is none or on error.
     */
    public JyMessage getLatestMessageBefore(int talkType, String targetId, long gid, double msgSeq) {
        JyMessage message = null;
        try {
            message = (JyMessage) this.dbExecutor.runInTransaction(false, new QueryLatestMessageBefore(this, talkType, targetId, gid, msgSeq));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "isMessageExistedByServerMsgId exception : " + e.toString());
        }
        return message;
    }

    /**
     * Delegates to LastMessageQuery with the conversation key and id and returns whatever that
     * task yields, or null on error.
     */
    public JyMessage getMessageLowerThanId(int talkType, String targetId, long gid, long id) {
        JyMessage message = null;
        try {
            message = (JyMessage) this.dbExecutor.runInTransaction(false, new LastMessageQuery(this, talkType, targetId, gid, id));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getMessageLowerThanId exception : " + e.toString());
        }
        return message;
    }

    /**
     * A null list is ignored without touching the database. MessageUpdater does the update;
     * exceptions are logged with their stack trace and then swallowed.
     */
    public void updateSendSuccMessages(List<JyMessage> messages) {
        if (messages != null) {
            try {
                dbExecutor.runInTransaction(false, new MessageUpdater(this, messages));
            } catch (Exception e) {
                Logger.error(LOG_TAG, "updateSendSuccMessages exception : " + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs MessageInserter with true as the first runInTransaction argument and returns its list,
     * or null on error.
     */
    public List<JyMessage> insertMessages(List<JyMessage> messages) {
        List<JyMessage> list = null;
        try {
            list = (List<JyMessage>) dbExecutor.runInTransaction(true, new MessageInserter(this, messages));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "insertMessages exception : " + e.toString());
        }
        return list;
    }

    /**
     * Like insertMessages, but hands localReceiverTime to BatchInsertMessages along with the list.
     */
    public List<JyMessage> insertMessagesWithTime(List<JyMessage> messages, long localReceiverTime) {
        List<JyMessage> list = null;
        try {
            list = (List<JyMessage>) dbExecutor.runInTransaction(true, new BatchInsertMessages(this, messages, localReceiverTime));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "insertMessages exception : " + e.toString());
        }
        return list;
    }

    public void setMsgDelState(long id) {
        try {
            dbExecutor.runInTransaction(false, new MarkMessageDeleted(this, id));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setMsgDelState exception : " + e);
        }
    }

    /**
     * Sets is_msgdel to 1 on every row of one conversation instead of deleting the rows.
     * QueryLatestMessageBefore requires is_msgdel = 0, so it no longer returns them.
     */
    public void setMsgDelStateByTarget(int talkType, String targetId, long gid) {
        try {
            dbExecutor.runInTransaction(false, new SetMsgDelStateByTarget(this, talkType, targetId, gid));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setMsgDelState exception : " + e);
        }
    }

    /**
     * Deletes the row with this _id and logs how many rows went. deleteMessageById performs the
     * same delete without the count log.
     */
    public void removeMessageById(long id) {
        try {
            dbExecutor.runInTransaction(false, new RemoveMessageById(this, id));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setMsgDelState exception : " + e);
        }
    }

    /**
     * Sets is_read to 1 on the row with this _id; server_isread is not touched.
     */
    public void setMsgReadState(long id) {
        try {
            dbExecutor.runInTransaction(false, new SetMsgReadState(this, id));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setMsgReadState exception : " + e);
        }
    }

    public void deleteMessageById(long id) {
        try {
            dbExecutor.runInTransaction(false, new DeleteMessageById(this, id));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "insertMessage exception : " + e.toString());
        }
    }

    /**
     * Inserts when the message id is -1 and otherwise updates by _id. Returns the same object,
     * with its id filled in after an insert, or null on error.
     */
    public JyMessage insertOrUpdateMessage(JyMessage message) {
        JyMessage ret = null;
        try {
            ret = (JyMessage) dbExecutor.runInTransaction(false, new InsertOrUpdateMessage(this, message));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "insertMessage exception : " + e.toString());
        }
        return ret;
    }

    /**
     * A null or empty uploadId returns null before any query runs. Otherwise the method returns
     * every row whose image, sound or file upload id equals it, or null if none match or on error.
     */
    public List<JyMessage> getMessagesByUploadId(String uploadId) {
        if (TextUtils.isEmpty(uploadId)) {
            return null;
        }
        try {
            return (List<JyMessage>) dbExecutor.runInTransaction(false, new QueryMessagesByUploadId(this, uploadId));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getMessageByUploadId exception : " + e.toString());
        }
        return null;
    }

    /**
     * Looks up a message by msgseq_local. If several rows share that value, only the first row the
     * query yields is returned.
     */
    public JyMessage getMessageByLocalMsgId(final long localMsgId) {
        JyMessage message = null;
        try {
            message = (JyMessage) dbExecutor.runInTransaction(false, new QueryMessageByLocalMsgId(this, localMsgId));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getMessageByLocalMsgId exception : " + e.toString());
        }
        return message;
    }

    /**
     * Sets server_isread to 1 on the rows of one conversation that sit at msgSeq.
     */
    public void markSendingMsgFailed(int talkType, String targetId, long gid, double msgSeq) {
        try {
            // The constructor takes the sequence before gid, the reverse of this method's
            // parameter order.
            dbExecutor.runInTransaction(false, new MarkSendingMsgFailed(this, talkType, targetId, msgSeq, gid));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setSendingMsgFailed exception : " + e.toString());
        }
    }
}
