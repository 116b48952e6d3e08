/*
 * Stand-in for the patch loader's process info collector: the file it writes the process states to.
 */
package com.tencent.tinker.loader.watcher;

import android.content.Context;

import java.io.File;

public final class ProcessInfoCollector {
    private final File file;

    public ProcessInfoCollector(Context context) {
        this.file = new File(new File(context.getFilesDir(), "tinker_watcher"), "process_info.txt");
    }

    public File getFile() {
        return file;
    }
}
