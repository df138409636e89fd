/*
 * Holds a mentor's profile read from one JSON object: user id, short and long introductions, pay
 * type, chapter and student counts, name, avatar, current lesson name, title and sort. Only the
 * user id, name, avatar, occupation and title have getters. The no-argument constructor leaves all
 * fields null or 0.
 */
package com.obdarex.mentor.core.http.entity.teacher;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * @ClassName: MentorInfoEntity
 * @Description: 导师个人信息实体类
 */
public class MentorInfoEntity {

    private String userId;    //导师accountId
    private String occupation;     //导师简介
    private String about;    //导师简介详情
    private int    payType;       //支付方式
    private int    chapterNum;    //章节数量
    private int studentNum; //学生数量
    private String name;    //导师姓名
    private String avatar;    //导师头像地址
    private String lessonName;    //导师目前课程title
    private String title;    //导师目前担任课程信息
    private int    sort;

    public MentorInfoEntity(){

    }
    public MentorInfoEntity(JSONObject jsonObject){

        // uid is read as a string, the same way LessonMentorEntity reads it into userId.
        this.userId = JsonUtils.getString(jsonObject, "uid");
        this.occupation = JsonUtils.getString(jsonObject, "occupation");
        this.about = JsonUtils.getString(jsonObject, "about");
        // payType, chapterNum, studentNum and sort become 0 when their keys are missing.
        this.payType = jsonObject.optInt("payType");
        this.chapterNum = jsonObject.optInt("chapterNum");
        this.studentNum = jsonObject.optInt("studentNum");
        this.name = JsonUtils.getString(jsonObject, "name");
        this.avatar = JsonUtils.getString(jsonObject, "avatar");
        this.lessonName = JsonUtils.getString(jsonObject, "lessonName");
        this.title = JsonUtils.getString(jsonObject, "title");
        this.sort = jsonObject.optInt("sort");
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getTitle() {
        return title;
    }
}
