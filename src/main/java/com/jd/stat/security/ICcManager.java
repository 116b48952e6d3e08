package com.jd.stat.security;

import com.jd.stat.common.callback.DataCallback;

/** The host's trusted-environment (TEE) channel as the security SDK calls it. */
public interface ICcManager {
    String getTeeMeta();

    void invokeAsync(DataCallback callback, int type, byte[] data);

    boolean isInitSuccess();
}
