package com.jd.mobile.image;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.BaseControllerListener;

import javax.annotation.Nullable;

/**
 * Controller listener of the image engine: besides Fresco's callbacks it hears the final image
 * together with the drawable that shows it, and a request dropped before it finished.
 */
public abstract class JDControllerListener<INFO> extends BaseControllerListener<INFO> {

    /** The final image and the actual image drawable (not the hierarchy's root drawable). */
    public void onFinalImageSet(String id, @Nullable INFO imageInfo, @Nullable Animatable animatable, @Nullable Drawable drawable) {
    }

    /** The request was released before it gave an image or a failure. */
    public void onCancelled() {
    }
}
