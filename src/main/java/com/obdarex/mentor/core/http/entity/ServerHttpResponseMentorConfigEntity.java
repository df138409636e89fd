/*
 * Parses a mentor's initial configuration: three flags and a MentorProfile built from the data's
 * "mentor" object.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;

import org.json.JSONObject;

/**
 * 导师的配置初始配置
 */
public class ServerHttpResponseMentorConfigEntity extends ServerHttpResponseEntity {

    /**
     * 字段: isMentor, haveLearned, mentor, mentorInitialized
     */

    private boolean isMentor;
    private boolean mentorInitialized;
    private boolean haveLearned;
    private MentorProfile mentor;

    public ServerHttpResponseMentorConfigEntity(int requestCode) {
        super(requestCode);
    }

    public MentorProfile getMentor() {
        return mentor;
    }

    @Override
    protected void parseData(JSONObject jsonData) {
        // The base class only calls parseData with a non-null object, so this check matters only
        // for direct callers.
        if (jsonData != null) {
            isMentor = jsonData.optBoolean("isMentor");
            haveLearned = jsonData.optBoolean("haveLearned");
            mentorInitialized = jsonData.optBoolean("mentorInitialized");

            // The profile is created whenever parsing runs, and updateMentor receives null when
            // "mentor" is missing; missing flags read as false.
            mentor = new MentorProfile();
            JSONObject jsonMentor = jsonData.optJSONObject("mentor");
            mentor.updateMentor(jsonMentor);
        }
    }

    public boolean isMentor() {
        return isMentor;
    }

    public boolean haveLearned() {
        return haveLearned;
    }


    public boolean isMentorInitialized() {
        return mentorInitialized;
    }
}
