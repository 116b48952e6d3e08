/*
 * Finds the current process's name once and caches it, then uses it to tell whether the code runs
 * in the app's main process. From Android 9 (P) it asks Application.getProcessName. Otherwise, or
 * if that gives nothing, it reads the process's /proc cmdline file. The main process is the one
 * whose name equals the package name from OsUtils.
 */
package device.info;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import app.aura.config.AuraSecurityConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Process util.
 */
public final class ProcessChecker {
    public static String processName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String name = Application.getProcessName();
                if(!TextUtils.isEmpty(name)) {
                    processName = name;
                    return processName;
                }
            }
        }catch (Exception ignored){

        }

        int pid = android.os.Process.myPid();
        // Set to "" before reading, so if the read fails the empty value is not treated as cached
        // and the next call retries.
        processName = "";

        InputStreamReader fis = null;
        BufferedReader bis = null;
        try {
            fis = new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"));
            bis = new BufferedReader(fis);

            // At most 64 characters are read, so longer process names come back cut to 64.
            // Unfilled slots stay '\0' and end the scan.
            char[] buffer =  new char[64];

            bis.read(buffer);
            int idx = 0;

            // cmdline is NUL-terminated
            for (int i = 0; i < 64; i++) {
                if (buffer[i] == '\0') {
                    break;
                }
                ++idx;
            }

            processName = new String(buffer, 0, idx);

        } catch (FileNotFoundException ignored) {

        } catch (IOException ignored) {

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }

            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ignored) {
            }
        }

        return processName;
    }


    /**
     * An empty process name always gives false, even if the package name is also empty.
     */
    public static boolean isMainProcess() {
        String utilProcess = getProcessName();
        String packageName = OsUtils.getPackageName();
        if(AuraSecurityConfig.logLevel > 0)
            AuraSecurityConfig.logInfo("RuleFetch", "package name = " + packageName);
        return !TextUtils.isEmpty(utilProcess) && TextUtils.equals(packageName, utilProcess);
    }
}
