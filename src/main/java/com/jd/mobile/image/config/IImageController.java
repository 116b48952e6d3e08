package com.jd.mobile.image.config;

/** Asked by the image loader whether pictures are left out (the user's no-picture mode). */
public interface IImageController {
    boolean needNoImage();
}
