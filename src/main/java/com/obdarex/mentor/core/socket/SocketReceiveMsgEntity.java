/*
 * Parcelable holder for one content string; writeToParcel and readFromParcel move only that
 * string, and CREATOR rebuilds instances through the parcel constructor.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketReceiveMsgEntity implements Parcelable  {
	
	private String content;
	
	public static final Parcelable.Creator<SocketReceiveMsgEntity> CREATOR = new SocketReceiveMsgEntityCreator();
	
	public SocketReceiveMsgEntity() {}
	
	public SocketReceiveMsgEntity(Parcel msgParcel) {
		readFromParcel(msgParcel);
	}

	/**
	 * Reads back the single string that writeToParcel wrote.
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
