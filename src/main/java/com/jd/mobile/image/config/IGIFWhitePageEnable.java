package com.jd.mobile.image.config;

/**
 * Tells the image loader whether the GIF white-page check is on.
 */
public interface IGIFWhitePageEnable {
    boolean isGIFWhitePageEnable();
}
