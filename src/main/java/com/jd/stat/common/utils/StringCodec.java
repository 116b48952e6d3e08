package com.jd.stat.common.utils;

/**
 * The security module's hidden strings (a hex text and its key). The decoding scheme is not part of
 * this tree, so the strings stay hidden: decode hands the text back as it was given, and the lookups
 * that use it (class and field names) fail and take their callers' error paths.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }
}
