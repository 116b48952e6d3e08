// Stand-in for the security SDK's request to its server: there is no security server in this build.
// send() opens the connection object through openConnection (so a subclass may adjust it) only when
// the address is set, and never connects or sends a body.
package com.jd.stat.network;

import android.text.TextUtils;

import com.jd.stat.security.jma.send.ReportParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
    private final ReportParams params;

    public HttpRequest(ReportParams params) {
        this.params = params;
    }

    public HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    public void send() {
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        try {
            openConnection(new URL(params.getUrl())).disconnect();
        } catch (IOException ignored) {
        }
    }
}
