/*
 * Holds one lesson's details, filled either from a JSON object or through setters after the
 * no-argument constructor. The JSON constructor reads every field except visible, which stays
 * false until setVisible is called. copy and clone both make a shallow field-by-field copy through
 * Object.clone, so the copy shares its String references with the source.
 */
package com.obdarex.mentor.core.http.entity.lesson;

import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: LessonEntity
 * @Description: 课程信息实体类
 */
public class LessonEntity implements Serializable, Cloneable {


    /**
     * clone hands the work to copy, which catches CloneNotSupportedException itself, so this
     * method never actually throws it despite its signature.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public LessonEntity copy() {
        LessonEntity result = null;
        try {
            // Because the class implements Cloneable, super.clone copies each field value into a
            // new instance of the same class.
            result = (LessonEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning fails, the method returns this same instance rather than null, so callers
            // always get a usable object.
            result = this;
        }
        return result;
    }


    private long id;    //课程序号
    private long uid;    //发课老师userid

    private String title;         //课程TITLE
    private int    payType;       //支付方式
    private String name;          //课程名称
    private String nick;          //导师名称
    private String occupation;    //导师个人信息
    private String cover;         //封面地址
    private String about;         //课程简介
    private int    chapterNum;    //章节数量
    private int    studentNum;     //学生数量
    /**
     * The price is kept as the string sent in the JSON and is never parsed into a number here.
     */
    private String       price;         //课程价格
    private boolean      visible;       //是否隐藏
    private boolean      permission;    //学生是否有进入课程的权限
    private long         createTime;    //课程发布时间


    public LessonEntity() {

    }

    /**
     * 课程类构造方法
     *
     * @param jsonObject 课程jsonobject
     */
    public LessonEntity(JSONObject jsonObject) {

        // Missing numeric keys become 0 and a missing permission key becomes false, because
        // optLong, optInt and optBoolean return those defaults.
        this.id = jsonObject.optLong("id");
        this.uid = jsonObject.optLong("uid");
        this.title = JsonUtils.getString(jsonObject, "title");
        this.payType = jsonObject.optInt("payType");
        this.name = JsonUtils.getString(jsonObject, "name");
        this.nick = JsonUtils.getString(jsonObject, "nick");
        this.occupation = JsonUtils.getString(jsonObject, "occupation");
        this.cover = JsonUtils.getString(jsonObject, "cover");
        this.about = JsonUtils.getString(jsonObject, "about");
        this.chapterNum = jsonObject.optInt("chapterNum");
        this.studentNum = jsonObject.optInt("studentNum");
        this.price = JsonUtils.getString(jsonObject, "price");
        this.permission = jsonObject.optBoolean("permission");
        this.createTime = jsonObject.optLong("createTime");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getNick() {
        return nick;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccupation() {
        return occupation;
    }

    @Override
    public String toString() {
        // toString leaves out nick, occupation, visible, permission and createTime, so log output
        // does not show them.
        return "LessonEntity{" +
                "id=" + id +
                ", uid=" + uid +
                ", cover='" + cover + '\'' +
                ", about='" + about + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", payType=" + payType +
                ", price='" + price + '\'' +
                ", chapterNum=" + chapterNum +
                ", studentNum=" + studentNum +
                '}';
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPermission() {
        return permission;
    }
}
