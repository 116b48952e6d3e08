package com.jd.android.sdk.coreinfo;

/** Size of the whole screen in px, system bars included. */
public class ScreenSize {
    public final int widthPixels;
    public final int heightPixels;

    public ScreenSize(int widthPixels, int heightPixels) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
    }
}
