/*
 * Carries the JSON text of an outgoing command as a Parcelable; SocketEntityConverter sets the
 * content, and SocketClientManager reads it back with getContent.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Socket 发送消息实体 <br/>
 * 
 */
public class SocketSendMsgEntity implements Parcelable {

	/**
	 * 消息内容
	 */
	private String content;
	
	public static final Parcelable.Creator<SocketSendMsgEntity> CREATOR = new SocketSendMsgEntityCreator();
	
	public SocketSendMsgEntity() {}
	
	public SocketSendMsgEntity(Parcel msgParcel) {
		readFromParcel(msgParcel);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Must stay in step with writeToParcel, which writes only the content string.
	 */
	public void readFromParcel(Parcel msgParcel) {
		content = msgParcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel msgParcel, int arg1) {
		msgParcel.writeString(content);
	}

}
