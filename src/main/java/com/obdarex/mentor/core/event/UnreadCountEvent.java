/*
 * Carries two int counters beside the inherited code. The event only holds them, so a subscriber
 * shows the comment and notice badges from these values exactly as set.
 */
package com.obdarex.mentor.core.event;

/**
 * Unread comment and notice counts for the message page.
 */
public class UnreadCountEvent extends BaseEvent {

    private int commentCount;
    private int noticeCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }
}
