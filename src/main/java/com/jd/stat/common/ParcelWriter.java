package com.jd.stat.common;

import android.content.AttributionSource;
import android.os.Parcel;

import androidx.annotation.RequiresApi;

/**
 * Parcel writes of API-level types, kept apart so that older platforms never load them.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    @RequiresApi(31)
    public static void writeAttributionSource(AttributionSource source, Parcel parcel) {
        source.writeToParcel(parcel, 0);
    }
}
