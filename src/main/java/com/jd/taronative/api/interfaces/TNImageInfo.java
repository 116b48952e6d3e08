package com.jd.taronative.api.interfaces;

/**
 * Size in px of an image that an image loader has decoded.
 */
public class TNImageInfo {
    public int width;
    public int height;
}
