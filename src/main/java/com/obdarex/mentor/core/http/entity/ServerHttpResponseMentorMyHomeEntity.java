/*
 * Passes the entire data object to MentorProfile; the mentor stays null if the response carried no
 * data object or a non-zero code.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;

import org.json.JSONObject;

public class ServerHttpResponseMentorMyHomeEntity extends ServerHttpResponseEntity {

    private MentorProfile mentor;

    public ServerHttpResponseMentorMyHomeEntity(int requestCode) {
        super(requestCode);
    }


    @Override
    public void parseData(JSONObject jsonData) {
        mentor = new MentorProfile(jsonData);
    }

    public MentorProfile getMentor() {
        return mentor;
    }
}
