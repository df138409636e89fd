/*
 * Represents a mentor with profile text, an unread count, and the chapters parsed in array order
 * from a chapterList array into Lesson objects. lastActive is not read from JSON; it changes only
 * through its setter.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class Mentor implements Serializable {
    private long mentorId;
    private String name;
    private String occupation;
    private String cover;
    /**
     * Starts empty and has no setter, so after construction it changes only through the list that
     * getLessons returns.
     */
    private List<Lesson> lessons = new ArrayList<Lesson>();
    private String nick;
    private int unreadNum;
    private long lastActive;

    public Mentor() {
    }

    public Mentor(JSONObject body) {
        // The id comes from the "id" key, not from "mentorId". Missing numbers read as 0.
        mentorId = body.optLong("id");
        name = JsonUtils.optString(body, "name");
        nick = JsonUtils.optString(body, "nick");
        occupation = JsonUtils.optString(body, "occupation");
        cover = JsonUtils.optString(body, "cover");
        unreadNum = body.optInt("unreadNum");

        JSONArray jsonArray = body.optJSONArray("chapterList");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonBody;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonBody = jsonArray.optJSONObject(i);
                // optJSONObject gives null for elements that are not objects. Those elements are
                // skipped, so lesson positions can differ from array indexes.
                if (jsonBody != null) {
                    lessons.add(new Lesson(jsonBody));
                }
            }
        }
    }

    public long getMentorId() {
        return mentorId;
    }

    public void setMentorId(long mentorId) {
        this.mentorId = mentorId;
    }

    public String getName() {
        return name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getNick() {
        return nick;
    }

    public String getCover() {
        return cover;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public long getLastActive() {
        return lastActive;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }

}
