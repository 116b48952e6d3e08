/*
 * Copies one file to another path with a plain stream loop in 8192-byte chunks, creating the
 * target's directory first and reporting any failure as false.
 */
package com.weltetia.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the share flow.
 */
public final class JDShareFileUtils {

    private JDShareFileUtils() {
    }

    /** Copies the file at fromPath to toPath (creating its directory); false when anything fails. */
    public static boolean saveToFile(String toPath, String fromPath) {
        if (toPath == null || fromPath == null) {
            return false;
        }
        File from = new File(fromPath);
        if (!from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        File dir = to.getParentFile();
        // getParentFile is null for a bare file name, which then goes to the current directory.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream overwrites an existing target; try-with-resources closes both streams
        // even when the copy fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // Only n bytes are written because the last chunk is usually short: a 20000-byte file
            // goes as 8192, 8192, then 3616.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
