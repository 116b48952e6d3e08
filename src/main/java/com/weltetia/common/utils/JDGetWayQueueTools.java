package com.weltetia.common.utils;

/** Hooks of the gateway request queue. */
public final class JDGetWayQueueTools {
    private JDGetWayQueueTools() {
    }

    /** Told when a queued request is cancelled before it completes. */
    public interface OnQueueCancelListener {
        void onCancel();
    }
}
