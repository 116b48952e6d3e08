// Stand-in for the network SDK's OkHttp stack: the SDK's tuned clients (DNS, interceptors, pools)
// are not rebuilt, so downloads use one plain OkHttp client.
package com.android.volley.toolbox;

import okhttp3.OkHttpClient;

public class OkHttpStack {
    private final OkHttpClient downloadClient = new OkHttpClient();

    public OkHttpClient getOkHttpClientForDownload() {
        return downloadClient;
    }
}
