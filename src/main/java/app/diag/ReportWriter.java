package app.diag;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

public final class ReportWriter {
    /**
     * Writes str2 to the file str under externalCache/package/JDExReport, replacing any earlier
     * contents. Returns quietly if context or the external cache is missing. Write errors are only
     * printed.
     */
    public static void writeReport(Context context, String str, String str2) {
        if (context == null) {
            return;
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return;
        }
        String absolutePath = externalCacheDir.getAbsolutePath();
        String strTrim = context.getPackageName();
        if (!new File(absolutePath + "/" + strTrim + "/" + "JDExReport").exists()) {
            new File(absolutePath + "/" + strTrim + "/" + "JDExReport").mkdirs();
        }
        File file = new File(absolutePath + "/" + strTrim + "/" + "JDExReport" + "/" + str);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(str2);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
