/*
 * Scans /proc/net/unix for socket entries containing fixed substrings from known tooling and
 * returns the matches plus access notes, joined with "#". When the file is readable on API 29 and
 * above, it also records the lowercase device brand with an access-allowed note, unless the brand
 * is "tianyi"; when unreadable below API 29 it records a denial note. The joined order follows
 * HashSet iteration and is not fixed.
 */
package com.jd.stat.common.feature.alter;

import android.os.Build;

import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

public class RemoteControlDetection {

    public static String detectRemoteControl() {

        String[] targetsDetEvn = {"magisk", "minitouch", "stfservice", "stfagent",
                "scrcpy",
                ".cyjh.mobileanjianen",
                "com.excelliance.dualaid"};

        // Loading the targets into a set collapses any duplicates before scanning.
        Set<String> preLoad = new HashSet<>(Arrays.asList(targetsDetEvn));
        Set<String> result = new HashSet<>();

        Scanner scanner;
        try {
            System.currentTimeMillis();

            if (new File("/proc/net/unix").canRead()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String brand = BaseInfoForThird.getDeviceBrand("com/jd/stat/common/feature/alter/e.a");
                    // A null brand becomes an empty string, so the note then reads " gt 10 Access
                    // allowed".
                    String lastBrand = (brand == null) ? "" : brand.toLowerCase();
                    if (!lastBrand.equals("tianyi")) {
                        result.add(lastBrand + " gt 10 Access allowed");
                    }
                }

                // 逐行扫描 unix socket 列表，记录命中的特征
                scanner = new Scanner(new File("/proc/net/unix"));
                while (scanner.hasNextLine()) {

                    String line = scanner.nextLine().trim();
                    for (String preImage : preLoad) {
                        // Skipping targets already found records each one once and avoids
                        // re-testing it on later lines.
                        if (result.contains(preImage)) {
                            continue;
                        }
                        if (line.contains(preImage)) {
                            result.add(preImage);
                        }
                    }
                }

            } else {

                // An unreadable file on API 29 and above adds nothing, so an empty result can mean
                // either no matches or no access.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    result.add("lt 10 Access denied");
                }
            }
        } catch (Throwable e) {
            androidx.room.util.a_2.c(new StringBuilder("scanProcNetUnix error : "), e, "JDMob.Security.RemoteControlDetection");
        }

        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = result.iterator();
        // Separators go only between items: two entries give "a#b", one gives just "a", and an
        // empty set gives "".
        if (iterator.hasNext()) {
            while (true) {
                sb.append(iterator.next());
                if (!iterator.hasNext()) {
                    break;
                }
                sb.append("#");
            }
        }

        return sb.toString();
    }

}
