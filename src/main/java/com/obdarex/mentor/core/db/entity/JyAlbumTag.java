/*
 * Holds a tag placed on an album image message: its position, angle, text, image link and size,
 * and several sequence and time fields. It can be built from the JSON text in a message's content,
 * written back to JSON with toJson, and moved between Android components as a Parcelable. The JSON
 * form carries only a subset of the fields. The parcel carries every field except updateType.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JyAlbumTag implements Parcelable {

    public enum AlbumTagAction {
        ADD,
        UPDATE
    }

    private int tagType;
    private long tagId;
    private long msgId;
    private long tagSeq;
    private long msgSeq;
    private long senderUid;
    private double x;
    private double y;
    private String content;
    private long msgCtime;
    private int angle;
    private long updateTime;

    private String imgUrl;
    private String imgSize;

    /**
     * updateType is neither parceled nor written to JSON, so any copy rebuilt from either form has
     * UPDATE.
     */
    private AlbumTagAction updateType = AlbumTagAction.UPDATE;

    public JyAlbumTag() {
    }

    public JyAlbumTag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Null or empty text leaves every field at its default. Malformed JSON is logged, and the
     * fields stay at their defaults.
     */
    public JyAlbumTag(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                content = JsonUtils.getString(json, "cont");
                imgUrl = JsonUtils.getString(json, "imgurl");
                imgSize = JsonUtils.getString(json, "imgsize");
                msgSeq = json.optLong("msgseq");
                // optDouble gives NaN for a missing key, and the float cast keeps NaN. For a
                // present value the cast narrows precision, so 0.1 becomes 0.10000000149011612.
                x = (float)json.optDouble("x");
                y = (float)json.optDouble("y");
                angle = json.optInt("angle");
                msgCtime = json.optLong("msg_ctime");
                tagSeq = json.optLong("tagseq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * org.json put rejects NaN doubles, so the NaN checks leave a missing coordinate out of the
     * output instead of failing the whole object. A null string passed to put removes that key
     * rather than writing null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            if (!Double.isNaN(x)) {
                json.put("x", x);
            }
            if (!Double.isNaN(y)) {
                json.put("y", y);
            }
            json.put("angle", angle);
            json.put("cont", content);
            json.put("imgurl", imgUrl);
            json.put("imgsize", imgSize);
            json.put("msgseq", msgSeq);
            json.put("msg_ctime", msgCtime);
            json.put("tagseq", tagSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A new field has to be
     * added at the same position in both methods.
     */
    public void readFromParcel(Parcel in) {
        tagType = in.readInt();
        tagId = in.readLong();
        msgId = in.readLong();
        tagSeq = in.readLong();
        msgSeq = in.readLong();
        senderUid = in.readLong();
        x = in.readDouble();
        y = in.readDouble();
        content = in.readString();
        msgCtime = in.readLong();
        angle = in.readInt();
        updateTime = in.readLong();
        imgUrl = in.readString();
        imgSize = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagType);
        dest.writeLong(tagId);
        dest.writeLong(msgId);
        dest.writeLong(tagSeq);
        dest.writeLong(msgSeq);
        dest.writeLong(senderUid);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeString(content);
        dest.writeLong(msgCtime);
        dest.writeInt(angle);
        dest.writeLong(updateTime);
        dest.writeString(imgUrl);
        dest.writeString(imgSize);
    }

    /**
     * Android looks up this CREATOR to rebuild tags from parcels.
     */
    public static final Parcelable.Creator<JyAlbumTag> CREATOR = new JyAlbumTagCreator();
}
