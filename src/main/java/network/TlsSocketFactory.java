/*
 * An SSLSocketFactory that forwards each call to delegate. On every socket it creates, it
 * restricts the enabled protocols to TLS_PROTOCOLS, a list chosen once from the Android SDK level
 * when the class loads. The nested ChainCapturingTrustManager records the server chain it is
 * given, then defers to the platform's default X509 trust manager and rethrows a rejection as
 * IllegalStateException. delegate is a plain public field and must be assigned before any
 * createSocket call.
 */
package network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    public static String[] TLS_PROTOCOLS;
    public static final ChainCapturingTrustManager TRUST_MANAGER;
    public SSLSocketFactory delegate;

    public static final class ChainCapturingTrustManager implements X509TrustManager {
        /**
         * Holds the most recent non-empty chain as a fixed-size list backed by the passed array.
         * It is written before validation, so it is kept even when validation then fails.
         */
        public List<X509Certificate> serverChain;

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) {
            if (chain != null && chain.length != 0) {
                this.serverChain = Arrays.asList(chain);
            }
            try {
                // The platform trust manager is looked up again on every server check rather than
                // cached.
                platformTrustManager().checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                throw new IllegalStateException(e);
            }
        }

        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates,
                // and the first X509TrustManager it returns is used.
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            // No issuers are advertised as accepted.
            return new X509Certificate[0];
        }
    }

    static {
        // Android O is API level 26; from then on the list has three entries, and four below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TLS_PROTOCOLS = new String[]{"", "", ""};
        } else {
            TLS_PROTOCOLS = new String[]{"", "", "", ""};
        }
        TRUST_MANAGER = new ChainCapturingTrustManager();
    }

    public static void enableTlsProtocols(Socket socket) {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Protocols are set on the unconnected socket, so they already apply when it later
        // connects and handshakes.
        Socket createSocket = this.delegate.createSocket();
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port, localAddress, localPort);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, port);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, port, localAddress, localPort);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the new socket
        // also closes the underlying one.
        Socket createSocket = this.delegate.createSocket(socket, host, port, autoClose);
        enableTlsProtocols(createSocket);
        return createSocket;
    }
}
