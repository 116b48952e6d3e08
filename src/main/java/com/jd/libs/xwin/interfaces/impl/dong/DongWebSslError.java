package com.jd.libs.xwin.interfaces.impl.dong;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.jd.libs.xwin.interfaces.ISslError;

/** An SSL error of the core view as the container's. */
public class DongWebSslError implements ISslError {
    public final SslError error;

    public DongWebSslError(SslError error) {
        this.error = error;
    }

    @Override
    public String getUrl() {
        return error != null ? error.getUrl() : "";
    }

    @Override
    public int getPrimaryError() {
        return error != null ? error.getPrimaryError() : -1;
    }

    @Override
    public SslCertificate getCertificate() {
        return error != null ? error.getCertificate() : null;
    }
}
