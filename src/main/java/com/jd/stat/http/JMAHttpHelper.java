package com.jd.stat.http;

/** The app's HTTP hook that the security module keeps for its requests. */
public interface JMAHttpHelper {
    void request(JMAHttpRequest request);

    boolean isEnable();
}
