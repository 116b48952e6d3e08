/*
 * Holds one monitored event; only its error type and message are reported.
 */
package com.weltetia.web.sdk.monitor;

/** One monitored event of the web SDK. */
public final class MonitorEvent {
    /**
     * When null, MonitorReporter sends nothing.
     */
    public ErrorInfo errorInfo;

    public static final class ErrorInfo {
        public final String type;
        public final String message;

        public ErrorInfo(String type, String message) {
            this.type = type;
            this.message = message;
        }
    }
}
