package app.crash;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Crash reports that could not be sent are kept as files in the app's "crash_info" directory until
 * a later report succeeds.
 */
public final class CrashFileStore {

    private CrashFileStore() {
    }

    /** The directory of kept crash reports, created when missing. */
    public static File getCrashDir() {
        Context context = JdSdk.getInstance().getApplicationContext();
        File dir = new File(context.getFilesDir(), "crash_info");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes the crash to file, replacing what the file held. */
    public static void saveCrashInfo(File file, CrashInfo crashInfo) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(String.valueOf(crashInfo).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Writes the text to file in UTF-8, replacing what it held; its directory is created when missing. */
    public static void writeToFile(File file, String text) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
