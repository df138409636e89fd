/*
 * Mutable record of one login: credentials and their expiry values, the user-info JSON text, and
 * the mentor flags and profile. copy is the basis of cloning. It takes a shallow field copy from
 * Object.clone and then replaces mentorHome with the result of that profile's own copy method.
 */
package com.obdarex.mentor.core.contact;

import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;

public class UserAccount implements Cloneable {
    public String uid;
    public String token;
    public String devId;
    /**
     * 1 for a new user and 0 otherwise, as AccountHelper sets it.
     */
    public int newUser;
    public long accessExpiresIn;
    public String refreshToken;
    public long refreshExpiresIn;
    /**
     * JSON text that LoginUserDataSource parses into a ContactInfo.
     */
    public String userInfo;
    public int userType;
    public boolean isMentor;
    public boolean hasLearned;
    public boolean mentorInitialized;
    public MentorProfile mentorHome;

    /**
     * Delegates to copy, which catches the clone exception itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void reset() {
        uid = null;
        token = null;
        devId = null;
        newUser = 0;
        accessExpiresIn = 0;
        refreshExpiresIn = 0;
        refreshToken = null;
        userType = 0;
        userInfo = null;
        isMentor = false;
        hasLearned = false;
        mentorInitialized = false;
        mentorHome = null;
    }

    /**
     * Lists the login fields only; the mentor flags and profile are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("uid = " + uid + "\n");
        sb.append("token = " + token + "\n");
        sb.append("devid = " + devId + "\n");
        sb.append("newuser = " + newUser + "\n");
        sb.append("accessexpiresin = " + accessExpiresIn + "\n");
        sb.append("refreshexpiresin = " + refreshExpiresIn + "\n");
        sb.append("refreshtoken = " + refreshToken + "\n");
        sb.append("userType = " + userType + "\n");
        sb.append("userInfo = " + userInfo + "\n");
        return sb.toString();
    }

    public UserAccount copy() {
        UserAccount account;
        try {
            account = (UserAccount) super.clone();
            if (mentorHome != null) {
                account.mentorHome = mentorHome.copy();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The class implements Cloneable, so Object.clone does not throw here. This fallback
            // would return the same object rather than a copy.
            account = this;
        }
        return account;
    }
}
