/*
 * Builds compact device-state strings from the file system and process tables. collectSocketFlags
 * scans the Unix socket table and turns known socket names into a fixed-order string of 0/1 flags.
 * collectSystemInfo joins file timestamps and system clocks into one semicolon-separated record.
 * File access times come from java.nio on API 26 and above, and otherwise from parsing the output
 * of the stat command. Failures become marker strings ("b", "c" or empty) rather than exceptions.
 */
package com.jd.stat.common;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.SecurityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

public class FileCheckUtil {
    private static final String ENCODED_PATH = "2f70726f632f7379732f6b65726e656c2f72616e646f6d2f626f6f745f6964";
    private static final String TAG = "JDMob.Security.FileCheckUtil";

    /**
     * Emits one character per entry of names, in the order of names, so the output length always
     * equals names.length whatever the set holds.
     */
    private static String buildFlagString(Set<String> set, String[] names) {
        StringBuilder builder = new StringBuilder();

        for (String name : names) {
            builder.append(set.contains(name) ? "1" : "0");
        }

        return builder.toString();
    }

    // Flags which of the known socket names appear in /proc/net/unix, plus one file check.
    public static String collectSocketFlags() {
        // Each name here is matched against the end of a trimmed socket-table line, so a name only
        // counts as found when it ends the line.
        String[] socketNames = new String[]{
                "@rwkport", "@stfservice", "@stfagent", "@scrcpy", "@minitouchagent",
                "@minitouch", "@minicapagent", "@jdwp-control", "@chrome_devtools_remote",
                "@android:debuggerd", "/dev/socket/adbd"
        };
        // The frida name uses a contains match instead of endsWith, so it is found even when text
        // follows it on the line.
        String[] fridaNames = new String[]{"re.frida.server"};
        HashSet foundNames = new HashSet();
        Scanner scanner = null;

        try {
            scanner = new Scanner(new File("/proc/net/unix"));

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();

                for (int i = 0; i < socketNames.length; ++i) {
                    String socketName = socketNames[i];
                    if (!foundNames.contains(socketName) && line.endsWith(socketName)) {
                        foundNames.add(socketName);
                    }
                }

                String fridaName = fridaNames[0];
                if (!foundNames.contains(fridaName) && line.contains(fridaName)) {
                    foundNames.add(fridaName);
                }
            }
        } catch (Throwable t) {
            // If reading fails partway, the names collected so far are kept, and the flags below
            // are still built from them.
            Logger2.debug(TAG, (Object) t);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        // Output order: three flags, then the topxz existence result, then nine more flags. For
        // example, with only @scrcpy and re.frida.server found and the file absent, the result is
        // "000" + "0" + "100000010" = "0000100000010".
        String basicFlags = buildFlagString(foundNames, new String[]{"@rwkport", "@stfservice", "@stfagent"});
        String rootFlag = String.valueOf(checkFileExists("/system/bin/topxz"));
        String otherFlags = buildFlagString(foundNames, new String[]{
                "@scrcpy", "@minitouchagent", "@minitouch", "@minicapagent", "@jdwp-control",
                "@chrome_devtools_remote", "@android:debuggerd", "re.frida.server", "/dev/socket/adbd"
        });
        return basicFlags + rootFlag + otherFlags;
    }

    public static String collectSystemInfo() {
        String result;
        try {
            StringBuilder builder = new StringBuilder();

            String kernelTime;
            // When collection is not allowed, the first field becomes the literal "b" and the
            // decoded path is never touched.
            if (!AppInfoUtils2.isCollectAllowed()) {
                kernelTime = "b";
            } else {
                // The path constant is hex-decoded at call time and passed to the modify-time
                // reader.
                kernelTime = getFileModifyTimeStr(SecurityUtil.hexDecode(ENCODED_PATH));
            }

            // Seven fields joined by ";". A missing file gives an empty field, so the separators
            // and field positions stay the same; for example, "b;;" begins a record where /system
            // could not be read.
            builder.append(kernelTime)
                    .append(";")
                    .append(getFileModifyTimeStr("/system"))
                    .append(";")
                    .append(getFileAccessTimeStr("/data"))
                    .append(";")
                    .append(getFileAccessTimeStr("/cache"))
                    .append(";")
                    .append(SystemClock.uptimeMillis())
                    .append(";")
                    .append(SystemClock.elapsedRealtime())
                    .append(";")
                    .append(getFileModifyTimeStr("/system/build.prop"));

            result = builder.toString();
        } catch (Throwable t) {
            // Any throwable while building the record replaces the whole result with "c".
            result = "c";
        }

        return result;
    }

    /**
     * Returns "1" or "0" for existence, or "c" if File.exists throws.
     */
    public static String checkFileExists(String path) {
        try {
            return (new File(path)).exists() ? "1" : "0";
        } catch (Throwable t) {
            Logger2.debug(TAG, (Object) t);
            return "c";
        }
    }

