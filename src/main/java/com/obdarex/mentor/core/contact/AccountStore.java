/*
 * Converts a UserAccount to a single JSON string kept under the preference key key_login_userinfo,
 * and parses it back. saveAccount builds the whole string each time and writes only when it
 * differs from what is stored. loadAccount always returns a new UserAccount, with default field
 * values when nothing is stored or parsing stops early.
 */
package com.obdarex.mentor.core.contact;

import android.text.TextUtils;

import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AccountStore {
    /**
     * saveAccount and loadAccount share these key names, so renaming one makes data saved under
     * the old name load as a default value.
     */
    private static String versionKey = "Version";
    private static String uidKey = "mUid";
    private static String tokenKey = "mToken";
    private static String devIdKey = "mDevId";
    private static String newUserKey = "mNew";

    public static void saveAccount(UserAccount account) {
        if (account != null) {
            String accountInfoStr = PreferenceManager.getInstance().getString("key_login_userinfo", "");
            JSONObject json = new JSONObject();
            try {
                json.put(uidKey, account.uid);
                json.put(tokenKey, account.token);
                json.put(devIdKey, account.devId);
                json.put(newUserKey, account.newUser);
                json.put("access_expiresin", account.accessExpiresIn);
                json.put("refresh_expiresin", account.refreshExpiresIn);
                json.put("refresh_token", account.refreshToken);
                json.put("user_type", account.userType);
                json.put("user_info", account.userInfo);
                json.put("user_ismentor", account.isMentor);
                json.put("user_havelearned", account.hasLearned);
                json.put("user_mentorinitialized", account.mentorInitialized);
                // A null profile is stored as an empty string, which loadAccount reads back as a
                // blank MentorProfile instead of null.
                json.put("user_mentorhomeentity", (account.mentorHome != null ? account.mentorHome.toJson() : ""));
            } catch (JSONException e) {
                // A put failure is only printed; the JSON built up to that point is still compared
                // and saved.
                e.printStackTrace();
            }
            // Skipping an unchanged string avoids a synchronous commit when the same account is
            // saved again.
            if (!TextUtils.equals(json.toString(), accountInfoStr)) {
                PreferenceManager.getInstance().put("key_login_userinfo", json.toString());
            }
        }

    }

    public static UserAccount loadAccount() {
        UserAccount account = new UserAccount();
        String accountInfoStr = PreferenceManager.getInstance().getString("key_login_userinfo", "");
        // With no stored string, every field keeps its default: null strings, zero numbers, false
        // flags and a null mentorHome.
        if (!TextUtils.isEmpty(accountInfoStr)) {
            JSONObject json = null;
            try {
                json = new JSONObject(accountInfoStr);
                account.uid = JsonUtils.getString(json, uidKey);
                account.token = JsonUtils.getString(json, tokenKey);
                account.devId = JsonUtils.getString(json, devIdKey);
                // The opt readers return 0, false or an empty string for missing keys, so stored
                // JSON lacking a key still loads. This also means refreshToken becomes empty
                // rather than null.
                account.newUser = json.optInt(newUserKey);
                account.accessExpiresIn = json.optLong("access_expiresin");
                account.refreshExpiresIn = json.optLong("refresh_expiresin");
                account.refreshToken = json.optString("refresh_token");
                account.userInfo = json.optString("user_info");
                account.userType = json.optInt("user_type");
                account.isMentor = json.optBoolean("user_ismentor");
                account.hasLearned = json.optBoolean("user_havelearned");
                account.mentorInitialized = json.optBoolean("user_mentorinitialized");
                String mentorJson = json.optString("user_mentorhomeentity");
                if (!TextUtils.isEmpty(mentorJson)) {
                    JSONObject mentorObject = new JSONObject(mentorJson);
                    account.mentorHome = new MentorProfile();
                    account.mentorHome.updateMentor(mentorObject);
                } else {
                    account.mentorHome = new MentorProfile();
                }
            } catch (JSONException e) {
                // A parse failure keeps the fields filled so far and leaves the rest at defaults;
                // the account is still returned.
                e.printStackTrace();
            }
        }

        return account;
    }
}
