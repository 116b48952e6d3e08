package com.jd.android.sdk.coreinfo.util;

import java.io.Closeable;

/** Stream helpers of the core-info SDK. */
public final class IOUtil {
    private IOUtil() {
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
