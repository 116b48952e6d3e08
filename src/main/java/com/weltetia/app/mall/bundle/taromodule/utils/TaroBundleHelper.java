/*
 * Connects the resource downloader's callbacks to the Taro bundle manager held by TaroAppContext.
 * A finished download can trigger a bundle prefetch. Resource lists for the "Taro" app are pushed
 * to the manager as a JSON byte buffer, and removals are passed on as a JSON id array.
 * preDownloadCheck and disablePrefetch use entry regions and remote config to decide whether an
 * entry may be pre-downloaded. Page-code lookups go through FetchBundleConfigHelper, while the
 * deprecated id-based lookups first report their own use through ReportUtils.
 */
package com.weltetia.app.mall.bundle.taromodule.utils;

import android.text.TextUtils;

import androidx.core.graphics.k;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.unification.uniconfig.LanguageUtils;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.bundle.TaroBundleConfig;
import com.zenvevik.api.bundle.TaroBundleManager;

import config.ConfigSwitch;

import pagetype.PreDownloadOptions;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class TaroBundleHelper {

    private static final String TAG = "TaroBundleHelper";
    private static final String TARO_NAMESPACE = "taro";
    private static final String CONFIG_KEY = "config";
    /**
     * Keys read under the taro/config namespace: a global prefetch switch and the per-bundle rule
     * list.
     */
    private static final String DISABLE_PREFETCH_KEY = "disablePrefetch";
    private static final String PREFETCH_LIST_KEY = "prefetchList";

    /**
     * Always returns null, so no pre-download options are supplied.
     */
    public static PreDownloadOptions downloadOptions(){
        return null;
    }

    public static void onDownloadFinished(TaskEntry taskEntry, boolean removeInBackground, boolean newer, Throwable error){
        if (OKLog.D) {
            String tag = "";
            if (taskEntry != null) {
                tag = taskEntry.microApp + "@" + taskEntry.version;
            }
        }

        boolean newCache = k.e(TARO_NAMESPACE, CONFIG_KEY, "newCache", "1", "0");
        // Prefetch runs only for a non-null entry removed in background, and then only when
        // newCache is set or the download is not newer; missing regions become "" before going on
        // the meta.
        if (taskEntry != null && removeInBackground && (newCache || !newer)) {
            String regions = taskEntry.resourceConfig != null ? taskEntry.resourceConfig.get("regions") : null;
            if (TextUtils.isEmpty(regions)){
                regions = "";
            }
            TaroBundleMeta bundleMeta = TaroBundleMeta.create().setId(taskEntry.microApp)
                    .setVersion(taskEntry.version)
                    .setUri(taskEntry.cdnUrl)
                    .setSignature(taskEntry.md5)
                    .setRegions(regions);
            TaroAppContext.INSTANCE.getBundleManager().prefetchBundle(bundleMeta, null);
        }
    }

    public static JDJSONObject getBizParam() {
        JDJSONObject paramJS = new JDJSONObject();
        paramJS.put("sdkVersion", TaroAppContext.getSDKVersion());
        return paramJS;
    }

    @Deprecated
    public static void getBundleConfigWithId(String bundleId, long timeOut, TaroBundleConfigListener listener) {
        // Records its own call as a FETCH_CONFIG_ERROR with traceId -1 and the current time; no
        // config lookup follows.
        ReportUtils.reportException(ReportUtils.createExceptionData(JDTaroJumpErrorType.FETCH_CONFIG_ERROR,
                "call method TaroBundleHelper.getBundleConfigWithId",
                bundleId, "", "", "", TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1, System.currentTimeMillis()));
    }

    @Deprecated
    @Nullable
    public static TaroBundleConfig getBundleConfigFromCacheWithId(String bundleId) {
        // Reports the call the same way as getBundleConfigWithId, then returns whatever the bundle
        // manager's cache holds for the id, which may be null.
        ReportUtils.reportException(ReportUtils.createExceptionData(JDTaroJumpErrorType.FETCH_CONFIG_ERROR,
                "call method TaroBundleHelper.getBundleConfigFromCacheWithId",
                bundleId, "", "", "", TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1, System.currentTimeMillis()));
        return TaroAppContext.INSTANCE.getBundleManager().getBundleConfigFromCacheWithId(bundleId);
    }

    public static void getBundleConfigWithPageCode(String pageCode, String scheme, long timeOut, TaroBundleManager.AvailableBundleInfoCallback listener) {
        // With a null listener nothing is fetched, since nothing would receive the result.
        if (listener != null) {
            FetchBundleConfigHelper.getBundleConfigWithPageCode(pageCode, scheme, timeOut, listener);
        }
    }

    @Deprecated
    public interface TaroBundleConfigListener {
        void complete(@Nullable TaroBundleConfig bundleConfig);
    }

    public static void notifyResourceInfos(String appId, List<TaskEntry> taskEntries) {
        if (OKLog.D) {
            if (taskEntries != null) {
                int size = taskEntries.size();
            }
            String dump = null;
            if (taskEntries != null) {
                dump = JDJSON.toJSONString(taskEntries);
            }
        }
        // Only the "Taro" app's list is forwarded. The JSON bytes are copied into a direct buffer
        // and flipped, so position is 0 and limit is the byte count; without the flip the manager
        // would find no remaining bytes to read.
        if (TextUtils.equals(appId, "Taro")) {
            String resourceInfos = JDJSON.toJSONString(taskEntries);
            byte[] bytes = resourceInfos.getBytes();
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes);
            buffer.flip();
            TaroAppContext.INSTANCE.getBundleManager().updateUniversalConfig(buffer);
        }
    }

    public static void onResourceRemoved(TaskEntry entry) {
        // A null entry is ignored; otherwise the single id is sent as a one-element JSON array
        // string.
        if (entry != null) {
            JDJSONArray array = new JDJSONArray();
            array.add(entry.id);
            String binary = array.toJSONString();
            TaroAppContext.INSTANCE.getBundleManager().preCleanResource(binary);
        }
    }

    /**
     * Returns true for a null entry and for entries with no regions rule, and returns false first
     * for a disabled bundle. Regions "ALL" allows any entry; any other value is checked as a
     * substring for "CN", so "HK,CN" passes and "US" fails.
     */
    public static boolean preDownloadCheck(TaskEntry entry){
        if (entry == null) return true;
        boolean disablePrefetch = entry.microApp != null && disablePrefetch(entry.microApp);
        if (disablePrefetch) return false;
        Map<String, String> rules = entry.resourceConfig;
        if (rules != null) {
            String regions = rules.get("regions");
            if (!TextUtils.isEmpty(regions)) {
                if (TextUtils.equals("ALL", regions)) return true;
                String country = "CN";
                if (TextUtils.isEmpty(country)) {
                    return false;
                }
                return regions.contains(country);
            }
        }
        return true;
    }

    public static boolean disablePrefetch(String bundleId) {
        // 开关
        if (ConfigSwitch.isEnabled(TARO_NAMESPACE, CONFIG_KEY, DISABLE_PREFETCH_KEY, "0", "1")) return true;
        try {
            String configValue = JDMobileConfig.getInstance().getConfig(TARO_NAMESPACE, CONFIG_KEY, PREFETCH_LIST_KEY, "");
            if (!TextUtils.isEmpty(bundleId) && !TextUtils.isEmpty(configValue) && configValue.contains(bundleId + ":")) {
                String[] configs = configValue.split(",");
                for (String var : configs) {
                    if (!TextUtils.isEmpty(var) && var.trim().startsWith(bundleId + ":")) {
                        String[] rules = var.split(bundleId + ":");
                        if (rules.length >= 2) {
                            // The rule is not trimmed, so "DISABLE " with a trailing space falls
                            // to the default case and does not disable.
                            String rule = rules[1];
                            switch (rule) {
                                case "EN":
                                    return !LanguageUtils.isAppEn();
                                case "DISABLE":
                                    return true;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {}
        return false;
    }
}
