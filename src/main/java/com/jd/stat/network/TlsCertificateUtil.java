/*
 * Records the subject and issuer names of a server's certificate chain during TLS handshakes and
 * stores them in preferences under a scene key with a timestamp. injectSslContext gives an HTTPS
 * connection a socket factory whose trust manager wraps the platform default. Each server check
 * goes through recordServerCertificates, recordCertificateChain and saveCertificate before the
 * default validation runs. fetchAlteredCert first lets sendTlsRequest send a report request at
 * most once per configured interval, using scene "alterReport". It then returns the stored record
 * for its scene only when that record's timestamp is new. Every public entry point does nothing
 * when SecurityConfig reports TLS certificate checks as disabled.
 */
package com.jd.stat.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.PreferenceUtils;
import com.jd.stat.security.SecurityConfig;
import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.jma.send.ReportParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class TlsCertificateUtil {
    /**
     * Epoch millis at which the last report request opened its connection. Starting at 0 lets the
     * first sendTlsRequest through the interval check.
     */
    private static long lastTlsRequestTime = 0;

    /**
     * Returns the value it stores, so sendTlsRequest can assign and persist the time in one
     * expression.
     */
    public static long setLastTlsRequestTime(long lastTlsRequestTime) {
        TlsCertificateUtil.lastTlsRequestTime = lastTlsRequestTime;
        return lastTlsRequestTime;
    }

    /**
     * Returns the stored chain text for scene sign once per new record. It returns "" when
     * disabled, when nothing is stored, when the record was already returned, or when the JSON is
     * bad. Example: the record has timestamp 1000 and the "_ts" key holds 0, so 1000 is saved and
     * the cert is returned; a second call on the same record returns "".
     */
    public static String fetchAlteredCert(String sign) {
        if(!SecurityConfig.getInstance().isTlsCertEnabled()){
            return "";
        }
        // The request is triggered first, so the read below sees whatever record the latest
        // completed handshake saved for this scene.
        sendTlsRequest();
        String lasAlterCertJson = PreferenceUtils.getString("LastAlterCert_" + sign,"");
        if(TextUtils.isEmpty(lasAlterCertJson)){
            return "";
        }
        // Holds the timestamp of the record last handed out; the default of 0 means none has been.
        long lastTimestamp = PreferenceUtils.getLong("LastAlterCert_" + sign + "_ts",0L);
        JSONObject lastAlterCertJsonObj;
        try {
            lastAlterCertJsonObj = new JSONObject(lasAlterCertJson);
            // saveCertificate stores the timestamp as a long, and getString turns it into its
            // decimal text, so parseLong reads it back.
            String timeStr = lastAlterCertJsonObj.getString("timestamp");
            long time = Long.parseLong(timeStr);
            if(time == lastTimestamp){
                return "";
            }
            // Stored before returning, so the same record is never returned twice.
            PreferenceUtils.putLong("LastAlterCert_" + sign + "_ts",time);
            return lastAlterCertJsonObj.optString("cert","");
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.TlsCertificateUtil", e);
            return "";
        }
    }

    /**
     * Builds a TLS context whose only trust manager is the recording wrapper. Any failure yields
     * null, and injectSslContext then leaves the connection unchanged.
     */
    private static Pair<SSLContext, X509TrustManager> createSslContext(String scene) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = wrapTrustManager(scene, trustManagerFactory);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            SecureRandom secureRandom = new SecureRandom();
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, secureRandom);
            return new Pair<>(sslContext, trustManager);
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.TlsCertificateUtil", e);
            return null;
        }
    }

    /**
     * Records the server certificate chain, then delegates to the platform trust manager.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static class CertRecordingExtendedTrustManager extends X509ExtendedTrustManager {

        /**
         * Platform trust manager that makes the actual trust decisions.
         */
        private final X509ExtendedTrustManager delegate;
        /**
         * Preference key suffix under which recorded chains are saved.
         */
        private final String scene;

        public CertRecordingExtendedTrustManager(X509ExtendedTrustManager delegate, String scene) {
            this.delegate = delegate;
            this.scene = scene;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate != null) {
                delegate.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Recording comes before validation, so a chain is saved even when the delegate
            // rejects it and the handshake fails.
            recordServerCertificates(chain,scene);
            if (delegate != null) {
                delegate.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            if (delegate != null) {
                delegate.checkClientTrusted(chain, authType, socket);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            recordServerCertificates(chain,scene);
            if (delegate != null) {
                delegate.checkServerTrusted(chain, authType, socket);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            if (delegate != null) {
                delegate.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            recordServerCertificates(chain,scene);
            if (delegate != null) {
                delegate.checkServerTrusted(chain, authType, engine);
            }
        }

        /**
         * Returns an empty array rather than null when there is no delegate.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (delegate != null) {
                return delegate.getAcceptedIssuers();
            }
            return new X509Certificate[0];
        }
    }

    /**
     * Records the server certificate chain, then delegates to the platform trust manager.
     */
    public static class CertRecordingTrustManager implements X509TrustManager {

        /**
         * Platform trust manager that makes the actual trust decisions.
         */
        private final X509TrustManager delegate;
        /**
         * Preference key suffix under which recorded chains are saved.
         */
        private final String scene;

        public CertRecordingTrustManager(X509TrustManager delegate, String scene) {
            this.delegate = delegate;
            this.scene = scene;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate != null) {
                delegate.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            recordServerCertificates(chain,scene);
            if (delegate != null) {
                delegate.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (delegate != null) {
                return delegate.getAcceptedIssuers();
            }
            return new X509Certificate[0];
        }
    }

    /**
     * Joins subject and issuer with "$$" and certificates with "##", keeping at most two. Example:
     * chain A←B←C gives "A$$B##B$$C". A single certificate gives "A$$B##", with a trailing
     * separator because the break comes only after the second. An empty chain saves "".
     */
    private static void recordCertificateChain(X509Certificate[] certificates,String scene) {
        try {
            StringBuilder subjectBuilder = new StringBuilder();
            int i = 0;
            // Only the first two certificates of the chain are kept
            for (X509Certificate certificate : certificates) {
                Logger2.error("JDMob.Security.TlsCertificateUtil", " TlsCertificateUtil subjectDN : " + certificate.getSubjectDN());
                subjectBuilder.append(certificate.getSubjectDN());
                subjectBuilder.append("$$");
                subjectBuilder.append(certificate.getIssuerDN());
                i++;
                if (i >= 2) break;
                subjectBuilder.append("##");
            }
            Logger2.error("JDMob.Security.TlsCertificateUtil", "TlsCertificateUtil subjectDN result : " + subjectBuilder);
            // Overwrites the previous record for this scene on every handshake.
            saveCertificate(subjectBuilder.toString(),scene);
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.TlsCertificateUtil", "TlsCertificateUtil checkServerTrustedInjectMethod exception : " + e);
        }
    }

    /**
     * Only the factory's first trust manager is used. A non-X509 manager fails the cast, which
     * createSslContext catches. On N and above the extended wrapper is chosen, so socket- and
     * engine-aware checks still reach the delegate.
     */
    @NonNull
    private static X509TrustManager wrapTrustManager(String scene, TrustManagerFactory trustManagerFactory) {
        X509TrustManager rawTrustManager = (X509TrustManager) (trustManagerFactory.getTrustManagers()[0]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && rawTrustManager instanceof X509ExtendedTrustManager) {
            return new CertRecordingExtendedTrustManager(
                    (X509ExtendedTrustManager) rawTrustManager, scene);
        }
        return new CertRecordingTrustManager(rawTrustManager, scene);
    }

    /**
     * Sends a report request through a connection that records certificates under scene
     * "alterReport". It is rate-limited by lastTlsRequestTime.
     */
    private static void sendTlsRequest() {
        if(!SecurityConfig.getInstance().isTlsCertEnabled()){
            return;
        }
        // Example: 30 minutes gives 30 × 60 × 1000 = 1,800,000 ms.
        long tlsInterval = SecurityConfig.getInstance().getTlsIntervalMinutes() * 60 * 1000L;
        Logger2.debug("JDMob.Security.TlsCertificateUtil", "sendTlsRequest lastTlsRequestTime=" + lastTlsRequestTime  + " tlsInterval=" + tlsInterval + "ms");
        if(System.currentTimeMillis() - lastTlsRequestTime < tlsInterval){
            return;
        }
        // The request is skipped when SdkGlobalContext.isForbidden reports "nbss".
        if(SdkGlobalContext.isForbidden("nbss")){
            return;
        }
        // openConnection is overridden so the time is stamped and the recording socket factory is
        // installed on the connection this request uses.
        new HttpRequest(ReportParams.create()) {

            @Override
            public HttpURLConnection openConnection(URL url) throws IOException{
                HttpURLConnection connection = super.openConnection(url);
                // Stamped when the connection is opened, not when the request finishes, so a
                // request that later fails still starts a new interval.
                lastTlsRequestTime = setLastTlsRequestTime(System.currentTimeMillis());
                Logger2.debug("JDMob.Security.TlsCertificateUtil", "sendTlsRequest inject");
                // The scene here fixes the key "LastAlterCert_alterReport". fetchAlteredCert reads
                // this record only when called with sign "alterReport".
                TlsCertificateUtil.injectSslContext(connection,"alterReport");
                return connection;
            }
        }.send();
    }

    /**
     * Writes {"timestamp": current millis, "cert": chain text}, the layout fetchAlteredCert
     * parses. A failure is logged and nothing is stored.
     */
    private static void saveCertificate(String certificate,String scene) {
        try {
            JSONObject in = new JSONObject();
            in.put("timestamp", System.currentTimeMillis());
            in.put("cert", certificate);
            PreferenceUtils.putString("LastAlterCert_" + scene, in.toString());
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.TlsCertificateUtil", e);
        }
    }

    /**
     * Does nothing for plain HTTP connections, when disabled, or when context creation fails.
     * Otherwise each call builds a fresh context for its scene.
     */
    public static void injectSslContext(HttpURLConnection httpURLConnection,String scene) {
        if(!SecurityConfig.getInstance().isTlsCertEnabled()){
            return;
        }
        if (!(httpURLConnection instanceof HttpsURLConnection)) {
            return;
        }
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
        Pair<SSLContext, X509TrustManager> sslContextTrustManagerPair= createSslContext(scene);
        if (sslContextTrustManagerPair != null && sslContextTrustManagerPair.first != null) {
            httpsURLConnection.setSSLSocketFactory(sslContextTrustManagerPair.first.getSocketFactory());
        }
    }

    /**
     * Shared entry point both trust managers call for every server check.
     */
    public static void recordServerCertificates(X509Certificate[] chain,String scene) {
        recordCertificateChain(chain,scene);
    }
}
