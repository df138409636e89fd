/*
 * Five separate long counters, one per badge source. The event does no summing or clamping, so a
 * subscriber adds dynamic, comment and notify itself. For example, counts 2, 3 and 1 give a
 * message tab badge of 6.
 */
package com.obdarex.mentor.core.event;

/**
 * Badge counts for the main tabs: the message tab shows dynamic + comment + notify, the course
 * tab the course count and the user tab the user count.
 */
public class ListEvent extends BaseEvent {

    /**
     * Each value passes through exactly as it was set.
     */
    private long dynamicNum;
    private long commentNum;
    private long notifyNum;
    private long courseNum;
    private long userNum;

    public long getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(long dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public long getNotifyNum() {
        return notifyNum;
    }

    public void setNotifyNum(long notifyNum) {
        this.notifyNum = notifyNum;
    }

    public long getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(long courseNum) {
        this.courseNum = courseNum;
    }

    public long getUserNum() {
        return userNum;
    }

    public void setUserNum(long userNum) {
        this.userNum = userNum;
    }
}
