/*
 * Wraps the platform android.webkit.ClientCertRequest so it can be used where the SDK's
 * ClientCertRequest is expected. Each method forwards directly to the wrapped request, so proceed,
 * ignore or cancel answer the platform request itself.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.ClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** The system client-certificate request as the SDK's. */
public final class ClientCertRequestAdapter implements ClientCertRequest {
    /**
     * Public so holders of the adapter can reach the platform request. Every method dereferences
     * it, so the constructor needs a non-null request.
     */
    public final android.webkit.ClientCertRequest request;

    public ClientCertRequestAdapter(android.webkit.ClientCertRequest request) {
        this.request = request;
    }

    @Override
    public String[] getKeyTypes() {
        return request.getKeyTypes();
    }

    @Override
    public Principal[] getPrincipals() {
        return request.getPrincipals();
    }

    @Override
    public String getHost() {
        return request.getHost();
    }

    @Override
    public int getPort() {
        return request.getPort();
    }

    @Override
    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        request.proceed(privateKey, chain);
    }

    @Override
    public void ignore() {
        request.ignore();
    }

    @Override
    public void cancel() {
        request.cancel();
    }
}
