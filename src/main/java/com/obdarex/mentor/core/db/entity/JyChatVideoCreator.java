/*
 * A Parcelable factory for JyChatVideo. createFromParcel passes the parcel to the JyChatVideo
 * Parcel constructor. newArray allocates a JyChatVideo array of the requested size, so arrays read
 * from a parcel keep their element type.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class JyChatVideoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createJyChatVideo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newJyChatVideoArray(size);
    }

    public JyChatVideo[] newJyChatVideoArray(int size) {
        return new JyChatVideo[size];
    }

    public JyChatVideo createJyChatVideo(Parcel source) {
        return new JyChatVideo(source);
    }
}
