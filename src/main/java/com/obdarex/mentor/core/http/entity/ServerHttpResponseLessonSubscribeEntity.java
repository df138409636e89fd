/*
 * Parses a subscription response. After the base envelope is read, each object in "list" becomes a
 * Mentor, added in the order the server sent them; getLessons returns that list itself.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.Mentor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅列表 (/lesson/subscribe): the subscribed lessons, each with its latest chapters.
 */
public class ServerHttpResponseLessonSubscribeEntity extends ServerHttpResponseEntity {

    /**
     * Empty, never null, when "list" is missing.
     */
    private List<Mentor> lessons = new ArrayList<>();

    public ServerHttpResponseLessonSubscribeEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    protected void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // An element that is not an object ends parsing early and leaves only the mentors before
        // it. For example, if element 2 is bad, the list holds 2 entries and the error is only
        // printed.
        try {
            JSONArray jsonArray = jsonData.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    lessons.add(new Mentor(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Mentor> getLessons() {
        return lessons;
    }
}
