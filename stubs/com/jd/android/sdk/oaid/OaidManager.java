/*
 * Stand-in for the OAID (advertising id) SDK's manager: no id provider is bundled, so no request binds a vendor
 * service. It keeps the switches and executor the app hands it, and the file where a past id was kept is removed
 * when asked.
 */
package com.jd.android.sdk.oaid;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

public final class OaidManager {
    private static volatile Switch honorFirst;
    private static volatile Switch bindAllowActivityStarts;
    private static volatile Switch noStartForeground;
    private static volatile Switch huaweiDelay;
    private static volatile Executor executor;
    private static volatile boolean firstFrameFinished;

    private OaidManager() {
    }

    public static void setHonorFirst(Switch value) {
        honorFirst = value;
    }

    public static void setBindAllowActivityStarts(Switch value) {
        bindAllowActivityStarts = value;
    }

    public static void setNoStartForeground(Switch value) {
        noStartForeground = value;
    }

    public static void setHuaweiDelay(Switch value) {
        huaweiDelay = value;
    }

    public static void setExecutor(Executor value) {
        executor = value;
    }

    /** The main frame drew its first frame; a request held back for it may go ahead. */
    public static void onFirstFrameFinish() {
        firstFrameFinished = true;
    }

    /** Removes the file where the SDK kept the last id. */
    public static void clearOaidInFile(Context context) {
        if (context != null) {
            new File(context.getFilesDir(), "oaid").delete();
        }
    }
}
