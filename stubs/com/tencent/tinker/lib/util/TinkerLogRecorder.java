/*
 * Stand-in for the patch loader's log recorder: the loader's log file in the app's files directory.
 */
package com.tencent.tinker.lib.util;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareFileUtil;

import java.io.File;

public final class TinkerLogRecorder {
    private final File file;

    public TinkerLogRecorder(Context context) {
        this.file = new File(new File(context.getFilesDir(), "tinker_log"), "log.txt");
    }

    /** The recorded log, or "" when none was recorded. */
    public String readLogFile() {
        String text = ShareFileUtil.readFile(file);
        return text == null ? "" : text;
    }

    public void deleteFile() {
        ShareFileUtil.delete(file);
    }
}
