/*
 * Posted by ChapterCommentManager for a comment submit. The payload is set only when the response
 * was parsed as a ServerHttpResponseChapterCommentEntity, so on errors it stays null and only the
 * chapter id and code can be used.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.http.entity.mentor.Comment;

/**
 * Answer to a submitted comment. The sync time field carries the chapter id, and the payload is
 * the comment as the server stored it.
 */
public class SyncEvent extends BaseEvent {

    private long syncTime;
    private Comment payload;

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public Comment getPayload() {
        return payload;
    }

    public void setPayload(Comment payload) {
        this.payload = payload;
    }
}
