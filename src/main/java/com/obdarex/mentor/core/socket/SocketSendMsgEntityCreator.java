/*
 * Parcelable creator for SocketSendMsgEntity, used as its CREATOR; both interface methods delegate
 * to helpers that build an entity from a parcel or allocate an array of null slots.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

final class SocketSendMsgEntityCreator implements Parcelable.Creator<SocketSendMsgEntity>  {

	@Override
	public SocketSendMsgEntity createFromParcel(Parcel msgParcel) {
		return createEntity(msgParcel);
	}

	@Override
	public SocketSendMsgEntity[] newArray(int size) {
		return newEntityArray(size);
	}
	
    public SocketSendMsgEntity createEntity(Parcel msgParcel) {
		return new SocketSendMsgEntity(msgParcel);
	}
    
    public SocketSendMsgEntity[] newEntityArray(int size) {
    	return new SocketSendMsgEntity[size];
    }

}
