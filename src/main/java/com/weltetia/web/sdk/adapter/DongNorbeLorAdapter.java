package com.weltetia.web.sdk.adapter;

import java.net.URI;
import java.util.Map;

/**
 * The app's request guard for the web core ("dong_jd_guard_adapter"): signs requests and gives
 * the current guard token.
 */
public abstract class DongNorbeLorAdapter implements IDongAdapter {

    public abstract Map<String, String> genSign(URI uri, byte[] body, String contentType, String method);

    public abstract String getDlb();

    public abstract boolean isEnable();
}
