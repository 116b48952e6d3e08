/*
 * Sends one listing entry through a binder as a Parcelable: writeToParcel writes id, packageName
 * and version in that order, and the package-private Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.jd.security.tee;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed protected app (PA) as the privacy sandbox lists it: its id, package name and version.
 */
public final class SandboxInfo implements Parcelable {
    public String id;
    public String packageName;
    public String version;

    public SandboxInfo() {
    }

    SandboxInfo(Parcel in) {
        id = in.readString();
        packageName = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field that is reordered or added here needs the same change in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeString(id);
        dest.writeString(packageName);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SandboxInfo> CREATOR = new Creator<SandboxInfo>() {
        @Override
        public SandboxInfo createFromParcel(Parcel in) {
            return new SandboxInfo(in);
        }

        @Override
        public SandboxInfo[] newArray(int size) {
            return new SandboxInfo[size];
        }
    };
}
