package com.jd.aips.verify.config;

/**
 * The colour-light (dazzle) part of the server's verify configuration: the colours the face page
 * lights the screen with, one after another, while frames are taken.
 */
public class FaceDazzleSdk {

    public Config config;

    public static class Config {
        /** Colours in order, each "#RRGGBB" or "#AARRGGBB". */
        public String[] colors;
    }
}
