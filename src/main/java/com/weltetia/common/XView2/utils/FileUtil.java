/*
 * Small file helpers: an existence check that treats an empty path or any failure as absent, and a
 * reader that returns a file's text as one string.
 */
package com.weltetia.common.XView2.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
    public static boolean checkFileExists(String filePath) {
        try {
            // On API 26 and later, java.nio is used for the check; older versions use File.exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return TextUtils.isEmpty(filePath) ? false : Files.exists(Paths.get(filePath));
            } else {
                return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the empty result when the file or context is null. Lines are joined with no
     * separators, since readLine strips line terminators. The bytes are decoded with the platform
     * default charset.
     */
    public static String getStringFromFile(Context context, File file) {
        String result = "";
        StringBuilder builder = null;
        if (file != null && context != null) {
            BufferedReader br = null;
            try {
                builder = new StringBuilder();
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
            } catch (Throwable throwable) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Throwable ignored) {
                    }
                }

            }
        }

        if (builder != null) {
            result = builder.toString();
        }

        return result;
    }
}
