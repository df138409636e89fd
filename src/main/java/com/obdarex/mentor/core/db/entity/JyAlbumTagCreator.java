/*
 * A Parcelable factory for JyAlbumTag. createFromParcel passes the parcel to the JyAlbumTag Parcel
 * constructor. newArray allocates a typed JyAlbumTag array, and the Object-typed interface methods
 * forward to the typed helpers.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class JyAlbumTagCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createJyAlbumTag(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newJyAlbumTagArray(size);
    }

    public JyAlbumTag[] newJyAlbumTagArray(int size) {
        return new JyAlbumTag[size];
    }

    public JyAlbumTag createJyAlbumTag(Parcel source) {
        return new JyAlbumTag(source);
    }
}
