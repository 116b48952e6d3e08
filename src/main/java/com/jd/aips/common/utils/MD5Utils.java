package com.jd.aips.common.utils;

import com.weltetia.jdsdk.utils.Md5Encrypt;

/** MD5 digests as hex text (computed by {@link Md5Encrypt}). */
public final class MD5Utils {

    /** The 32-digit lowercase hex MD5 of the string's UTF-8 bytes; "" for null. */
    public static String md5_32bit(String text) {
        return Md5Encrypt.md5(text);
    }
}
