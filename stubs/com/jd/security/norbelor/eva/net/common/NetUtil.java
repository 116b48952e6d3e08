// Stand-in for the NorbeLor guard SDK's HTTP client to its risk/security server: that server is not
// part of this build, so a post fails with an IOException naming the request, and the guard's
// network layer (Netty) takes its failure path.
package com.jd.security.norbelor.eva.net.common;

import java.io.IOException;
import java.util.Map;

public final class NetUtil {

    private NetUtil() {
    }

    /** Per-request options: extra headers to send. */
    public static final class RequestOptions {
        public Map headers;
    }

    /** Posts body to url and returns the response text. */
    public static String post(String url, byte[] body, RequestOptions options) throws IOException {
        int headerCount = options == null || options.headers == null ? 0 : options.headers.size();
        throw new IOException("no security server for " + url + " (" + (body == null ? 0 : body.length)
                + " bytes, " + headerCount + " headers)");
    }
}
