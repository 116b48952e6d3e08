package com.jd.libs.xwin.interfaces;

import android.net.http.SslCertificate;

/**
 * An SSL error of a page load, whichever core saw it.
 */
public interface ISslError {

    String getUrl();

    int getPrimaryError();

    SslCertificate getCertificate();
}
