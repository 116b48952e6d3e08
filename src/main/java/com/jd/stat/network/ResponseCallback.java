package com.jd.stat.network;

/** Hears how a security-module request ended. */
public interface ResponseCallback {
    void onError(NetworkException e);

    void onResponse(HttpResponse2 response);
}
