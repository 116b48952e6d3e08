/*
 * File helpers for safe mode: text is read whole into one string, parsed into a JSONObject for
 * callers, and written back by overwriting. Read and parse problems turn into null or empty
 * results, while write failures are reported as a "safemodefile" event.
 */
package com.weltetia.app.mall.safemode;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public final class SafeModeFileUtil {
    public static JSONObject readJsonFile(File file) {
        String fileStr = readFileText(file);

        // An absent, empty or unparseable file yields an empty object, so callers can use optX
        // lookups without null checks.
        if (TextUtils.isEmpty(fileStr)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(fileStr);
        } catch (Throwable ignored) {
            return new JSONObject();
        }
    }

    /**
     * Returns null only for a null or absent file, and lines are joined with no separator, so
     * "a\nb" reads as "ab".
     */
    public static String readFileText(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
        } catch (Throwable ignored) {
            // whatever was read so far is returned
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    public static void writeFileText(File file, String text) {
        if (file == null) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter truncates an existing file, so the text replaces the earlier contents
            // rather than being appended.
            fileWriter = new FileWriter(file);
            fileWriter.write(text);
        } catch (Throwable e) {
            // The null cleanup means this report's callback deletes nothing.
            SafeModeStats.reportEvent("safemodefile", e.toString(), null);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }
}
