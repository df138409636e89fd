/*
 * Reads unread counters for three kinds of message: notice, comment and subscribe. Each comes from
 * its own nested object holding a "time" and a "count", and this parseData does not call the
 * superclass version.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseMsgUnreadEntity extends ServerHttpResponseEntity {

    private long noticeTime;
    private long commentTime;
    private long subscribeTime;

    private long noticeCount;
    private long commentCount;
    private long subscribeCount;

    public ServerHttpResponseMsgUnreadEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject data) {
        // A null argument or a missing nested object leaves the matching fields at zero, and
        // optLong gives 0 for a missing or non-numeric key, so a block like {"count": 3} sets the
        // count to 3 and the time to 0.
        if (data != null) {
            JSONObject notice = data.optJSONObject("notice");
            if (notice != null) {
                noticeTime = notice.optLong("time");
                noticeCount = notice.optLong("count");
            }

            JSONObject comment = data.optJSONObject("comment");
            if (comment != null) {
                commentTime = comment.optLong("time");
                commentCount = comment.optLong("count");
            }

            JSONObject subscribe = data.optJSONObject("subscribe");
            if (subscribe != null) {
                subscribeTime = subscribe.optLong("time");
                subscribeCount = subscribe.optLong("count");
            }
        }
    }

    public long getNoticeCount() {
        return noticeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }
}
