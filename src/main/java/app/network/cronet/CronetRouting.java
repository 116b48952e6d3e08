/*
 * Decides per request whether to send it through the Cronet library, using switches and lists read
 * from mobile config under JdCronet/businessTask. Requests to the uniform host are judged by
 * functionId and all others by URL host. Each path checks, in order, a force-PP list, a failure
 * threshold and an allow list. The lists are cached in static sets shared across threads, and the
 * same config also decides whether a host or functionId may report perf data.
 */
package app.network.cronet;

import android.text.TextUtils;

import com.android.volley.LibType;
import com.jd.framework.json.JDJSON;
import com.jd.framework.network.request.JDRequest;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.InternalConfiguration;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;
import com.weltetia.jdsdk.utils.NetworkSharePreferenceUtil;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CronetRouting {

    /**
     * Reads allow_downgrade_h2 on each call with a default of "1", so downgrade stays allowed
     * unless config sets any value other than exactly "1".
     */
    public static boolean isDowngradeH2Allowed() {
        String allow = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet", "businessTask", "allow_downgrade_h2", "1");
        return TextUtils.equals(allow, "1");
    }

    /**
     * Only read here, against getMaxFailThreshold; nothing in this class changes it, so code
     * elsewhere must update it for the cutoff to take effect.
     */
    public static volatile AtomicInteger failCount = new AtomicInteger(0);

    public static final AtomicBoolean debugMode = new AtomicBoolean(false);
    /**
     * Starts true so the first isDebugMode call loads pp_debug_mode; getAndSet lets only that one
     * caller load it, and setting the flag back to true makes the next call reload it.
     */
    public static final AtomicBoolean debugModeChecked = new AtomicBoolean(true);

    public static boolean isPerfDataReportEnabled() {
        String on = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet", "businessTask", "perf_data_report", "0");
        return TextUtils.equals(on, "1");
    }

    /**
     * Parsed on every call, so a non-numeric config value throws NumberFormatException out of
     * applyCronetRouting.
     */
    public static int getMaxFailThreshold() {
        return Integer.parseInt(JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet", "businessTask", "max_fail_threshold", "3"));
    }

    public static boolean isDebugMode() {
        if (debugModeChecked.getAndSet(false)) {
            debugMode.set(NetworkSharePreferenceUtil.getBoolean("pp_debug_mode", false));
        }
        return debugMode.get();
    }

    /**
     * Each set is filled lazily from config under a lock on the set itself, and none is ever
     * cleared, so config changes after the first fill are not seen. An empty config list leaves
     * its set empty, and the loader then runs again on the next call.
     */
    public static final HashSet<String> hostWhitelist = new HashSet<>();
    public static final HashSet<String> functionIdWhitelist = new HashSet<>();
    public static final HashSet<String> forcePpWhitelist = new HashSet<>();
    public static final HashSet<String> perfHostWhitelist = new HashSet<>();

    /**
     * Only ever adds settings to the request. It returns without changes when Cronet is off, the
     * functionId is missing or blacklisted, failures exceed the threshold, or nothing is listed. A
     * force-PP hit also falls through to the final step, so the request gets Cronet as well.
     */
    public static void applyCronetRouting(JDRequest request, String urlString, String functionId) {
        String enabled = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                .getDataFromMobileConfig("JdCronet", "businessTask", "enable", "");
        // A missing enable entry raises warning state 2 and is treated as "0". Any value that is
        // present clears the warning, even a value other than "1".
        if (TextUtils.isEmpty(enabled)) {
            AirEarlyWarning.getInstance().setWarningState(2, true);
            enabled = "0";
        } else {
            AirEarlyWarning.getInstance().setWarningState(2, false);
        }

        if (!TextUtils.equals(enabled, "1")) {
            return;
        }

        // A malformed URL leaves host empty and sends the request down the host branch.
        String host = "";
        try {
            host = new URL(urlString).getHost();
        } catch (Exception ignored) {}

        // Requests to the uniform host are keyed by functionId; without one there is nothing to
        // look up.
        if (TextUtils.equals(host, InternalConfiguration.UNIFORM_HOST)) {
            if (TextUtils.isEmpty(functionId)) {
                return;
            }

            // functionId_bl is parsed again on every request, unlike the cached lists, and a match
            // there overrides both force-PP and full_enable.
            String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                    .getDataFromMobileConfig("JdCronet", "businessTask", "functionId_bl", "[]");
            List<String> wl = JDJSON.parseArray(jsonString, String.class);
            if (wl != null && !wl.isEmpty() && wl.contains(functionId)) {
                return;
            }
            // The force list is shared with the host branch and is matched against the functionId
            // here; a hit skips the failure threshold.
            HashSet<String> forceList = getForcePpWhitelist();
            if (isListed(forceList, functionId)) {
                request.setForcePP(true);
            } else if (failCount.get() > getMaxFailThreshold()) {
                return;
            } else {
                String fullEnable = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                        .getDataFromMobileConfig("JdCronet", "businessTask", "full_enable", "0");
                // When full_enable is "1", every remaining functionId goes to Cronet without
                // consulting functionId_wl.
                if (TextUtils.equals(fullEnable, "1")) {
                    request.setNetLibType(LibType.type_cronet);
                    return;
                } else {
                    if (!isListed(getFunctionIdWhitelist(), functionId)) {
                        return;
                    }
                }
            }
        } else {
            HashSet<String> forceList = getForcePpWhitelist();
            if (isListed(forceList, host)) {
                request.setForcePP(true);
            } else if (failCount.get() > getMaxFailThreshold()) {
                return;
            } else {
                HashSet<String> whitelist = hostWhitelist;
                // Double-checked fill: the outer check skips the lock once the set is loaded, and
                // the inner one stops two threads from both adding the list.
                if (whitelist.isEmpty()) {
                    synchronized (whitelist) {
                        if (whitelist.isEmpty()) {
                            String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                                    .getDataFromMobileConfig("JdCronet", "businessTask", "host_wl", "[]");
                            List<String> hosts = JDJSON.parseArray(jsonString, String.class);
                            if (hosts != null && !hosts.isEmpty()) {
                                whitelist.addAll(hosts);
                            }
                        }
                    }
                }
                if (!isListed(whitelist, host)) {
                    return;
                }
            }
        }

        request.setNetLibType(LibType.type_cronet);
    }

    /**
     * Loads force_pp_wl; its entries are looked up as hosts in one branch and as functionIds in
     * the other.
     */
    public static HashSet<String> getForcePpWhitelist() {
        if (forcePpWhitelist.isEmpty()) {
            synchronized (forcePpWhitelist) {
                if (forcePpWhitelist.isEmpty()) {
                    String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask", "force_pp_wl", "[]");
                    List<String> hosts = JDJSON.parseArray(jsonString, String.class);
                    if (hosts != null && !hosts.isEmpty()) {
                        forcePpWhitelist.addAll(hosts);
                    }
                }
            }
        }
        return forcePpWhitelist;
    }

    /**
     * Merges the explicit functionId_wl ids with the ids that the runtime config maps from the
     * functionId_category list; either source may be empty.
     */
    public static HashSet<String> getFunctionIdWhitelist() {
        if (functionIdWhitelist.isEmpty()) {
            synchronized (functionIdWhitelist) {
                if (functionIdWhitelist.isEmpty()) {
                    String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask", "functionId_wl", "[]");
                    List<String> functionIds = JDJSON.parseArray(jsonString, String.class);
                    if (functionIds != null && !functionIds.isEmpty()) {
                        functionIdWhitelist.addAll(functionIds);
                    }

                    String categoryJsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask", "functionId_category", "[]");
                    List<String> manager = JDJSON.parseArray(categoryJsonString, String.class);
                    List<String> ids = JDHttpTookit.getEngine().getRuntimeConfigImpl().getFunctionIdViaCategory(manager);
                    if (ids != null && !ids.isEmpty()) {
                        functionIdWhitelist.addAll(ids);
                    }
                }
            }
        }
        return functionIdWhitelist;
    }

    /** Reads under the set's lock, so a read waits for a fill in progress to finish. */
    private static boolean isListed(HashSet<String> list, String value) {
        synchronized (list) {
            return list.contains(value);
        }
    }

    public static HashSet<String> getPerfHostWhitelist() {
        if (perfHostWhitelist.isEmpty()) {
            synchronized (perfHostWhitelist) {
                if (perfHostWhitelist.isEmpty()) {
                    String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask", "perf_host_wl", "[]");
                    List<String> hosts = JDJSON.parseArray(jsonString, String.class);
                    if (hosts != null && !hosts.isEmpty()) {
                        perfHostWhitelist.addAll(hosts);
                    }
                }
            }
        }
        return perfHostWhitelist;
    }

    /**
     * Returns true only when perf_data_report is "1" and the URL's host is in perf_host_wl; a
     * malformed URL is logged and yields false.
     */
    public static boolean isPerfHostAllowed(String  urlString) {
        if (!isPerfDataReportEnabled() || TextUtils.isEmpty(urlString)) {
            return false;
        }
        try {
            String host = new URL(urlString).getHost();
            return isListed(getPerfHostWhitelist(), host);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Perf eligibility by functionId requires the uniform host plus either full_enable set to "1"
     * or a hit in the functionId set. Unlike routing, it ignores functionId_bl and the failure
     * count.
     */
    public static boolean isFunctionIdAllowed(String host, String functionId) {
        if (TextUtils.isEmpty(functionId)) {
            return false;
        }
        if (!isPerfDataReportEnabled()) {
            return false;
        }
        return TextUtils.equals(host, InternalConfiguration.UNIFORM_HOST) && (
                TextUtils.equals(JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig(
                                "JdCronet",
                                "businessTask",
                                "full_enable",
                                "0"),
                        "1") || isListed(getFunctionIdWhitelist(), functionId));
    }
}
