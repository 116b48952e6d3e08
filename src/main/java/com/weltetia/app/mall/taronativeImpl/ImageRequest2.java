/*
 * A mutable holder that pairs an image callback with its rounding params, the loaded drawable and
 * a result JSON; every field starts as null.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.taronative.api.interfaces.ITNImageCallback;

import org.json.JSONObject;

public final class ImageRequest2 {

    public RoundingParams roundingParams;
    public ITNImageCallback callback;
    public Drawable drawable;
    public JSONObject resultJson;
}
