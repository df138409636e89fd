/*
 * Parses search results into three lists, mentors, lessons and chapters, from the "mentor",
 * "lesson" and "chapter" arrays of the same data object. Each array is handled the same way: it is
 * skipped when missing or empty, and otherwise every element is wrapped in its entity type and
 * appended.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.teacher.MentorInfoEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerHttpResponseSearchResultEntity extends ServerHttpResponseEntity {

    /**
     * The three lists are created with the object, so the getters never return null.
     */
    private List<MentorInfoEntity> mentors = new ArrayList<>();

    private List<LessonEntity> lessons = new ArrayList<>();

    private List<Lesson> chapters = new ArrayList<>();

    public ServerHttpResponseSearchResultEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject object) {
        // Results are appended, not replaced, so parsing twice into one instance would repeat
        // every entry.
        JSONArray data = object.optJSONArray("mentor");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null rather than throwing for a non-object element, which
                // is why this method needs no JSONException handling.
                MentorInfoEntity cellItemData = new MentorInfoEntity(data.optJSONObject(i));
                mentors.add(cellItemData);
            }
        }

        data = object.optJSONArray("lesson");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                LessonEntity cellItemData = new LessonEntity(data.optJSONObject(i));
                lessons.add(cellItemData);
            }
        }

        data = object.optJSONArray("chapter");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                Lesson cellItemData =new Lesson(data.optJSONObject(i));
                chapters.add(cellItemData);
            }
        }
    }

    public List<MentorInfoEntity> getMentors() {
        return mentors;
    }

    public List<Lesson> getChapters() {
        return chapters;
    }

    public List<LessonEntity> getLessons() {
        return lessons;
    }
}
