/*
 * Checks HTTPS hostnames by deferring to the platform's default verifier after refusing a null
 * hostname.
 */
package app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustedHostVerifier implements HostnameVerifier {

    // The session's certificate must be valid for the requested hostname.
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // A null hostname is refused before the default verifier sees it, and otherwise that
        // verifier's answer is returned.
        if (hostname != null && hostnameVerifier.verify(hostname, session)) {
            return true;
        }
        return false;
    }
}
