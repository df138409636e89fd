/*
 * Carries the chapter and comment ids of a delete request, copied from its params by
 * ChapterCommentManager, with the inherited result code. A list can use them to find and drop that
 * comment.
 */
package com.obdarex.mentor.core.event;

/**
 * Answer to a comment delete.
 */
public class CommentDeleteEvent extends BaseEvent {

    private long chapterId;
    private long commentId;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
