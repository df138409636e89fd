/*
 * Carries the result of a chapter like, filled by ChapterCommentManager from the request's
 * chapterId and action params.
 */
package com.obdarex.mentor.core.event;

/**
 * Answer to a chapter like. Action 0 is a like, 1 takes it back.
 */
public class ChapterLikeEvent extends BaseEvent {

    private long chapterId;
    /**
     * Echoes the action that was sent, so a failed request still tells which toggle failed.
     */
    private int action;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
