/*
 * Holds one chat message for the database layer and its callers. It carries the addressing fields
 * toType, toId and gid, several sequence numbers, and text, image, sound and location data, plus
 * transfer, notice and album-tag payloads parsed from the content string. Instances come from a
 * server JSON object, from a Parcel, or from setters. A payload is parsed lazily on first access
 * for its matching message type and then cached. equals treats two messages as one when any
 * positive id or sequence key matches. Static comparators give several orderings, and
 * writeToParcel and readFromParcel must keep identical field order.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdarex.mentor.util.ChatMessageUtils;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JyMessage implements Parcelable {

    /**
     * -1 means the message has no database row yet; MessageInserter sets it after insert. The
     * field is package-private so the comparators can read it directly.
     */
    long id = -1;
    private int msgType;
    private int subType;
    /**
     * -1 means unknown. MessageOrderComparator falls back to id when either message's serverSeq is
     * -1.
     */
    long localSeq = -1;
    long serverSeq = -1;
    private int btype;
    private String creatorUid;
    private int toType = 1;
    private String toId;
    private long gid;
    private long createTime;
    private long updateTime;
    /**
     * A nonzero value overrides createTime in getDisplayTime.
     */
    private long sortTime;
    private String content;
    private String imageUrl;
    private String imageLocalUrl;
    private String imageAddr;
    private String imageSize;
    private String soundUrl;
    private String soundLocalUrl;
    private long soundLen;
    private double longitude;
    private double latitude;
    private String imageUploadId;
    private String soundUploadId;
    private int forward;
    private int msgState;
    private long imgSeq;
    /**
     * equals only considers msgSeq when it is positive, so the default -1 never matches.
     */
    private long msgSeq = -1;
    private int msgDel;
    private int readState;
    private int isRead;
    private boolean hidden;
    private long seqNo;
    /**
     * Stays null when no mentions were parsed, and callers must allow for that.
     */
    private List<Long> atUids;
    private JyAlbumTag albumTag;
    private JyChatVideo chatVideo;
    private String remark;
    private int groupMaster;
    private int role;
    private int liveStatus;

    private long deliveryTime;
    private long inboxSeq;
    private long nextSeq;
    private String nickname;
    private String avatarUrl;
    private long readTime;
    private TransferInfo transferInfo;
    private NoticeInfo noticeInfo;
    private String thumbExt;
    private String thumbUrl;
    private int revoked;
    private String extraData;

    public boolean isValidToType() {
        return ChatMessageUtils.isMediaType(toType);
    }

    /**
     * Type 17 is also the type whose content getNoticeInfo parses.
     */
    public boolean isSystemMessage() {
        return (msgType == 10) || (msgType == 17);
    }

    public JyMessage() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        JyMessage other = (JyMessage)obj;
        // A message matches when a positive id equals the other's id or msgSeq, a positive msgSeq
        // equals the other's msgSeq or id, or a positive serverSeq equals the other's serverSeq.
        // For example, a message with id 5 equals one with id -1 and msgSeq 5. Two unsaved
        // messages with all keys at -1 differ unless they are the same object.
        if (!(getId() > 0 && getId() == other.getId())
                && !(getMsgSeq() > 0 && getMsgSeq() == other.getMsgSeq())
                && !(getId() > 0 && getId() == other.getMsgSeq())
                && !(getMsgSeq() > 0 && getMsgSeq() == other.getId())
                && !(getServerSeq() > 0 && getServerSeq() == other.getServerSeq()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // equals can match on any of several different keys, so no single field may feed the hash
        result = prime * result;
        // The result is 31 for every instance.
        return result;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    @Override
    public String toString() {
        return "JyMessage [mId=" + id + ", mMsgType=" + msgType
                + ", mMsgSeqLocal=" + localSeq + ", mMsgSeqServer=" + serverSeq
                + ", mCreatorUid=" + creatorUid + ", mToType=" + toType
                + ", mToId=" + toId + ", mCreateTime=" + (createTime)
                + ", mMsgContent=" + content + ", mImageUrl=" + imageUrl
                + ", mImageLocalUrl=" + imageLocalUrl + ", mImageAddr="
                + imageAddr + ", mImageSize=" + imageSize + ", mSoundUrl="
                + soundUrl + ", mSoundLocalUrl=" + soundLocalUrl
                + ", mSoundLen=" + soundLen + ", mLongitude=" + longitude
                + ", mLatitude=" + latitude + ", mImageUploadId="
                + imageUploadId + ", mSoundUploadId=" + soundUploadId
                + ", mForward=" + forward + ", mMsgState=" + msgState
                + ", mImgSeq=" + imgSeq + ", mIsMsgDel=" + msgDel
                + ", mIsRead=" + readState+", mJyAlbumTag="+albumTag + "]";
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getLocalSeq() {
        return localSeq;
    }

    public void setLocalSeq(long localSeq) {
        this.localSeq = localSeq;
    }

    public long getServerSeq() {
        return serverSeq;
    }

    public void setServerSeq(long serverSeq) {
        this.serverSeq = serverSeq;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getSoundLocalUrl() {
        return soundLocalUrl;
    }

    public void setSoundLocalUrl(String soundLocalUrl) {
        this.soundLocalUrl = soundLocalUrl;
    }

    /**
     * Uses the local file only when its path is non-empty and the file exists. If soundLocalUrl is
     * set but the file has been deleted, soundUrl is returned.
     */
    public String getSoundPath() {
        return (TextUtils.isEmpty(getSoundLocalUrl()) || !FileUtils
                .exists(getSoundLocalUrl())) ? getSoundUrl()
                : getSoundLocalUrl();
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public long getSoundLen() {
        return soundLen;
    }

    public void setSoundLen(long soundLen) {
        this.soundLen = soundLen;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getImageAddr() {
        return imageAddr;
    }

    public void setImageAddr(String imageAddr) {
        this.imageAddr = imageAddr;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getImageUploadId() {
        return imageUploadId;
    }

    public void setImageUploadId(String imageUploadId) {
        this.imageUploadId = imageUploadId;
    }

    public String getSoundUploadId() {
        return soundUploadId;
    }

    public void setSoundUploadId(String soundUploadId) {
        this.soundUploadId = soundUploadId;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setImgSeq(long imgSeq) {
        this.imgSeq = imgSeq;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the sort time if set, otherwise the creation time.
     */
    public long getDisplayTime() {
        return sortTime != 0 ? sortTime : createTime;
    }

    /**
     * Stores sortTime. Passing 0 makes getDisplayTime fall back to createTime.
     */
    public void setDisplayTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getMsgDel() {
        return msgDel;
    }

    public void setMsgDel(int msgDel) {
        this.msgDel = msgDel;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public void setGroupMaster(int groupMaster) {
        this.groupMaster = groupMaster;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setLiveStatus(int liveStatus) {
         this.liveStatus = liveStatus;
    }

    /**
     * Every id is followed by a comma, so [7, 12] becomes "7,12,". A null or empty list gives "".
     * setAtUids reads this format back.
     */
    public String getAtUidsString() {
        if (null == atUids || atUids.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Long at : atUids) {
                sb.append(at).append(",");
            }
            return sb.toString();
        }
    }

    public TransferInfo getTransferInfo() {
        // Parsed only for type 16 and cached, so changing content later does not refresh it. For
        // any other type this returns the field as is, which nothing shown here sets.
        if (msgType == 16 && transferInfo == null) {
            transferInfo = new TransferInfo(content);
        }
        return transferInfo;
    }

    public NoticeInfo getNoticeInfo() {
        // Built only for type 17 and cached after the first call. Later content changes are not
        // reflected.
        if (msgType == 17 && noticeInfo == null) {
            noticeInfo = new NoticeInfo(content);
        }
        return noticeInfo;
    }

    public JyAlbumTag getAlbumTag() {
        // Built only for type 9 and cached. A tag that came in through a parcel is returned as it
        // is, without reparsing the content.
        if (msgType == 9 && albumTag == null) {
            albumTag = new JyAlbumTag(content);
        }
        return albumTag;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getInboxSeq() {
        return inboxSeq;
    }

    public void setInboxSeq(long inboxSeq) {
        this.inboxSeq = inboxSeq;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getRevoked() {
        return revoked;
    }

    public void setRevoked(int revoked) {
        this.revoked = revoked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel field for field. forward, the upload ids,
        // hidden, seqNo, liveStatus, deliveryTime, inboxSeq, nextSeq and readTime are not written,
        // so they come back at their defaults. The transfer and notice payloads are rebuilt lazily
        // from content.
        dest.writeLong(id);
        dest.writeLong(msgSeq);
        dest.writeInt(msgType);
        dest.writeLong(localSeq);
        dest.writeLong(serverSeq);
        dest.writeString(creatorUid);
        dest.writeInt(toType);
        dest.writeString(toId);
        dest.writeLong(gid);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(sortTime);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(imageLocalUrl);
        dest.writeString(imageAddr);
        dest.writeString(imageSize);
        dest.writeString(soundUrl);
        dest.writeString(soundLocalUrl);
        dest.writeLong(soundLen);
        // Latitude is written before longitude, and readFromParcel mirrors that order.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(msgState);
        dest.writeLong(imgSeq);
        dest.writeInt(msgDel);
        dest.writeInt(readState);
        dest.writeInt(subType);
        dest.writeInt(btype);
        dest.writeInt(isRead);
        dest.writeList(atUids);
        // A null tag or video is written as a null marker and reads back as null.
        dest.writeParcelable(albumTag, flags);
        dest.writeParcelable(chatVideo, flags);
        dest.writeString(extraData);
        dest.writeString(remark);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(thumbExt);
        dest.writeString(thumbUrl);
        dest.writeInt(groupMaster);
        dest.writeInt(role);
        dest.writeInt(revoked);
    }

    public void readFromParcel(Parcel in) {
        id = in.readLong();
        msgSeq = in.readLong();
        msgType = in.readInt();
        localSeq = in.readLong();
        serverSeq = in.readLong();
        creatorUid = in.readString();
        toType = in.readInt();
        toId = in.readString();
        gid = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        sortTime = in.readLong();
        content = in.readString();
        imageUrl = in.readString();
        imageLocalUrl = in.readString();
        imageAddr = in.readString();
        imageSize = in.readString();
        soundUrl = in.readString();
        soundLocalUrl = in.readString();
        soundLen = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        msgState = in.readInt();
        imgSeq = in.readLong();
        msgDel = in.readInt();
        readState = in.readInt();
        subType = in.readInt();
        btype = in.readInt();
        isRead = in.readInt();
        // yields null when a null list was written
        atUids = in.readArrayList(ClassLoader.getSystemClassLoader());
        // Each Parcelable is read with its own class's loader so its CREATOR can be found.
        albumTag = in.readParcelable(JyAlbumTag.class.getClassLoader());
        chatVideo = in.readParcelable(JyChatVideo.class.getClassLoader());
        extraData = in.readString();
        remark = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        thumbExt = in.readString();
        thumbUrl = in.readString();
        groupMaster = in.readInt();
        role = in.readInt();
        revoked = in.readInt();
    }

    public static final Parcelable.Creator<JyMessage> CREATOR = new JyMessageCreator();
    public static Comparator<JyMessage> localSeqOrder = new LocalSeqComparator();
    public static Comparator<JyMessage> serverSeqOrder = new ServerSeqComparator();
    /**
     * seqOrder compares serverSeq when both messages have one and otherwise compares local ids.
     */
    public static Comparator<JyMessage> seqOrder = new MessageOrderComparator();
    public static Comparator<JyMessage> msgIdOrder = new JyMessageTimeComparator();

    public JyMessage(Parcel in) {
        readFromParcel(in);
    }

    public JyMessage(JSONObject j) {

        this.setMsgType(j.optInt("type"));
        // msg_seq is read with optInt, and a missing key gives 0 rather than -1. The comparators
        // then treat that message's server sequence as known.
        this.setServerSeq(j.optInt("msg_seq"));
        this.setToType(j.optInt("to_type"));
        this.setGid(j.optLong("gid"));
        this.setToId(j.optString("to_id"));
        this.setCreatorUid(j.optString("source"));
        this.setBtype(j.optInt("btype"));
        this.setCreateTime(j.optLong("insert_time"));
        this.setUpdateTime(j.optLong("update_time"));
        this.setImgSeq(j.optLong("img_seq"));
        this.setLocalSeq(j.optLong("ci"));

        this.setContent(JsonUtils.getString(j, "content"));
        this.setImageSize(JsonUtils.getString(j, "imgsize"));
        this.setImageUrl(JsonUtils.getString(j, "imgurl"));
        this.setSoundLen(j.optInt("soundlen"));
        this.setSoundUrl(JsonUtils.getString(j, "soundurl"));
        // optDouble gives NaN when lat or lon is absent, not 0.
        this.setLatitude(j.optDouble("lat"));
        this.setLongitude(j.optDouble("lon"));
        this.setIsRead(j.optInt("is_read"));
        this.setInboxSeq(j.optLong("inbox_seq"));
        this.setDeliveryTime(j.optLong("delivery_time"));
        this.nextSeq = j.optLong("next_seq");

        this.nickname = JsonUtils.getString(j, "nickname");
        this.avatarUrl = JsonUtils.getString(j, "avatar");
        this.setRole(j.optInt("role"));
        this.setLiveStatus(j.optInt("qliveStatus"));
        // group_master takes precedence over master. If neither key is present, groupMaster stays
        // 0.
        if (j.has("group_master")) {
            this.setGroupMaster(j.optInt("group_master"));
        } else if (j.has("master")) {
            this.setGroupMaster(j.optInt("master"));
        }
        // A missing or empty at array leaves atUids null. An element that cannot be read as a long
        // is logged and skipped.
        JSONArray at = j.optJSONArray("at");
        if (at != null && at.length() > 0) {
            atUids = new ArrayList<Long>(at.length());
            for (int i = 0; i < at.length(); i++) {
                try {
                    atUids.add(at.getLong(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        revoked = j.optInt("revoked");
    }

    public List<Long> getAtUids() {
        return atUids;
    }

    /**
     * Null or empty input keeps the previous list. split drops trailing empty strings, so "7,12,"
     * gives [7, 12]. An empty token in the middle stops parsing, so "7,,12" gives [7]. Non-numeric
     * tokens are skipped.
     */
    public void setAtUids(String atUidStr) {
        if (!TextUtils.isEmpty(atUidStr)) {
            atUids = new ArrayList<Long>();
            String[] arrays = atUidStr.split(",");

            for (String uid : arrays) {
                if (TextUtils.isEmpty(uid))
                    break;
                try {
                    long at = Long.valueOf(uid);
                    atUids.add(at);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumbUrl() {

        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbExt() {
        return thumbExt;
    }

    public void setThumbExt(String thumbExt) {
        this.thumbExt = thumbExt;
    }
}
