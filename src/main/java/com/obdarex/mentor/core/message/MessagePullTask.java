package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.util.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Reads one page of a chat from the local store and posts it. type 2 reads newer than lastId, 4
 * reads older, and 32 reads unread.
 */
class MessagePullTask implements Runnable {
    
    final MessageSyncManager outer;
    final int type;
    final int toType;
    final String toId;
    final long gid;
    final int pageSize;
    final long lastId;

    MessagePullTask(MessageSyncManager outer, int type, int toType, String toId, long gid, int pageSize, long lastId) {
        this.outer = outer;
        this.type = type;
        this.toType = toType;
        this.toId = toId;
        this.gid = gid;
        this.pageSize = pageSize;
        this.lastId = lastId;
    }

    @Override
    public void run() {
        JyMessage markMessage = null;
        MessageRecord messageRecord = null; // unread
        // For unread pulls, the mark message is found by mark id when that is positive, otherwise
        // by the mark's server sequence.
        if (type == 32) {
            messageRecord = outer.getMessageDatabase().getUnreadStore().query(toType, toId, gid);
            if (messageRecord != null) {
                if (messageRecord.getSortKey() > 0) {
                    markMessage = outer.getMessageDatabase().getMessageDao().getMessageLowerThanId(messageRecord.getSourceType(), messageRecord.getTitle(), messageRecord.getStartTime(), messageRecord.getSortKey());
                } else {
                    markMessage = outer.getMessageDatabase().getMessageDao().getLatestMessageBefore(messageRecord.getSourceType(), messageRecord.getTitle(), messageRecord.getStartTime(), messageRecord.getEndTime());
                }
            }
        }
        String selection = null;
        String[] selectionArgs = null;
        String limit = null;
        StringBuilder temp = new StringBuilder();
        // Values go in as bound arguments. Only fixed column names and constants are concatenated.
        temp.append("to_id").append("=? AND ").append("to_type").append("=? AND ").append("gid").append("=?");
        switch (type) {
            case 2: // load fresh messages in a chat
                temp.append(" AND ").append("_id").append(">?");
                selectionArgs = new String[] { String.valueOf(toId), String.valueOf(toType), String.valueOf(gid), String.valueOf(lastId) };
                break;
            case 4: // fetch history messages in a chat
                temp.append(" AND ").append("_id").append("<?");
                selectionArgs = new String[] { String.valueOf(toId), String.valueOf(toType), String.valueOf(gid), String.valueOf(lastId) };
                limit = String.valueOf(pageSize);
                break;
            case 32: // fetch unread messages in a chat
            {
                selectionArgs = new String[] { String.valueOf(toId), String.valueOf(toType), String.valueOf(gid) };
                long requestSize = ( messageRecord == null ) ? 0 : messageRecord.getFileSize();
                // Fetches the unread count plus one page. For example, 5 unread with pageSize 20
                // gives a limit of 25. A negative count falls back to pageSize.
                limit = String.valueOf(Math.max(pageSize, requestSize + pageSize));
            }
            break;
        }
        temp.append(" AND ").append("is_msgdel").append("=0 AND ").append("type").append("!=").append(101)
                .append(" AND ").append("server_isread").append("!=").append(1);
        selection = temp.toString();
        long begtime = System.currentTimeMillis();
        // Queries newest first so the limit keeps the latest rows, then reverses them into
        // oldest-first order.
        List<JyMessage> resultMessages = outer.getMessageDatabase().getMessageDao().getMessagesByServerMsgSeqs(selection, selectionArgs, "_id DESC", limit);

        Logger.log("QLoveSocket", "view pull msg time : " + (System.currentTimeMillis() - begtime));
        if (resultMessages != null) {
            Collections.reverse(resultMessages);
        }

        // make sure unread mark set with exactly last unread message
        JyMessage unreadMask = markMessage;
        // When there are unread messages but no mark was found, the oldest message on the page
        // becomes the mark.
        if (messageRecord != null && messageRecord.getFileSize() > 0 && markMessage == null && type == 32) {
            unreadMask = resultMessages != null && resultMessages.size()> 0 ? resultMessages.get(0) : null;
        }
        outer.postMessageEventExt(toType, toId, gid, resultMessages, type, lastId,
                messageRecord == null ? 0 : (int) messageRecord.getFileSize(), unreadMask,
                messageRecord == null ? null : messageRecord.getExtra());
    }

}
