/*
 * Parses the JSON payload of a transfer message into a transfer number, a sender uid and a done
 * flag. JyMessage builds it lazily for type 16 from the message content. Null or empty content
 * leaves the fields null or false. Malformed JSON is logged, and the fields stay at their
 * defaults. Only the sender uid has a getter.
 */
package com.obdarex.mentor.core.db.entity;

import android.text.TextUtils;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfo {

    private String transNo;
    private String senderUid;
    private boolean done;

    public TransferInfo(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject job = new JSONObject(content);
                transNo = JsonUtils.getString(job, "transNo");
                senderUid = JsonUtils.getString(job, "senderUid");
                done = job.optBoolean("done");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSenderUid() {
        return senderUid;
    }
}
