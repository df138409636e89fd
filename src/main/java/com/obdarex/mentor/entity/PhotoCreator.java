/*
 * Parcelable.Creator for JyPhoto: createFromParcel builds through the Parcel constructor, and
 * newArray returns a typed JyPhoto array of the requested size.
 */
package com.obdarex.mentor.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel in) {
        return createPhoto(in);
    }

    public Object[] newArray(int size) {
        return newPhotoArray(size);
    }

    public JyPhoto[] newPhotoArray(int size) {
        return new JyPhoto[size];
    }

    public JyPhoto createPhoto(Parcel in) {
        return new JyPhoto(in);
    }

}
