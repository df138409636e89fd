/*
 * Holds a mentor's own profile for editing and sending back, together with student and income
 * figures and a list of LessonEntity items. The JSON constructor reads the profile fields from a
 * nested mentor object, and the figures and the list from the outer object. updateMentor refreshes
 * the editable fields from a flat object, and toJson writes those same fields back out as text.
 * copy and clone return a shallow copy for editing.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MentorProfile implements Serializable, Cloneable {
    private String uid;
    private String occupation;
    private int sort;
    private String cover;
    private String about;
    private String title;
    private int studentNum;
    private int yesterdayStudentNum;
    private int income;
    private int yesterdayIncome;
    private List<LessonEntity> entries = new ArrayList<>();
    private String name;
    private String avatar;
    private String videoIntro;
    private String pricePerMonth;
    private String lessonName;
    private boolean edited;

    /**
     * Delegates to copy, so the checked exception declared here is never thrown by this body.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public MentorProfile() {

    }

    public MentorProfile(JSONObject jsonBody) {
        // When the mentor object is missing, its string fields stay null and sort stays 0. The
        // figures and the list below are still read from the outer object.
        JSONObject mentorBody = jsonBody.optJSONObject("mentor");
        if (mentorBody != null) {
            uid = JsonUtils.optString(mentorBody, "uid");
            occupation = JsonUtils.optString(mentorBody, "occupation");
            sort = mentorBody.optInt("sort");
            cover = JsonUtils.optString(mentorBody, "cover");
            about = JsonUtils.optString(mentorBody, "about");
            name = JsonUtils.optString(mentorBody, "name");
            avatar = JsonUtils.optString(mentorBody, "avatar");
            title = JsonUtils.optString(mentorBody, "title");
            videoIntro = JsonUtils.optString(mentorBody, "videoIntro");
            pricePerMonth = JsonUtils.optString(mentorBody, "pricePerMonth");
            lessonName = JsonUtils.optString(mentorBody, "lessonName");
        }

        studentNum = jsonBody.optInt("studentNum");
        yesterdayStudentNum = jsonBody.optInt("yesterdayStudentNum");
        income = jsonBody.optInt("income");
        yesterdayIncome = jsonBody.optInt("yesterdayIncome");
        // Entries come from the outer object's "list" array and are appended to the list that the
        // field initializer created.
        parseEntries(jsonBody, "list");
    }

    /**
     * Overwrites only the eight fields that toJson writes, reading them from a flat object. uid,
     * pricePerMonth, lessonName and the figures are kept. A missing sort key sets sort to 0, and
     * each string takes whatever JsonUtils.optString returns for a missing key.
     */
    public void updateMentor(JSONObject jsonObject) {
        if (jsonObject != null) {
            occupation = JsonUtils.optString(jsonObject, "occupation");
            sort = jsonObject.optInt("sort");
            cover = JsonUtils.optString(jsonObject, "cover");
            about = JsonUtils.optString(jsonObject, "about");
            title = JsonUtils.optString(jsonObject, "title");
            name = JsonUtils.optString(jsonObject, "name");
            avatar = JsonUtils.optString(jsonObject, "avatar");
            videoIntro = JsonUtils.optString(jsonObject, "videoIntro");
        }
    }

    /**
     * Returns JSON text, not a JSONObject. org.json removes a key when put is given a null value,
     * so unset string fields are left out instead of being written as null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("occupation", occupation);
            jsonObject.put("sort", sort);
            jsonObject.put("cover", cover);
            jsonObject.put("about", about);
            jsonObject.put("title", title);
            jsonObject.put("name", name);
            jsonObject.put("avatar", avatar);
            jsonObject.put("videoIntro", videoIntro);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The second argument is the key of the array to read; the constructor passes "list".
     */
    private void parseEntries(JSONObject jsonBody, String type) {
        JSONArray jsonArray = jsonBody.optJSONArray(type);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject body = jsonArray.optJSONObject(i);
                entries.add(new LessonEntity(body));
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPricePerMonth() {
        return pricePerMonth;
    }

    public void setPricePerMonth(String pricePerMonth) {
        this.pricePerMonth = pricePerMonth;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public List<LessonEntity> getEntries() {
        return entries;
    }

    public String getVideoIntro() {
        return videoIntro;
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the same entries list as this
     * object. Adding to or removing from one list changes both, while assigning a string field on
     * the copy leaves the original alone.
     */
    public MentorProfile copy() {
        MentorProfile copy;
        try {
            copy = (MentorProfile) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
            // If cloning failed, the caller would get this same object, and edits meant for a copy
            // would reach the original.
            copy = this;
        }
        return copy;
    }
}
