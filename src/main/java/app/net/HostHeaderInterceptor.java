/*
 * OkHttp interceptor for requests whose URL host is a literal IP and that carry a Host header. It
 * rewrites the URL host to the header's name without any port and removes the header. It then
 * binds an InetAddress pairing that name with the IP to ExternalAddressDns while the rest of the
 * chain runs. If the address cannot be built, or either condition fails, the request proceeds
 * unchanged.
 */
package app.net;

import android.text.TextUtils;

import androidx.core.content.d;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;

import ipv6.Ipv6Parser;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 请求头带有host且url的host为ip时，将url的host改为请求头中的host，并以该ip作为externalAddress，同时移除请求头中的host
 */
public final class HostHeaderInterceptor implements Interceptor {

    private final boolean debug;

    public HostHeaderInterceptor(boolean debug) {
        this.debug = debug;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // OkHttp matches header names without regard to case, so "Host" is found as well.
        String host = original.header("host");
        String originalUrlHost = original.url().host();
        if (!TextUtils.isEmpty(host)) {
            String checkHost;
            // ipv6的host带有方括号，去掉后再检查
            if (originalUrlHost.startsWith("[") && originalUrlHost.endsWith("]")) {
                checkHost = d.a(1, 1, originalUrlHost);
            } else {
                checkHost = originalUrlHost;
            }
            // Only IP-literal URL hosts are rewritten; a named host skips straight to the final
            // proceed.
            if (InetAddressUtils.isIPv4Address(checkHost)
                    || InetAddressUtils.isIPv6Address(checkHost)) {
                if (debug) {
                    Objects.toString(original.url());
                }
                InetAddress externalAddress = null;
                // A port in the Host header stays out of the URL host and the address name.
                String urlHost = host;
                // Example: "a.test:8080" has its last ':' after any ']' and as its only ':',
                // giving "a.test"; "[::1]:443" starts with '[', giving "[::1]"; a bare "::1" has
                // its first ':' at 0 and its last at 1, so it stays whole.
                int portColon = host.lastIndexOf(':');
                if (portColon > host.lastIndexOf(']')
                        && (host.startsWith("[") || host.indexOf(':') == portColon)) {
                    urlHost = host.substring(0, portColon);
                }
                // 用url中的ip和请求头中的host生成外部地址
                try {
                    if (!TextUtils.isEmpty(originalUrlHost)) {
                        if (InetAddressUtils.isIPv4Address(originalUrlHost)) {
                            String[] ipArray = originalUrlHost.split("\\.");
                            byte[] addressBytes = new byte[4];
                            int destPos = 0;
                            for (int i = 0; i < 4; i++) {
                                int b = Integer.parseInt(ipArray[i]);
                                addressBytes[i + destPos] = (byte) (b & 0xff);
                            }
                            try {
                                // With an explicit byte array no DNS lookup is made; the name is
                                // only attached to the given address.
                                externalAddress = InetAddress.getByAddress(urlHost, addressBytes);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }

                        } else {
                            String address = originalUrlHost;
                            // The URL host still has its brackets here, so they are stripped again
                            // before parsing.
                            if (originalUrlHost.startsWith("[") && originalUrlHost.endsWith("]")) {
                                address = originalUrlHost.substring(1, originalUrlHost.length() - 1);
                            }
                            byte[] ipv6byte = Ipv6Parser.fromString(address).toByteArray();
                            byte[] addressBytes = new byte[16];
                            // A parsed result shorter than 16 bytes throws here and is caught by
                            // the outer catch.
                            System.arraycopy(ipv6byte, 0, addressBytes, 0, 16);
                            try {
                                externalAddress = InetAddress.getByAddress(urlHost, addressBytes);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                } catch (Throwable throwable) {
                    // Any failure in building the address leaves externalAddress null, and the
                    // request then goes on unmodified.
                    throwable.printStackTrace();
                }
                if (externalAddress != null) {
                    Request.Builder requestBuilder = original.newBuilder();
                    // Only the host is replaced; the scheme, port, path and query of the URL are
                    // kept.
                    HttpUrl newUrl = original.url().newBuilder()
                            .host(urlHost)
                            .build();
                    // The Host header is removed because OkHttp adds one itself from the new URL
                    // host.
                    Headers newHeader = original.headers().newBuilder()
                            .removeAll("host")
                            .build();
                    original = requestBuilder.headers(newHeader).url(newUrl).build();
                    // OkHttp has no per-URL address: the client's ExternalAddressDns answers the
                    // connection lookup for this host with the address bound here.
                    ExternalAddressDns.bind(externalAddress);
                    // unbind runs in finally so the bound address is cleared even when proceed
                    // throws.
                    try {
                        return chain.proceed(original);
                    } finally {
                        ExternalAddressDns.unbind();
                    }
                }

            }

        }
        // Reached when there is no Host header, the URL host is not an IP, or the address could
        // not be built.
        return chain.proceed(original);
    }
}
