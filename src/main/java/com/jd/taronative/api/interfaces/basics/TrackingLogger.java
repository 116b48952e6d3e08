package com.jd.taronative.api.interfaces.basics;

/** The host app's log for engine messages. */
public interface TrackingLogger {
    void log(int priority, String tag, String msg, Throwable throwable);

    void log(String tainfo, String infoName);

    void log(String tainfo, String infoName, Throwable throwable);
}
