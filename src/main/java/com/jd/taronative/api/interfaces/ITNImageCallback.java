package com.jd.taronative.api.interfaces;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Result of one image load. onSuccess(TNImageInfo) brings the decoded size when the loader knows it;
 * onComplete follows either outcome.
 */
public interface ITNImageCallback {

    void onSuccess(Drawable drawable);

    void onFail(@NonNull JSONObject error);

    default void onSuccess(TNImageInfo imageInfo) {
    }

    default void onComplete() {
    }
}