    /**
     * The precheck throws FileNotFoundException when PathCheck.exists reports false. Any Exception
     * from the nio path, including the deliberate one below API 26, triggers the stat-command
     * fallback.
     */
    public static long getFileAccessTime(String path) throws Exception {
        if (!androidx.appcompat.widget.PathCheck.exists(path)) {
            throw new FileNotFoundException();
        }

        try {
            return getFileAccessTimeApi26(path);
        } catch (Exception e) {
            return getFileAccessTimeFromStat(path);
        }
    }

    /**
     * Any failure, including a missing path, gives an empty string, which leaves an empty field in
     * collectSystemInfo.
     */
    public static String getFileAccessTimeStr(String path) {
        String result;
        try {
            result = String.valueOf(getFileAccessTime(path));
        } catch (Throwable t) {
            Logger2.debug(TAG, "getFileAccessTimeStr:" + path, t);
            result = "";
        }

        return result;
    }

    /**
     * Any failure, including a missing path, gives an empty string instead of a number.
     */
    public static String getFileModifyTimeStr(String path) {
        String result;
        try {
            result = String.valueOf(getFileModifyTime(path));
        } catch (Throwable t) {
            Logger2.debug(TAG, "getFileModifyTimeStr:" + path, t);
            result = "";
        }

        return result;
    }

    /**
     * Returns File.lastModified in milliseconds since the epoch, and throws when the path does not
     * exist.
     */
    public static long getFileModifyTime(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException();
        } else {
            return file.lastModified();
        }
    }

    // Falls back to parsing the "Access:" line of the stat command output.
    public static long getFileAccessTimeFromStat(String path) throws Exception {
        // stat prints two lines that start with "Access:". The one with "Access: (" holds
        // permissions, so it is skipped and only the timestamp line is kept.
        String line = SecurityUtil.execFirstMatchLine("stat " + path, new SecurityUtil.LineMatcher() {
            @Override
            public boolean matches(String line) {
                line = line.trim();
                return line.startsWith("Access:") && !line.startsWith("Access: (");
            }
        });
        // An empty or null match means stat printed no usable line, which is reported as an
        // exception to the caller.
        if (TextUtils.isEmpty(line)) {
            throw new Exception("cannot find timestamp");
        } else {
            line = line.replace("Access:", "").trim();
            return parseAccessTime(line);
        }
    }

    public static long getFileAccessTimeApi26(String path) throws Exception {
        // Below API 26 this always throws, so getFileAccessTime goes to the stat fallback.
        if (Build.VERSION.SDK_INT < 26) {
            Logger2.info(TAG, "getFileAccessTimeApi26 failed with path:" + path);
            throw new Exception();
        } else {
            return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).lastAccessTime().toMillis();
        }
    }

    /**
     * Turns an offset such as "+0800" into "GMT+08:00". Input that is too short to cut throws
     * inside the try and falls back to GMT+8. TimeZone.getTimeZone returns GMT for an ID it does
     * not recognise rather than throwing.
     */
    private static TimeZone parseTimeZone(String text) {
        TimeZone timezone;
        try {
            boolean plus = text.startsWith("+");
            text = text.substring(1);
            text = text.substring(0, 2) + ":" + text.substring(2, 4);
            timezone = TimeZone.getTimeZone("GMT" + (plus ? "+" : "-") + text);
        } catch (Throwable t) {
            timezone = TimeZone.getTimeZone("GMT+8");
        }

        return timezone;
    }

    /**
     * Expects three whitespace-separated tokens of the form "YYYY-MM-DD hh:mm:ss.fraction +hhmm"
     * and relies on the fixed character offsets below.
     */
    private static long parseAccessTime(String text) throws Exception {
        Scanner scanner = new Scanner(text);
        String date = scanner.next();
        String clock = scanner.next();
        String zone = scanner.next();
        scanner.close();
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        int hour = Integer.parseInt(clock.substring(0, 2));
        int minute = Integer.parseInt(clock.substring(3, 5));
        int second = Integer.parseInt(clock.substring(6, 8));
        // The digits after the dot become milliseconds. For example, ".123456789" is read as
        // 0.123456789, times 1000 is 123.456789, which truncates to 123.
        int millisecond = (int) (1000.0D * Double.parseDouble("0." + clock.substring(9)));
        Calendar calendar = Calendar.getInstance(parseTimeZone(zone));
        // Calendar months start at zero, hence month - 1.
        calendar.set(year, month - 1, day, hour, minute, second);
        // Milliseconds must be set separately because the six-argument set leaves the instance's
        // current milliseconds in place.
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime().getTime();
    }

    public static boolean isValidPath(String path) {
        return androidx.appcompat.widget.PathCheck.exists(path);
    }
}
