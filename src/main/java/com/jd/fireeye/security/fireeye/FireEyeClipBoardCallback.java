package com.jd.fireeye.security.fireeye;

/**
 * Told when FireEye has finished its clipboard check.
 */
public interface FireEyeClipBoardCallback {
    void finish();
}
