/*
 * Parses a chapter list response. The base class parses the common envelope first, then parseData
 * turns each object in the "list" array into a Lesson and appends it in server order.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑章节列表 (/chapter/list): one page of a lesson's chapters.
 */
public class ServerHttpResponseLessonChapterListEntity extends ServerHttpResponseEntity {

    /**
     * Empty, never null, when "list" is missing.
     */
    private List<Lesson> chapters = new ArrayList<>();

    public ServerHttpResponseLessonChapterListEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    protected void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // A bad element stops the loop but keeps the chapters parsed before it, and the exception
        // is only printed. For example, a failure at index 3 leaves 3 chapters.
        try {
            JSONArray jsonArray = jsonData.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    chapters.add(new Lesson(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Lesson> getChapters() {
        return chapters;
    }
}
