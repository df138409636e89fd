/*
 * Holds a server notice parsed from the payload's "msg" object; notice stays null when "msg" is
 * absent. Notice copies the content type, notice type, date, data string, sender and group id.
 * Missing numbers default to 0, and the data string is read through JsonUtils.getString.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器通知消息
 */
public class NotifyResponse extends ResponseMessage {

    private Notice notice;

    public Notice getNotice() {
        return notice;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        JSONObject message = jsonObject.optJSONObject("msg");
        if (message != null) {
            notice = new Notice(message);
        }
    }

    public static class Notice {
        private int contentType;
        private int noticeType;
        private long date;
        private String data;
        private long from;
        private long groupId;

        public int getContentType() {
            return contentType;
        }

        public Notice(JSONObject json) {
            contentType = json.optInt("ctype");
            noticeType = json.optInt("ntype");
            date = json.optLong("cdate");
            data = JsonUtils.getString(json, "data");
            from = json.optLong("from");
            groupId = json.optLong("gid");
        }
    }
}
