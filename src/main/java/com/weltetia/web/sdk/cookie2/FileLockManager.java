package com.weltetia.web.sdk.cookie2;

import java.nio.channels.FileLock;

/** The WebView data-directory lock this process holds, null when none. */
public final class FileLockManager {
    public static volatile FileLock fileLock;

    private FileLockManager() {
    }
}
