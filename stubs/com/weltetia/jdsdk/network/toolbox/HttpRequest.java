/*
 * Stand-in for the network gateway's request handle: holds the request's settings and whether it was stopped;
 * a stopped request tells its listener nothing more.
 */
package com.weltetia.jdsdk.network.toolbox;

public class HttpRequest {
    private final HttpSetting setting;
    private volatile boolean stopped;

    public HttpRequest(HttpSetting setting) {
        this.setting = setting;
    }

    public HttpSetting getHttpSetting() {
        return setting;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
