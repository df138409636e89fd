/*
 * Parses a notice list response into NoticeEntity objects taken from the top-level "list" array,
 * after the base class's parseData has run.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.message.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHttpResponseNoticeListEntity extends ServerHttpResponseEntity {

    /**
     * Starts as an empty list, so getNotices returns a non-null list when "list" is absent or
     * empty.
     */
    private List<NoticeEntity> notices = new ArrayList<NoticeEntity>();

    public ServerHttpResponseNoticeListEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        super.parseData(object);

        try {
            JSONArray ms = object.optJSONArray("list");
            if (ms != null && ms.length() > 0) {
                // The list is replaced rather than appended to, so a second parse drops earlier
                // notices, and if getJSONObject throws on an element the list keeps only the items
                // read before it.
                notices = new ArrayList<NoticeEntity>(ms.length());
                for (int i = 0; i < ms.length(); i++)
                    notices.add(new NoticeEntity(ms.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<NoticeEntity> getNotices() {
        return notices;
    }
}
