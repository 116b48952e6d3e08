/*
 * Moves id and version across a binder: writeToParcel writes them in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.jd.security.tee;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The protected app (PA) that the privacy sandbox connected to: its id and version.
 */
public class PaInfo implements Parcelable {
    public String id;
    public String version;

    public PaInfo() {
    }

    protected PaInfo(Parcel in) {
        id = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a PaInfo on the receiving
     * side.
     */
    public static final Creator<PaInfo> CREATOR = new Creator<PaInfo>() {
        @Override
        public PaInfo createFromParcel(Parcel in) {
            return new PaInfo(in);
        }

        @Override
        public PaInfo[] newArray(int size) {
            return new PaInfo[size];
        }
    };
}
