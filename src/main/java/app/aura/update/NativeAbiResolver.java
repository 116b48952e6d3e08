/*
 * Picks the native-library ABI folder to use for an archive file and caches the answer per caller
 * key. When the detected process flag says 64-bit, it returns arm64-v8a without opening the file.
 * Otherwise it builds an ordered list of acceptable 32-bit ABIs from the device info and scans the
 * archive's entry names for lib folders. It then takes the first acceptable ABI that is present
 * and falls back to armeabi. The cache is a plain HashMap guarded by synchronizing on the map
 * itself.
 */
package app.aura.update;

import android.text.TextUtils;

import app.aura2.DclConfig;

import com.weltetia.app.mall.utils.AuraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeAbiResolver {
    public static final String[] ABIS_32_BIT = {"armeabi-v7a", "armeabi"};
    public static final String[] ABIS_64_BIT = {"arm64-v8a"};
    /**
     * Maps a key to its chosen ABI; the code never removes entries, so each key is resolved once
     * and later calls return the stored answer even if the file differs.
     */
    public static final HashMap abiCache = new HashMap();

    public static String resolveAbi(File file, String key) {
        // A null key cannot be cached, so it gets armeabi directly and the file is never read.
        if (key == null) {
            return "armeabi";
        }
        HashMap cache = abiCache;
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return (String) cache.get(key);
            }
        }
        // double-checked lazy detection of the process bitness
        boolean is64Bit;
        if (ProcessAbi.is64Bit != null) {
            is64Bit = ProcessAbi.is64Bit;
        } else {
            synchronized (ProcessAbi.lock) {
                if (ProcessAbi.is64Bit != null) {
                    is64Bit = ProcessAbi.is64Bit;
                } else {
                    ProcessAbi.is64Bit = ProcessAbi.detectIs64Bit();
                    is64Bit = ProcessAbi.is64Bit;
                }
            }
        }
        String abi;
        if (is64Bit) {
            abi = ABIS_64_BIT[0];
        } else {
            abi = "armeabi";
            ArrayList candidates = new ArrayList();
            String[] supported32BitAbis = DclConfig.deviceInfo.getOsBuild_SUPPORTED_32_BIT_ABIS();
            if (supported32BitAbis != null && supported32BitAbis.length > 0) {
                // Keeps the ABIS_32_BIT order, so armeabi-v7a ranks ahead of armeabi whenever the
                // device lists both.
                for (int i = 0; i < ABIS_32_BIT.length; i++) {
                    String candidate = ABIS_32_BIT[i];
                    if (!TextUtils.isEmpty(candidate) && supported32BitAbis.length > 0) {
                        for (int j = 0; j < supported32BitAbis.length; j++) {
                            if (candidate.equals(supported32BitAbis[j])) {
                                candidates.add(ABIS_32_BIT[i]);
                                break;
                            }
                        }
                    }
                }
            }
            if (candidates.size() <= 0) {
                // once the CPU ABI matches, it and every following fallback ABI are accepted
                boolean matched = false;
                // With CPU ABI armeabi-v7a both entries are accepted; with armeabi only armeabi
                // is; with any other value the list stays empty and the default is kept.
                for (int i = 0; i < ABIS_32_BIT.length; i++) {
                    String cpuAbi = DclConfig.deviceInfo.getOsBuild_CPU_ABI();
                    if (cpuAbi != null && ABIS_32_BIT[i].equals(cpuAbi)) {
                        matched = true;
                    }
                    if (matched) {
                        candidates.add(ABIS_32_BIT[i]);
                    }
                }
            }
            ArrayList libDirs = new ArrayList();
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.indexOf("lib/") != -1) {
                        String separator = File.separator;
                        // For lib/armeabi-v7a/libx.so, start is 4 and end is 15, giving
                        // armeabi-v7a; folder names already seen are skipped.
                        int start = name.indexOf("lib" + separator) + 4;
                        int end = name.indexOf(separator, start);
                        if (start > 0 && end > 0 && end > start) {
                            String dir = name.substring(start, end);
                            if (!libDirs.contains(dir)) {
                                libDirs.add(dir);
                            }
                        }
                    }
                }
                // Candidate order decides, not entry order. If nothing matches or the archive
                // can't be read, the armeabi default stays and is still cached.
                for (int i = 0; i < candidates.size(); i++) {
                    if (libDirs.contains(candidates.get(i))) {
                        abi = (String) candidates.get(i);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AuraHelper.closeQuietly(zipFile);
            }
        }
        // Re-checks under the lock so that when two threads race, the first stored value wins and
        // every caller gets the same answer for a key.
        synchronized (abiCache) {
            if (abiCache.containsKey(key)) {
                return (String) abiCache.get(key);
            }
            abiCache.put(key, abi);
        }
        return abi;
    }
}
