// Stand-in for the network SDK's file service: where a download is saved. Space 1 is the app's
// internal files directory, any other space its external files directory (internal when there is
// none); below it come the child directory, the optional second-level directory and the file.
package com.jd.framework.network.filedown;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class JDFileService {
    private JDFileService() {
    }

    public static File getFilePath(int space, Context context, String childDirName, String childSndDirName, String fileName) {
        return getFilePath(space, context, childDirName, childSndDirName, null, fileName);
    }

    /** rootDir, when given, replaces the space's directory. Null without a context or file name. */
    public static File getFilePath(int space, Context context, String childDirName, String childSndDirName, String rootDir, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir;
        if (!TextUtils.isEmpty(rootDir)) {
            dir = new File(rootDir);
        } else if (space == 1 || context.getExternalFilesDir(null) == null) {
            dir = context.getFilesDir();
        } else {
            dir = context.getExternalFilesDir(null);
        }
        if (!TextUtils.isEmpty(childDirName)) {
            dir = new File(dir, childDirName);
        }
        if (!TextUtils.isEmpty(childSndDirName)) {
            dir = new File(dir, childSndDirName);
        }
        return new File(dir, fileName);
    }
}
