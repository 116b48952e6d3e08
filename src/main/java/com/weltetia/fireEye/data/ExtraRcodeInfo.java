package com.weltetia.fireEye.data;

import org.json.JSONObject;

/**
 * Extra fields the host adds to the activation device report; null until the host sets them.
 */
public final class ExtraRcodeInfo {
    private static final ExtraRcodeInfo INSTANCE = new ExtraRcodeInfo();

    public volatile JSONObject extraInfo;

    public static ExtraRcodeInfo getInstance() {
        return INSTANCE;
    }
}
