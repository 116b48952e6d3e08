package com.weltetia.jdshare.sdk.utils;

/**
 * Length rules of shared links: a Weibo share must stay within 2000 characters once the share
 * parameters (this reserve) are appended.
 */
public final class BizShareUtil {

    /** Characters kept free for the parameters appended to a shared link. */
    public static final int RESERVE_LENGTH = 150;

    private BizShareUtil() {
    }

    public static int getReserveLength() {
        return RESERVE_LENGTH;
    }
}
