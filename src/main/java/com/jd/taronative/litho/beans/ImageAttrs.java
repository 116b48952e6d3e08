package com.jd.taronative.litho.beans;

import com.facebook.drawee.generic.RoundingParams;

/**
 * Options of one image load passed to an image loader: bitmap config ("ARGB_8888"/"RGB_565"),
 * animation loop count, placeholder (a url, "app://" resource or "default"), request priority, http
 * referer, area id, rounding, requested size in px and the delay before the placeholder shows.
 */
public class ImageAttrs {
    public String imageConfig;
    public int loopCount;
    public String placeHolder;
    public String priority;
    public String referer;
    public String areaId;
    public RoundingParams roundParams;
    public int size;
    public int placeholderDelayTime;
}
