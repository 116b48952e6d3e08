package com.weltetia.web.sdk.cookie2;

import android.content.Context;

import java.io.File;

/** The directory the downloaded web core is extracted to. */
public final class CoreDirProvider {
    private CoreDirProvider() {
    }

    /** The extracted core's directory, null when there is none. */
    public static File getCoreDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getApplicationInfo().dataDir, "app_extracted_dongCore");
        return dir.isDirectory() ? dir : null;
    }
}
