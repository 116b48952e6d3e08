/*
 * Stand-in for the web kernel's ClientCertRequest: a client certificate request, as android.webkit.ClientCertRequest.
 */
package com.weltetia.web.sdk.webkit;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface ClientCertRequest {
    String[] getKeyTypes();

    Principal[] getPrincipals();

    String getHost();

    int getPort();

    void proceed(PrivateKey privateKey, X509Certificate[] chain);

    void ignore();

    void cancel();
}
