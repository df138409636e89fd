/*
 * A Parcelable factory for JyMessage. createFromParcel passes the parcel to the JyMessage Parcel
 * constructor. newArray allocates a typed JyMessage array, and the Object-typed interface methods
 * forward to the typed helpers.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class JyMessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createJyMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newJyMessageArray(size);
    }

    public JyMessage[] newJyMessageArray(int size) {
        return new JyMessage[size];
    }

    public JyMessage createJyMessage(Parcel source) {
        return new JyMessage(source);
    }
}
