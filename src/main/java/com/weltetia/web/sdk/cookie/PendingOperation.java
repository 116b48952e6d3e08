package com.weltetia.web.sdk.cookie;

/** A cookie operation made before the core's cookie store exists, run once it does. */
public interface PendingOperation {
    void run();
}
