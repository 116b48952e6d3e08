package com.jd.libs.xwin.interfaces.impl.dong;

import android.net.http.SslError;

import com.jd.libs.xwin.interfaces.impl.system.SysWebSslError;

/** An SSL error of the core view as the container's (the core reports the platform's SslError, as the system view does). */
public class DongWebSslError extends SysWebSslError {

    public DongWebSslError(SslError error) {
        this.error = error;
    }
}
