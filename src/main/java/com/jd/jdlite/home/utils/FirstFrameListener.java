package com.jd.jdlite.home.utils;

/** Told when the main frame drew its first frame. */
public interface FirstFrameListener {
    void onFirstFrame();
}
