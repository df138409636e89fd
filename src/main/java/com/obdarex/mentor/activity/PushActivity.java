/*
 * Trampoline activity that opens from a push notification, starts the matching screen once login
 * is ensured, and closes itself straight away. parsePushIntent turns the notification's custom
 * JSON into an Intent. When it returns nothing, handlePush reads the same string keys (page,
 * ctype, uid, chapterId) from the launching Intent instead.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdarex.mentor.helper.LoginGuard;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = parsePushIntent();
        handlePush(intent == null ? getIntent() : intent);

        // Finishes whether or not a screen was started, so this activity does not stay on the back
        // stack.
        finish();
    }

    private void handlePush(Intent intent) {
        try {
            String page = intent.getStringExtra("page");
            // A missing or empty ctype counts as 0, which matches no specific branch and opens the
            // main screen unless page is 1. A non-numeric value throws, and the catch swallows it,
            // so no screen starts.
            int cType = TextUtils.isEmpty(intent.getStringExtra("ctype")) ? 0
                    : Integer.parseInt(intent.getStringExtra("ctype"));
            if(LoginGuard.ensureLoggedIn(this)){
                // page 1 takes precedence over every ctype.
                if(TextUtils.equals(page,"1")){
                    MessageListActivity.start(this);
                }else if(14001 == cType || 14002 == cType){
                    CommentActivity.start(this);
                }else if(14003 == cType || 14004 == cType || 14006 == cType){
                    NoticeActivity.start(this);
                }else if(14005 == cType){
                    MentorHomeActivity.start(this,intent.getStringExtra("uid"));
                }else if(14007 == cType){
                    ChapterDetailActivity.startById(this,Long.parseLong(intent.getStringExtra("chapterId")));
                }else {
                    QJMainNewActivity.start(this, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the activity was not opened by a notification click, when the custom
     * content is empty, or when it is not valid JSON.
     */
    private Intent parsePushIntent() {
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String custom = click.getCustomContent();
            if (!TextUtils.isEmpty(custom)) {
                Intent intent = new Intent();
                try {
                    JSONObject jo = new JSONObject(custom);
                    if (jo.has("page")) {
                        intent.putExtra("page", jo.optString("page"));
                    }
                    if (jo.has("ctype")) {
                        intent.putExtra("ctype", jo.optString("ctype"));
                    }
                    if (jo.has("uid")) {
                        intent.putExtra("uid", jo.optString("uid"));
                    }
                    if (jo.has("chapterId")) {
                        intent.putExtra("chapterId", jo.optString("chapterId"));
                    }
                    return intent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
