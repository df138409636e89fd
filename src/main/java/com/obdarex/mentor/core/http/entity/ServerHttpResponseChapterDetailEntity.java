/*
 * Builds the chapter Lesson from the data's "chapter" object, then copies lessonName and
 * pricePreMonth into it from the top level of the data.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponseChapterDetailEntity extends ServerHttpResponseEntity
{
    /**
     * 课时详情
     */
    private Lesson chapter;

    public ServerHttpResponseChapterDetailEntity(int requestCode)
    {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData)
    {
        JSONObject jsonObject = jsonData.optJSONObject("chapter");
        // optJSONObject returns null when "chapter" is absent, and that null is passed to Lesson
        // as is.
        chapter = new Lesson(jsonObject);

        chapter.setLessonName(JsonUtils.getString(jsonData, "lessonName"));
        chapter.setPricePreMonth(JsonUtils.getString(jsonData, "pricePreMonth"));
    }

    public Lesson getChapter() {
        return chapter;
    }
}
