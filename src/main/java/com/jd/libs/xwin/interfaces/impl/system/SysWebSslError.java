/*
 * Answers the container's SSL error queries from a platform SslError held in a public field,
 * returning fallback values while that field is null.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.jd.libs.xwin.interfaces.ISslError;

/**
 * The system WebView's SSL error as an XWin error.
 */
public class SysWebSslError implements ISslError {

    public SslError error;

    @Override
    public String getUrl() {
        return error != null ? error.getUrl() : "";
    }

    @Override
    public int getPrimaryError() {
        // -1 stands for no error set, since the platform's SslError constants start at 0.
        return error != null ? error.getPrimaryError() : -1;
    }

    @Override
    public SslCertificate getCertificate() {
        return error != null ? error.getCertificate() : null;
    }
}
