/*
 * Snapshot of device, app and environment details built for a session. The constructor fills the
 * OS version and device name, then root and proxy status. Each status is computed only when
 * EnvStatusCache has no value yet and is then cached there, so later instances reuse the first
 * result in the process. Root status comes from build tags, then a system property read by
 * reflection, then a scan of fixed and PATH directories for known binary names. It also creates
 * fresh TraceSettings and TraceConfig objects that ReportTask later reads.
 */
package app.log;

import android.os.Build;
import android.text.TextUtils;

import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class DeviceInfo2 {
    /**
     * Not final and left null by the constructor, so these can be filled in after construction.
     */
    public String androidId;
    public String imei;
    public String macAddress;
    public String manufacturer;
    public String serialNumber;
    public final String osVersion;
    public final String deviceName;
    public final String rootStatus;
    public final String proxyStatus;
    public String deviceToken;
    /** App and trace-SDK identity, set by whoever builds this info for a session. */
    public String appName;
    public String appVersion;
    public String appBuild;
    public String appPackage;
    public String sdkName;
    public String sdkVersion;
    /**
     * Created fresh for each instance. ReportTask reads the degrade strategy, degrade config and
     * event level from processor.
     */
    public final TraceSettings processor;
    public final TraceConfig networkInfo;

    public DeviceInfo2() {
        // Starts at 0 so that an inconclusive scan falls through to the unknown label.
        int rootState = 0;
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceName = BaseInfoForThird.getDeviceBrand("welnodex/V.<init>") + " " + BaseInfoForThird.getDeviceModel("welnodex/V.<init>");
        if (EnvStatusCache.rootStatus == null) {
            String tags = Build.TAGS;
            // rootState: 1 = not rooted, 2 = rooted, anything else = unknown
            check: {
                // break rooted jumps to rootState = 2, and break check skips that assignment,
                // keeping 1 or 0. Tags containing test-keys fail the first condition and go
                // straight to rooted.
                rooted: {
                    if (tags == null || !tags.contains("test-keys")) {
                        boolean selinuxFlag;
                        try {
                            Class cls = Class.forName("android.os.SystemProperties");
                            // Reads the property through reflection on the SystemProperties class.
                            // Any failure counts as false rather than rooted.
                            selinuxFlag = "1".equals((String) cls.getMethod("get", String.class).invoke(cls, "ro.build.selinux"));
                        } catch (Throwable th) {
                            th.printStackTrace();
                            selinuxFlag = false;
                        }
                        if (!selinuxFlag) {
                            // Copies the fixed directory list into a mutable list so PATH entries
                            // can be appended without duplicates.
                            ArrayList<String> dirs = new ArrayList<>(Arrays.asList(RootCheckPaths.searchDirs));
                            String path = System.getenv("PATH");
                            if (path != null && !"".equals(path)) {
                                for (String dir : path.split(":")) {
                                    // Example: a PATH entry "/system/bin" becomes "/system/bin/",
                                    // matching the trailing-slash form, and is added only if not
                                    // already listed.
                                    if (!dir.endsWith("/")) {
                                        dir = dir.concat("/");
                                    }
                                    if (!dirs.contains(dir)) {
                                        dirs.add(dir);
                                    }
                                }
                            }
                            // Set when probing a binary throws, which makes the result unknown
                            // instead of not rooted; a binary found later still breaks to rooted.
                            int checkFailed = 0;
                            for (String dir : dirs) {
                                File file;
                                boolean exists;
                                try {
                                    // A directory whose File cannot be built or queried is skipped
                                    // without counting as a failed check.
                                    file = new File(dir);
                                    exists = file.exists();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (exists && file.isDirectory()) {
                                    String[] binaryNames = RootCheckPaths.binaryNames;
                                    // Probes three names from binaryNames in each existing
                                    // directory; any one found in any directory means rooted.
                                    for (int i = 0; i < 3; i++) {
                                        String name = binaryNames[i];
                                        try {
                                            if (new File(file, name).exists()) {
                                                break rooted;
                                            }
                                        } catch (Throwable th) {
                                            th.printStackTrace();
                                            checkFailed = 1;
                                        }
                                    }
                                }
                            }
                            if (checkFailed != 0) {
                                break check;
                            }
                            rootState = 1;
                            break check;
                        }
                    }
                }
                rootState = 2;
            }
            // Maps 1, 2 and any other value to three fixed status labels, which are cached for
            // later instances.
            EnvStatusCache.rootStatus = rootState != 1 ? rootState != 2 ? "root状态未知" : "已root" : "未root";
        }
        this.rootStatus = EnvStatusCache.rootStatus;
        String proxyStatus;
        if (EnvStatusCache.proxyStatus != null) {
            proxyStatus = EnvStatusCache.proxyStatus;
        } else {
            String status;
            // Uses the JVM http.proxyHost and http.proxyPort properties. Both must be non-empty to
            // get the host-and-port label; otherwise the no-proxy label is used, and an exception
            // gives the unknown label.
            lookup: {
                String property;
                String property2;
                try {
                    property = System.getProperty("http.proxyHost");
                    property2 = System.getProperty("http.proxyPort");
                } catch (Throwable th) {
                    th.printStackTrace();
                    status = "代理状态未知";
                    break lookup;
                }
                status = !TextUtils.isEmpty(property) && !TextUtils.isEmpty(property2)
                        ? androidx.core.app.w_2.c("代理 ", property, ":", property2) : "无代理";
            }
            EnvStatusCache.proxyStatus = status;
            proxyStatus = EnvStatusCache.proxyStatus;
        }
        this.proxyStatus = proxyStatus;
        // Starts as a fixed value; the field is not final, so it can be replaced after
        // construction.
        this.deviceToken = "0D1ZN";
        this.processor = new TraceSettings();
        this.networkInfo = new TraceConfig();
    }
}
