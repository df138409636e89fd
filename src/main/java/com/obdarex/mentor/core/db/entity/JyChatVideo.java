/*
 * An empty Parcelable: the constructor reads nothing from the Parcel and writeToParcel writes
 * nothing. Any parcel round trip therefore gives a fresh instance with no state.
 */
package com.obdarex.mentor.core.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video attached to a chat message. JyMessage only carries it through a Parcel and nothing reads
 * or sets its content, so it parcels no fields.
 */
public class JyChatVideo implements Parcelable {

    public JyChatVideo(Parcel in) {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<JyChatVideo> CREATOR = new JyChatVideoCreator();
}
