package app.diag;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

public final class ReportWriter {
    /**
     * Writes content to the file fileName under externalCache/package/JDExReport, replacing any earlier
     * contents. Returns quietly if context or the external cache is missing. Write errors are only
     * printed.
     */
    public static void writeReport(Context context, String fileName, String content) {
        if (context == null) {
            return;
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return;
        }
        String absolutePath = externalCacheDir.getAbsolutePath();
        String packageName = context.getPackageName();
        if (!new File(absolutePath + "/" + packageName + "/" + "JDExReport").exists()) {
            new File(absolutePath + "/" + packageName + "/" + "JDExReport").mkdirs();
        }
        File file = new File(absolutePath + "/" + packageName + "/" + "JDExReport" + "/" + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(content);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
