/*
 * Parses home screen data: the banner and lesson arrays become BannerEntity and LessonEntity
 * lists, and the raw data JSON is kept as a string.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.banner.BannerEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerHttpResponseHomeEntity extends ServerHttpResponseEntity
{
    private List<LessonEntity> lessonList;

    private List<BannerEntity> bannerList;

    private String json;

    public ServerHttpResponseHomeEntity(int requestCode)
    {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData)
    {
        super.parseData(jsonData);
        // The raw data text is returned by getJson and is not included in toString.
        this.json = jsonData.toString();
        // Both lists are created before the arrays are checked, so after parseData they are empty
        // rather than null when keys are missing; before parseData, as on an error response, they
        // are null.
        bannerList = new ArrayList<>();
        lessonList = new ArrayList<>();

        JSONArray jsonArray = jsonData.optJSONArray("banner");
        JSONArray lessonArray = jsonData.optJSONArray("lesson");
        if (jsonArray != null && jsonArray.length() > 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // optJSONObject yields null for a non-object element, and that null is passed to
                // the constructor.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                bannerList.add(new BannerEntity(jsonObject));
            }
        }

        if (lessonArray != null && lessonArray.length() > 0)
        {
            for (int i = 0; i < lessonArray.length(); i++)
            {
                JSONObject lessonObject = lessonArray.optJSONObject(i);
                lessonList.add(new LessonEntity(lessonObject));
            }
        }
    }

    public String getJson()
    {
        return json;
    }

    public List<LessonEntity> getLessonList()
    {
        return lessonList;
    }

    public List<BannerEntity> getBannerList()
    {
        return bannerList;
    }

    @Override
    public String toString()
    {
        return "ServerHttpResponseHomeEntity{" +
                "lessonList=" + lessonList +
                ", bannerList=" + bannerList +
                "} " + super.toString();
    }
}
