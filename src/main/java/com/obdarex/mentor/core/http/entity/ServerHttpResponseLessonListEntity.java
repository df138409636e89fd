/*
 * Parses the data's "lesson" array into a list of LessonEntity objects.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表
 */
public class ServerHttpResponseLessonListEntity extends ServerHttpResponseEntity {


    private List<LessonEntity> lessonList;

    public ServerHttpResponseLessonListEntity(int requestCode) {
        super(requestCode);
    }


    @Override
    protected void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        try {
            JSONArray jsonArray = jsonData.optJSONArray("lesson");
            if (jsonArray != null && jsonArray.length() > 0) {
                // lessonList is created only for a non-empty array, so otherwise it stays null and
                // callers must check it.
                lessonList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for a non-object element, and the catch keeps the
                    // entries parsed before it. For example, [obj, 5, obj] leaves one entry, and
                    // the result code stays 0.
                    lessonList.add(new LessonEntity(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<LessonEntity> getLessonList() {
        return lessonList;
    }
}
