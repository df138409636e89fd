/*
 * Carries the chapter id, comment id and action of a comment like request. ChapterCommentManager
 * copies them back from the request params, so subscribers can match the result to the comment on
 * screen.
 */
package com.obdarex.mentor.core.event;

/**
 * Answer to a comment like. Action 0 is a like, 1 takes it back.
 */
public class CommentLikeEvent extends BaseEvent {

    private long chapterId;
    private long commentId;
    /**
     * The value sent as a long by likeComment, read back as an int.
     */
    private int action;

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

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
