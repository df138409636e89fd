/*
 * Parcelable pair of a success flag and a result message string.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Socket 发送消息结果实体 <br/>
 * 
 */
public class SocketSendMsgResultEntity implements Parcelable  {
	
	/**
	 * 发送结果
	 */
	private boolean success;
	
	//返回结果message信息
	private String message;
	
	public static final Parcelable.Creator<SocketSendMsgResultEntity> CREATOR = new SocketSendMsgResultEntityCreator();
	
	public SocketSendMsgResultEntity() {}
	
	public SocketSendMsgResultEntity(Parcel msgParcel) {
		readFromParcel(msgParcel);
	}

	/**
	 * Reads message first, then success, mirroring writeToParcel; swapping the order on either
	 * side would misread the parcel. Success is true only when the stored int is 1.
	 */
	public void readFromParcel(Parcel msgParcel) {
		message = msgParcel.readString();
		success = msgParcel.readInt() ==1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel msgParcel, int arg1) {
		msgParcel.writeString(message);
		// The boolean is stored as int 1 or 0.
		msgParcel.writeInt(success?1:0);
	}
	
}
