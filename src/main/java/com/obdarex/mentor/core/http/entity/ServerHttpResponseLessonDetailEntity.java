/*
 * Parses lesson detail data: the lesson, its mentor, and a list of Lesson objects built from
 * "freeList".
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerHttpResponseLessonDetailEntity extends ServerHttpResponseEntity
{
    /**
     * 课程详情
     */
    private LessonEntity lesson;

    /**
     * 导师信息
     */
    private LessonMentorEntity mentor;

    private List<Lesson> freeList;


    public ServerHttpResponseLessonDetailEntity(int requestCode)
    {
        super(requestCode);
        // freeList is created here, so getFreeList never returns null, even when parseData does
        // not run.
        freeList = new ArrayList<>();
    }

    @Override
    public void parseData(JSONObject jsonData)
    {
        // mentor and lesson stay null when their objects are absent from the data.
        JSONObject mentorJson = jsonData.optJSONObject("mentor");
        if (mentorJson != null)
        {
            mentor = new LessonMentorEntity(mentorJson);
        }

        JSONObject jsonObject = jsonData.optJSONObject("lesson");
        if(jsonObject!=null){
            lesson = new LessonEntity(jsonObject);
        }


        // Each element of "freeList" becomes a Lesson, and a non-object element reaches the
        // constructor as null.
        JSONArray jsonArray = jsonData.optJSONArray("freeList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.optJSONObject(i);
                freeList.add(new Lesson(object));
            }
        }


    }

    public LessonMentorEntity getMentor()
    {
        return mentor;
    }

    public LessonEntity getLesson() {
        return lesson;
    }

    public List<Lesson> getFreeList()
    {
        return freeList;
    }
}
