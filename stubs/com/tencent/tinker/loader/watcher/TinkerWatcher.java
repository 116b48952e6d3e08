/*
 * Stand-in for the patch loader's start watcher: the stacks it wrote when a start got stuck, in the app's files
 * directory.
 */
package com.tencent.tinker.loader.watcher;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareFileUtil;

import java.io.File;

public final class TinkerWatcher {
    private final File file;

    public TinkerWatcher(Context context) {
        this.file = new File(new File(context.getFilesDir(), "tinker_watcher"), "stack.txt");
    }

    /** The written stacks, or "" when none were written. */
    public String readFile() {
        String text = ShareFileUtil.readFile(file);
        return text == null ? "" : text;
    }

    public void deleteFile() {
        ShareFileUtil.delete(file);
    }
}
