/*
 * Creator behind SocketSendMsgResultEntity.CREATOR; createFromParcel builds an entity through its
 * parcel constructor, and newArray returns an array of the requested size with null slots.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

final class SocketSendMsgResultEntityCreator implements Parcelable.Creator<SocketSendMsgResultEntity>  {

	@Override
	public SocketSendMsgResultEntity createFromParcel(Parcel msgParcel) {
		return createEntity(msgParcel);
	}

	@Override
	public SocketSendMsgResultEntity[] newArray(int size) {
		return newEntityArray(size);
	}
	
    public SocketSendMsgResultEntity createEntity(Parcel msgParcel) {
		return new SocketSendMsgResultEntity(msgParcel);
	}
    
    public SocketSendMsgResultEntity[] newEntityArray(int size) {
    	return new SocketSendMsgResultEntity[size];
    }

}
