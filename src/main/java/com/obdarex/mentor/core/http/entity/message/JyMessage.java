/*
 * Holds one chat message as a mutable bean that can be built from a server JSON object, copied
 * between Android components through a Parcel, and sorted with three static comparators. Identity
 * rests on msgSeqLocal alone: equals, hashCode and ORDER_BY_SEQ all read it, so two instances with
 * the same local sequence count as the same message. writeToParcel and readFromParcel must keep
 * exactly the same field order, and CREATOR sends unparceling through readFromParcel.
 * getMsgIdsString and parseMsgIds convert msgIds to and from a comma-joined string.
 */
package com.obdarex.mentor.core.http.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdarex.mentor.util.MsgTypeUtil;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class JyMessage implements Parcelable {
	/**
	 * Starts at -1 until setId or unparceling assigns it; ORDER_BY_ID and toString read it as it
	 * is.
	 */
	long messageId = -1;
	private int msgType;
	private String creatorUid;
	/**
	 * Defaults to 1 only with the no-arg constructor; the JSON constructor overwrites it with
	 * to_type, which optInt turns into 0 when the key is absent.
	 */
	private int toType = 1;
	private String toId;
    private String msgContent;
    /**
     * Starts at -1, so under equals all instances from the no-arg constructor are equal to each
     * other until a sequence is set.
     */
    long msgSeqLocal = -1;
    /**
     * Held as a double, but the JSON constructor fills it with an int read by optInt.
     */
    double msgSeqServer = -1;
    /**
     * Not written to the Parcel, so an unparceled copy always has this false.
     */
    private boolean selected;
    private long gid;
    private String avatar;
    private String nickname;
    private String extra1;

    /**
     * True only for the type value 10.
     */
    public boolean isSystemMsg() {
        return msgType == 10;
    }
    /**
     * Compares class and msgSeqLocal only; content, ids and times are ignored, so two messages
     * that differ in every other field still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        JyMessage other = (JyMessage) obj;
        if (getMsgSeqLocal() != other.getMsgSeqLocal()) {
            return false;
        }
        return true;
    }
    /**
     * Hashes only the low 32 bits of msgSeqLocal, which keeps it consistent with equals; for
     * example, a sequence of 5 gives 31*1+5 = 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (getMsgSeqLocal() & 0xFFFFFFFF);
        return result;
    }
    public long getGid() {
        return gid;
    }
    public void setGid(long gid) {
        this.gid = gid;
    }
    private String imageUrl;
    private String imageLocalUrl;
    private String imageAddr;
    private String imageSize;
    private String soundUrl;
    private String soundLocalUrl;
    private long soundLen;
    private double longitude;
    private double latitude;
    private int msgState;
    private long imgSeq;
    private long updateTime;
    /**
     * A nonzero overrideTime replaces createTime in getDisplayTime; it is parceled but never read
     * from JSON.
     */
    private long createTime,overrideTime;
    private int isMsgDel;
    private int isRead;
    private String imageUploadId;
    private String soundUploadId;
    private int forward;
    /**
     * Null until parseMsgIds receives non-empty text or readFromParcel restores it.
     */
    private List<Long> msgIds;
    private String remark;
    private String tag;
    /**
     * Rebuilds an instance through the Parcel constructor, which delegates to readFromParcel.
     */
    public static final Creator<JyMessage> CREATOR = new Creator<JyMessage>() {  
        public JyMessage createFromParcel(Parcel in) {  
            return new JyMessage(in);  
        }  
  
        public JyMessage[] newArray(int size) {  
            return new JyMessage[size];  
        }  
    };
	/**
	 * Sorts ascending by msgSeqLocal, using the sign of the long difference cast to int.
	 */
	public static Comparator<JyMessage> ORDER_BY_SEQ = new Comparator<JyMessage>()
	{
		public int compare(JyMessage s1, JyMessage s2) 
		{
			return (int)(s1.getMsgSeqLocal() - s2.getMsgSeqLocal());
		}
	}
	;	
	/**
	 * Sorts ascending by messageId, using the sign of the long difference cast to int.
	 */
	public static Comparator<JyMessage> ORDER_BY_ID = new Comparator<JyMessage>()
	{
		public int compare(JyMessage s1, JyMessage s2) 
		{
			return (int)(s1.getId() - s2.getId());
		}
	}
	;
	
	/**
	 * Sorts ascending by createTime using explicit comparisons rather than subtraction;
	 * overrideTime is not considered.
	 */
	public static Comparator<JyMessage> ORDER_BY_TIME = new Comparator<JyMessage>()
	{
		public int compare(JyMessage s1, JyMessage s2) 
		{
			long t1 = s1.getCreateTime();
			long t2 = s2.getCreateTime();
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		}
	}
	;
	public JyMessage() {


	}
	public JyMessage(Parcel in) {  
        readFromParcel(in);
    } 
	/**
	 * Missing keys fall back to the optInt/optLong default of 0, so toType becomes 0 rather than
	 * the field default 1, and msgSeqLocal becomes 0 rather than -1.
	 */
	public JyMessage(JSONObject object) {
	    setMsgType(object.optInt("type"));
	    setMsgSeqServer(object.optInt("msg_seq"));
	    setToType(object.optInt("to_type"));
	    setGid(object.optLong("gid"));
	    String to_id = JsonUtils.getString(object, "to_id");
	    setToId(to_id);
	    String source = JsonUtils.getString(object, "source");
	    setCreatorUid(source);
	    setCreateTime(object.optLong("insert_time"));
	    setUpdateTime(object.optLong("update_time"));
	    setImgSeq(object.optLong("img_seq"));
	    // The ci key supplies the local sequence that equals, hashCode and ORDER_BY_SEQ rely on.
	    setMsgSeqLocal(object.optLong("ci"));

        String content = JsonUtils.getString(object, "content");
        setMsgContent(content);
        
        String imgSize = JsonUtils.getString(object, "imgsize");
        setImageSize(imgSize);
        
        String imgUrl = JsonUtils.getString(object, "imgurl");
        setImageUrl(imgUrl);
        
        
        // Read as an int by optInt, then widened to long.
        long soundLen = object.optInt("soundlen");
        setSoundLen(soundLen);
        
        String soundUrl = JsonUtils.getString(object, "soundurl");
        setSoundUrl(soundUrl);
        
        // When lat or lon is missing, optDouble yields NaN, not 0.
        double lat = object.optDouble("lat");
        setLatitude(lat);
        double lon = object.optDouble("lon");
        setLongitude(lon);

		String avatar = JsonUtils.getString(object, "avatar");
		setAvatar(avatar);
		String nickname = JsonUtils.getString(object, "nickname");
		setNickname(nickname);
    }
    @Override
    public String toString() {
        // Leaves out gid, updateTime, overrideTime, subType, msgIds, remark, tag, avatar,
        // nickname, both extras and selected.
        return "JyMessage [mId=" + messageId + ", mMsgType=" + msgType + ", mMsgSeqLocal="
                + msgSeqLocal + ", mMsgSeqServer=" + msgSeqServer + ", mCreatorUid=" + creatorUid
                + ", mToType=" + toType + ", mToId=" + toId
                + ", mCreateTime=" + createTime + ", mMsgContent=" + msgContent
                + ", mImageUrl=" + imageUrl + ", mImageLocalUrl=" + imageLocalUrl
                + ", mImageAddr=" + imageAddr + ", mImageSize=" + imageSize
                + ", mSoundUrl=" + soundUrl + ", mSoundLocalUrl=" + soundLocalUrl
                + ", mSoundLen=" + soundLen + ", mLongitude=" + longitude + ", mLatitude="
                + latitude + ", mImageUploadId=" + imageUploadId + ", mSoundUploadId=" + soundUploadId
                + ", mForward=" + forward
                + ", mMsgState=" + msgState + ", mImgSeq=" + imgSeq + ", mIsMsgDel=" + isMsgDel
                + ", mIsRead=" + isRead + "]";
    }
    public long getId() {
        return messageId;
    }
    public void setId(long id) {
        this.messageId = id;
    }
    public int getMsgType() {
        return msgType;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
	private int subType;
    public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
    public long getMsgSeqLocal() {
        return msgSeqLocal;
    }
    public void setMsgSeqLocal(long reqSeq) {
        this.msgSeqLocal = reqSeq;
    }
    public double getMsgSeqServer() {
        return msgSeqServer;
    }
    public void setMsgSeqServer(double msgSeqServer) {
        this.msgSeqServer = msgSeqServer;
    }
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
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
    public String getMsgContent() {
        return msgContent;
    }
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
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
     * Uses the local copy only when its path is non-empty and the file exists; otherwise it
     * returns the remote soundUrl, which may itself be null.
     */
    public String getPlayableSoundUrl() {
        if (!TextUtils.isEmpty(getSoundLocalUrl()) && FileUtils.exists(getSoundLocalUrl())) {
            return getSoundLocalUrl();
        }
        return getSoundUrl();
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
     * An overrideTime of 0 means no override: with createTime 1000, an overrideTime of 0 gives
     * 1000, while an overrideTime of 2000 gives 2000.
     */
    public long getDisplayTime() {
        return overrideTime != 0 ? overrideTime : createTime;
    }
    
    public void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    /**
     * Returns the raw int flag, despite the is prefix.
     */
    public int isMsgDel() {
        return isMsgDel;
    }
    public void setMsgDel(int isMsgDel) {
        this.isMsgDel = isMsgDel;
    }
    public int isRead() {
        return isRead;
    }
    public void setRead(int isRead) {
        this.isRead = isRead;
    }

	/**
	 * Each id is followed by a comma, so [3, 7] becomes "3,7,"; a null or empty list yields an
	 * empty string.
	 */
	public String getMsgIdsString() {
		String ids = "";
		if (msgIds == null || msgIds.isEmpty()) {
			return ids;
		} else {
			StringBuilder builder = new StringBuilder();
			for (Long id : msgIds) {
				builder.append(id);
				builder.append(",");
			}
			ids = builder.toString();
		}
		return ids;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Delegates to MsgTypeUtil with the current toType.
	 */
	public boolean isValidToType() {
	    return MsgTypeUtil.isValidToType(getToType());
	}
	
	  /**
	   * The field order here is the wire format. Any field added or moved must take the same
	   * position in readFromParcel, or every later field is read wrongly. selected is not written.
	   */
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(messageId);
		dest.writeInt(msgType);
        dest.writeLong(msgSeqLocal);
        dest.writeDouble(msgSeqServer);
        dest.writeString(creatorUid);
        dest.writeInt(toType);
        dest.writeString(toId);
        dest.writeLong(gid);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(overrideTime);
        dest.writeString(msgContent);
        dest.writeString(imageUrl);
        dest.writeString(imageLocalUrl);
        dest.writeString(imageAddr);
        dest.writeString(imageSize);
        dest.writeString(soundUrl);
        dest.writeString(soundLocalUrl);
        dest.writeLong(soundLen);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(msgState);
        dest.writeLong(imgSeq);
        dest.writeInt(isMsgDel);
        dest.writeInt(isRead);
        dest.writeInt(subType);
        // Written with writeList, which records null so that readArrayList gives null back.
        dest.writeList(msgIds);
        dest.writeString(remark);
        dest.writeString(tag);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(extra1);
        dest.writeString(extra2);
	  }

      /**
       * Reads fields in the same order writeToParcel writes them; it is called by the Parcel
       * constructor.
       */
      public void readFromParcel(Parcel in) {
    	messageId = in.readLong();
    	msgType = in.readInt();
    	msgSeqLocal = in.readLong();
    	msgSeqServer = in.readDouble();
    	creatorUid = in.readString();
    	toType = in.readInt();
    	toId = in.readString();
    	gid = in.readLong();
    	createTime = in.readLong();
    	updateTime = in.readLong();
    	overrideTime = in.readLong();
    	msgContent = in.readString();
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
        isMsgDel = in.readInt(); 
        isRead = in.readInt();
        subType = in.readInt();
        // Restores msgIds, or null when a null list was written.
        msgIds = in.readArrayList(ClassLoader.getSystemClassLoader());
        remark = in.readString();
        tag = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        extra1 = in.readString();
        extra2 = in.readString();
    }
    
    public List<Long> getMsgIds() {
		return msgIds;
	}
	
	/**
	 * Empty or null text leaves msgIds unchanged. Otherwise a new list is built from the
	 * comma-separated parts. String.split drops trailing empty parts, so "3,7," gives [3, 7]. An
	 * empty part in the middle stops parsing, so "3,,7" gives [3]. A non-numeric part is skipped,
	 * so "3,x,7" gives [3, 7].
	 */
	public void parseMsgIds(String ids) {
		
		if (!TextUtils.isEmpty(ids)) {
			msgIds = new ArrayList<Long>();
			String[] msgList = ids.split(",");
			for (String idStr : msgList) {
				if (TextUtils.isEmpty(idStr)) {
					break;
				} else {
					long id = 0;
					try {
						// Long.valueOf throws NumberFormatException on non-numeric text; the
						// exception is caught, so that part is dropped.
						id = Long.valueOf(idStr);
						msgIds.add(id);
					} catch (NumberFormatException ex) {
						
					}
				}
			}
		}

	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Declared here, but parceled last, after extra1.
	 */
	private String extra2;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}
}
