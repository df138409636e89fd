/*
 * Creator behind SocketReceiveMsgEntity.CREATOR; createFromParcel and newArray delegate to public
 * helpers that call the parcel constructor or allocate an array.
 */
package com.obdarex.mentor.core.socket;

import android.os.Parcel;
import android.os.Parcelable;

final class SocketReceiveMsgEntityCreator implements Parcelable.Creator<SocketReceiveMsgEntity>  {

	@Override
	public SocketReceiveMsgEntity createFromParcel(Parcel msgParcel) {
		return createEntity(msgParcel);
	}

	@Override
	public SocketReceiveMsgEntity[] newArray(int size) {
		return newEntityArray(size);
	}
	
    public SocketReceiveMsgEntity createEntity(Parcel msgParcel) {
		return new SocketReceiveMsgEntity(msgParcel);
	}
    
    public SocketReceiveMsgEntity[] newEntityArray(int size) {
    	// Every slot of the returned array is null.
    	return new SocketReceiveMsgEntity[size];
    }

}
