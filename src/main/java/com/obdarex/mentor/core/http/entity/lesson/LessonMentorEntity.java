/*
 * Holds one mentor listed under a lesson, read from JSON: title, occupation, sort, cover, name and
 * avatar. Only the user id, occupation, name and avatar have getters.
 */
package com.obdarex.mentor.core.http.entity.lesson;

import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: LessonMentorEntity
 * @Description: 课程的导师列表
 */
public class LessonMentorEntity implements Serializable {

    private String userId;    //导师account
    private String title;    //导师title
    private String occupation;    //导师简介
    private int    sort;     //课程内顺序
    private String cover;    //导师简介背景
    private String name;     //导师name
    private String avatar;     //导师头像

    public LessonMentorEntity() {

    }

    public LessonMentorEntity(JSONObject jsonObject) {

        // The JSON key uid is read as a string into userId, unlike LessonEntity, which reads its
        // uid as a long.
        this.userId = JsonUtils.getString(jsonObject, "uid");
        this.title = JsonUtils.getString(jsonObject, "title");
        this.occupation = JsonUtils.getString(jsonObject, "occupation");
        // sort is 0 when the key is absent or not numeric, since that is what optInt returns.
        this.sort = jsonObject.optInt("sort");
        this.cover = JsonUtils.getString(jsonObject, "cover");
        this.name = JsonUtils.getString(jsonObject, "name");
        this.cover = JsonUtils.getString(jsonObject, "cover");
        this.avatar = JsonUtils.getString(jsonObject, "avatar");
    }

    public String getUserId() {
        return userId;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
