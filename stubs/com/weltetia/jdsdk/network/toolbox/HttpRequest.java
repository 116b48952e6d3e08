/*
 * Stand-in for the network gateway's request handle: holds the request's settings and whether it was stopped;
 * a stopped request tells its listener nothing more, and its queue-cancel listener hears the stop.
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

    /** Stops the request; a cancel listener set on its settings hears it once. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (setting.getOnQueueCancelListener() != null) {
            setting.getOnQueueCancelListener().onCancel();
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}
