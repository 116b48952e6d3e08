/*
 * Decides at startup how the web core is obtained and starts its download: either a bundled native
 * library registered as a core cache entry, or a configuration cached in preferences or fetched
 * over the network. initialize is the entry point; it records the callback, picks built-in or
 * remote mode through isBuildInModeAvailable, may take a first-start path that reuses an older
 * compatible cached core, and then normally calls requestConfig. requestConfig sends the request
 * through the registered HTTP adapter and validates the answer in a listener; accepted data is
 * persisted under "dongCoreConfig" and handed to cacheConfig, which builds a core entry and starts
 * CoreDownLoader. The singleton's callback, last raw response, in-progress flag and matched cached
 * core, plus the static buildMode and compatibleHit values, are shared between these steps.
 * Failures are reported through reportError or DongStatistics and, when no configuration was
 * loaded, end loading with SDK status 0 and onConfigComplete.
 */
package com.weltetia.web.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongCoreHttpAdapter;
import com.weltetia.web.sdk.adapter.DongDownLoadAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.cookie2.ClearCoreDataTask;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.cookie2.DownloadTask;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.download.CoreCacheManager;
import com.weltetia.web.sdk.download.CoreDownLoader;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dong configuration manager
 * <p>
 * Loads the Dong core configuration from the network or the local cache
 * and starts the core download.
 */
public final class DongCoreConfigManager {

    // Logging tag
    private static final String TAG = "DongCoreConfigManager";

    /**
     * Raw body of the last configuration response; set when a response arrives, reset to "" on a
     * failed request other than code 23, and sent with every reportError call.
     */
    public String configResponse;
    /**
     * Receives error codes and the completion signal; initialize replaces it on each call and it
     * may be null, so every use checks for null first.
     */
    public DongCoreConfig callback;
    /**
     * Flag indicating if core config is loading.
     */
    public final AtomicBoolean requestInProgress = new AtomicBoolean(false);
    /**
     * Cached core info matched for the compatible pre core version
     */
    public CoreInfo2 cachedCoreInfo;

    /**
     * Singleton Holder
     */
    public static final class SingletonHolder {
        /**
         * Holder idiom: the JVM initializes this nested class, and so creates the single manager,
         * only on the first access to SingletonHolder.instance.
         */
        public static final DongCoreConfigManager instance = new DongCoreConfigManager();
    }

    /**
     * "1" when the build in core is used, "2" otherwise
     */
    public static String buildMode;

    /**
     * is first hit dong core success
     */
    public static boolean compatibleHit = false;

    /**
     * Parse configuration update information
     */
    public static JSONObject parseUpdate(String data) {
        // Any parse exception is logged and swallowed, and optJSONObject gives null when "update"
        // is missing or is not an object, so callers only need a null check.
        try {
            JSONObject dataObj = new JSONObject(data);
            return dataObj.optJSONObject("update");
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "Error parsing JSON configuration data");
            return null;
        }
    }

    /**
     * Report error and invoke callback
     */
    public final void reportError(int statusCode, String logMessage) {
        // The callback hears the code before the report is sent; the code is stored on the shared
        // reporter, then a "dongConfigEx" event carries the message, the code as text and the last
        // raw response.
        if (this.callback != null) {
            this.callback.onConfigError(statusCode);
        }
        DongStatistics reporter = DongStatistics.DongReporterHolder.instance;
        reporter.statusCode = statusCode;
        reporter.report("dongConfigEx", logMessage, String.valueOf(statusCode), configResponse, "");
    }

    /**
     * Initialize the Dong component with the provided context and callback.
     *
     * @param context           The application context.
     * @param callback          The configuration callback. Can be null.
     * @param dongSdkInitStatus 2 requests the configuration from the network directly.
     */
    public final void initialize(Context context, DongCoreConfig callback, int dongSdkInitStatus) {
        // Set callback
        this.callback = callback;
        // Check if for updating interface
        if (dongSdkInitStatus == 2) {
            // Status 2 skips every cache and built-in check; hasDownloadComplete is passed as
            // true, so a rejected or failed request here does not set SDK status 0 or call
            // onConfigComplete.
            requestConfig(context, true);
            return;
        }
        // Check if cached configuration exists
        String cacheConfig = PrefUtils.getString(context, "dongCoreConfig", null);
        // Initialize success status
        boolean hasDownloadComplete = !TextUtils.isEmpty(cacheConfig);
        // Check build in model is available
        boolean isBuildInMode = isBuildInModeAvailable(context);
        // Is should fetch config from net indicator flag
        boolean isShouldFetchFromNet = false;

        // Built-in mode registers the bundled native library as a cache entry and starts loading
        // it; afterwards the remote configuration is still requested, with hasDownloadComplete
        // true.
        if (isBuildInMode) {
            // build in Model
            File nativeLibFile = FileUtil2.getNativeLibFile(context);
            // A path change is flagged when the library file cannot be resolved, or when its
            // absolute path differs from the one stored in "apk_path_preference".
            boolean isBuildInPathChange = false;
            // check nativeLibsPath update or not
            if (nativeLibFile == null) {
                XLog.i(TAG, "build in path change");
                isBuildInPathChange = true;
            } else {
                String coreSoPath = nativeLibFile.getAbsolutePath();
                String spSoPath = PrefUtils.getString(context, "apk_path_preference", "");
                XLog.i(TAG, "build in path coreSoPath:" + coreSoPath + ",spSoPath:" + spSoPath);
                // An empty resolved path is neither stored nor counted as a change; a new
                // non-empty path is stored at once so the next start compares against it.
                if (!TextUtils.isEmpty(coreSoPath)) {
                    // update path
                    if (!coreSoPath.equals(spSoPath)) {
                        PrefUtils.putString(context, "apk_path_preference", coreSoPath);
                        isBuildInPathChange = true;
                    }
                }
            }
            // log hit core build dong core version
            XLog.i(TAG, "Dong hit build in mode and cms version:2001025,isBuildInPathChange:" + isBuildInPathChange);
            // The id of this entry is the key for the cache lookup, the eviction call and the new
            // entry's id and version below.
            CoreInfo2 coreInfo = new CoreInfo2(0);
            DongCoreConfigManager.buildMode = "1";
            boolean isCacheUpdated = false;
            // The do/while(false) block runs once and serves as a break target: each failure
            // breaks out with isCacheUpdated still false, which the check after the block turns
            // into error 56.
            do {
                // check core update
                if (!TextUtils.isEmpty("2001025")) {
                    // get build in version info
                    String coreId = coreInfo.id;
                    String buildIn = "";

                    // Get current cached cores
                    LinkedList<CoreInfo2> cachedCores = CoreCacheManager.getInstance(context).getCachedCores();
                    int cachedCount = cachedCores.isEmpty() ? 0 : cachedCores.size();
                    // Two slots are assumed here: availableSlots is 2 minus the cached count, so
                    // one cached core leaves 1 slot and two cached cores leave 0, and
                    // evictOldCores decides whether room can be made.
                    int availableSlots = 2 - cachedCount;
                    XLog.i(TAG, "Dong cached core has used count build in mode:" + cachedCount);

                    // Check if core ID is in cached cores
                    boolean isCachedInCores = false;
                    // Null entries and entries with empty ids are skipped; the first id equal to
                    // coreId marks the built-in core as already cached.
                    for (CoreInfo2 cachedCore : cachedCores) {
                        if (cachedCore != null && !TextUtils.isEmpty(cachedCore.id) && cachedCore.id.equals(coreId)) {
                            isCachedInCores = true;
                            break;
                        }
                    }
                    if (isCachedInCores) {
                        XLog.w(TAG, "Dong cached core new cached Id already in cache buildIn mode:" + coreId);
                        // For an already cached built-in core, only a changed path needs work: the
                        // stored path is written into both the in-memory cacheMap entry and the
                        // matching "filePath" of the persisted "core_cache_data" array so the two
                        // stay in step.
                        if (isBuildInPathChange) {
                            String spSoPath = PrefUtils.getString(context, "apk_path_preference", "");
                            // update the file path of the cached build in core
                            boolean isPathUpdated = false;
                            CoreCacheManager cacheManager = CoreCacheManager.getInstance(context);
                            ConcurrentHashMap<String, CoreInfo2> cacheMap = cacheManager.cacheMap;
                            // Nothing is rewritten when the map is empty or the stored path or
                            // coreId is empty; isPathUpdated then stays false and error 55
                            // follows.
                            if (cacheMap != null && cacheMap.size() != 0 && !TextUtils.isEmpty(spSoPath)
                                    && !TextUtils.isEmpty(coreId)) {
                                // Both the map entry and the persisted JSON change while the
                                // manager's monitor is held, so code that also synchronizes on the
                                // manager sees both updates together.
                                synchronized (cacheManager) {
                                    CoreInfo2 cachedData = cacheManager.cacheMap.get(coreId);
                                    if (cachedData != null) {
                                        try {
                                            cachedData.apkPath = spSoPath;
                                            cacheManager.cacheMap.put(coreId, cachedData);
                                            String cacheJson = PrefUtils.getString(cacheManager.context, "core_cache_data", "[]");
                                            if (TextUtils.isEmpty(cacheJson)) {
                                                XLog.e("DongCoreCacheManager", "update build in Dong core filePath json is null");
                                            } else {
                                                JSONArray cacheArray;
                                                try {
                                                    cacheArray = new JSONArray(cacheJson);
                                                } catch (JSONException e) {
                                                    // A malformed persisted array becomes a
                                                    // RuntimeException, which the outer Throwable catch
                                                    // logs; isPathUpdated then stays false.
                                                    throw new RuntimeException(e);
                                                }
                                                JSONObject coreJson = CoreCacheManager.findCoreJson(coreId, cacheArray);
                                                if (coreJson != null) {
                                                    // Only the "filePath" field of the persisted object
                                                    // changes; its other fields are written back as they
                                                    // were.
                                                    coreJson.put("filePath", spSoPath);
                                                    XLog.i("DongCoreCacheManager", "update build in Dong core filePath final array is" + cacheArray);
                                                    PrefUtils.putString(cacheManager.context, "core_cache_data", cacheArray.toString());
                                                    isPathUpdated = true;
                                                } else {
                                                    XLog.e("DongCoreCacheManager", "update build in Dong core filePath obj not find by coreId");
                                                }
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            XLog.e("DongCoreCacheManager", "update Dong core filePath  exception");
                                        }
                                    } else {
                                        XLog.e("DongCoreCacheManager", "update Dong core data is null");
                                    }
                                }
                            } else {
                                XLog.e("DongCoreCacheManager", "update Dong core buildIn filePath initialization parameters are illegal");
                            }
                            // A failed rewrite is reported with code 55 and then breaks out, which
                            // also leads to the code 56 handling after the block.
                            if (!isPathUpdated) {
                                XLog.e(TAG, "Dong cached core buildIn mode update filePath error:" + spSoPath);
                                reportError(55, "内置模式模式下,更新内置包新路径异常");
                                break;
                            }
                        }
                    } else {
                        // Try to evict old cores if needed
                        CoreDownLoader coreDownLoader = CoreDownLoader.InstanceHolder.instance;
                        // When no slot can be freed the built-in core is not registered and the
                        // block exits without a cache update.
                        if (!coreDownLoader.evictOldCores(context, availableSlots, coreInfo, cachedCores, coreInfo.id)) {
                            XLog.w(TAG, "No space available for core: " + coreId);
                            break;
                        }

                        // Add new core to cache
                        CoreInfo2 dongCore = new CoreInfo2();
                        // The new entry uses coreId as both version and id, is marked as built in
                        // and not forced, and carries coreType 1.
                        dongCore.version = coreId;
                        dongCore.id = coreId;
                        dongCore.forceUpdate = false;
                        dongCore.buildIn = true;
                        dongCore.coreType = 1;
                        buildIn = PrefUtils.getString(context, "apk_path_preference", "");
                        // If no path was stored earlier, the native library is resolved again and
                        // its path stored when the file exists; otherwise apkPath is saved as an
                        // empty string.
                        if (TextUtils.isEmpty(buildIn)) {
                            // get reset buildIn path
                            File resetNativeLibFile = FileUtil2.getNativeLibFile(context);
                            if (resetNativeLibFile != null && resetNativeLibFile.exists()) {
                                XLog.e("FileUtil", "dong build in so file exists:" + resetNativeLibFile.exists());
                                PrefUtils.putString(context, "apk_path_preference", resetNativeLibFile.getAbsolutePath());
                                buildIn = resetNativeLibFile.getAbsolutePath();
                            }
                        }
                        dongCore.apkPath = buildIn;
                        dongCore.saveTime = System.currentTimeMillis();

                        // Save cache entry
                        if (!coreDownLoader.saveCacheEntry(context, dongCore)) {
                            XLog.e(TAG, "Failed to save core build in mode: " + dongCore.id);
                            // A failed save leaves isCacheUpdated false.
                            break;
                        }
                    }
                    // Reached when the core was already cached, with its path refreshed if needed,
                    // or was newly saved.
                    isCacheUpdated = true;
                } else {
                    XLog.e(TAG, "Invalid core data");
                }
            } while (false);

            // Without a cache update loading ends here: onConfigComplete runs first, status drops
            // to 0, reportError then sends onConfigError(56), reporter state is cleared, and no
            // request is made. On success the download starts with no matched cached core and the
            // compatibility flag false, and hasDownloadComplete becomes true even when no
            // configuration was cached.
            if (!isCacheUpdated) {
                XLog.e(TAG, "Dong build in mode update cache error");
                if (this.callback != null) {
                    this.callback.onConfigComplete();
                }
                DongSdkManager.setDongSdkStatus(0);
                reportError(56, "内置模式模式下,更新内核缓存信息异常");
                DongStatistics.DongReporterHolder.instance.clearState();
                return;
            }

            // start up load apk
            CoreDownLoader.InstanceHolder.instance.startDownload(context, null, false, coreInfo, this.callback);
            // Has download complete indicator
            hasDownloadComplete = true;
        } else {
            // Remote mode chooses between the first-start path that reuses a compatible older
            // core, a reset after an SDK version change, and loading the cached configuration.
            DongCoreConfigManager.buildMode = "2";
            // Get current SDK and core versions
            String cacheSdkVersion = PrefUtils.getString(context, "dong_core_sdk_version", "");
            String cacheCoreVersion = PrefUtils.getString(context, "dong_core_version", "");
            String currentSdkVersion = String.valueOf(DongSdkManager.getDongSdkVersion());
            // The switch defaults to true, so the first-start path is tried unless the remote
            // setting turns it off.
            boolean isFirstStartHitDong = MobileConfigUtil.getBoolean("FirstStartHitDongCoreSwitch", true);
            // log switch value
            XLog.i(TAG, "first start hit dong switch result:" + isFirstStartHitDong);
            boolean firstStartHitDong = false;
            if (!isFirstStartHitDong) {
                // switch config is no open, close first start hit model
                XLog.w(TAG, "first start hit dong switch is not open");
            } else {
                // The listed pre versions are tried in order; only the first that passes the
                // degrade filter and matches the last loaded core version is examined further,
                // because every branch after a match ends with break.
                String preLoadVersionStr = "2000030|2001002|2001005|2001007|2001009|2001010|2001011|2001017|2001019|2001021|2001022|2001023";
                XLog.i(TAG, "Dong Core compatible with preCoreVersionStr:" + preLoadVersionStr);
                boolean hitCompatibleWithPre = false;
                // The first-start path needs both a cached configuration and a recorded core
                // version; otherwise initCode 34 is set and the path is not taken.
                if (!TextUtils.isEmpty(preLoadVersionStr)
                        && !TextUtils.isEmpty(cacheConfig)
                        && !TextUtils.isEmpty(cacheCoreVersion)) {
                    // if exist "|", it maybe have multiple versions
                    String[] preCoreVersions = preLoadVersionStr.split("\\|");
                    // The degrade list is re-read for each pre version; it is an array of objects,
                    // each with an "sdkVersion" string and a "coreVersion" array.
                    for (String preCoreVersion : preCoreVersions) {
                        XLog.i(TAG, "Dong Core compatible with preVersion:" + preCoreVersion);
                        // 获取降级列表
                        JSONArray versionDegradeInfos = MobileConfigUtil.getJsonArray("CompatiblePreCoreDegradeSwitch", null);
                        boolean isHitDegrade = false;
                        // 存在降级策略
                        if (versionDegradeInfos != null && versionDegradeInfos.length() != 0) {
                            XLog.i(TAG, "Dong Core compatible with degrade versionDegradeInfos:" + versionDegradeInfos.toString());
                            // 判断是否命中降级,循环降级策略，判断本次sdk版本是否在降级范围中
                            for (int i = 0; i < versionDegradeInfos.length(); i++) {
                                // Entries that are not JSON objects are skipped.
                                JSONObject curDegradeInfo = versionDegradeInfos.optJSONObject(i);
                                if (curDegradeInfo == null) {
                                    continue;
                                }
                                // 判断本次sdk是否命中降级
                                String sdkVersion = curDegradeInfo.optString("sdkVersion");
                                String currentSdkVersion2 = String.valueOf(DongSdkManager.getDongSdkVersion());
                                // An entry applies only when its "sdkVersion" equals the current
                                // SDK version ignoring case; an entry for another SDK version is
                                // ignored even if it lists this pre version.
                                if (TextUtils.isEmpty(currentSdkVersion2) || !String.valueOf(DongSdkManager.getDongSdkVersion()).equalsIgnoreCase(sdkVersion)) {
                                    continue;
                                }
                                // 检测版本是否命中降级
                                JSONArray degradeCoreVersion = curDegradeInfo.optJSONArray("coreVersion");
                                if (degradeCoreVersion == null || degradeCoreVersion.length() <= 0) {
                                    continue;
                                }
                                // Empty core versions are skipped; a case-insensitive match with
                                // the pre version marks it degraded, and both loops stop at that
                                // first hit.
                                for (int j = 0; j < degradeCoreVersion.length(); j++) {
                                    String coreVersion = degradeCoreVersion.optString(j);
                                    if (TextUtils.isEmpty(coreVersion)) {
                                        continue;
                                    }
                                    // 命中内核版本降级,跳过该版本
                                    if (coreVersion.equalsIgnoreCase(preCoreVersion)) {
                                        XLog.e(TAG, "Dong Core compatible with preCoreVersion hit degrade and hit version:" + preCoreVersion);
                                        isHitDegrade = true;
                                        break;
                                    }
                                }
                                if (isHitDegrade) {
                                    break;
                                }
                            }
                        } else {
                            XLog.w(TAG, "Dong Core compatible with degrade has no preVersion info");
                        }
                        // A degraded pre version is passed over and the next one in the list is
                        // tried.
                        if (isHitDegrade) {
                            continue;
                        }
                        // isVersionMatch cuts an 8-character recorded version to its first seven
                        // characters; e.g. a recorded "20010231" becomes "2001023" and matches
                        // that listed pre version.
                        if (isVersionMatch(cacheCoreVersion, preCoreVersion.trim())) {
                            // is new core version download success switch, default true
                            boolean isNewCoreVerDownloadSuccess = MobileConfigUtil.getBoolean("IsNewCoreVerDownloadSuccessSwitch", true);
                            XLog.i(TAG, "current core isNewCoreVerDownloadSuccessSwitch result:" + isNewCoreVerDownloadSuccess);
                            // find the cached core whose version contains the pre core version
                            String trimmedPreCoreVersion = preCoreVersion.trim();
                            CoreInfo2 coreInfo = null;
                            // The matched core is the first cached entry whose version contains
                            // the pre version as a substring; the result, possibly null, is kept
                            // in cachedCoreInfo, which cacheConfig later passes to the downloader.
                            for (CoreInfo2 cachedCore : CoreCacheManager.getInstance(context).getCachedCores()) {
                                if (!TextUtils.isEmpty(cachedCore.version) && cachedCore.version.contains(trimmedPreCoreVersion)) {
                                    coreInfo = cachedCore;
                                    break;
                                }
                            }
                            cachedCoreInfo = coreInfo;
                            // With the download-success switch on, a missing cached core is
                            // reported with initCode 32 and ends the search.
                            if (isNewCoreVerDownloadSuccess && coreInfo == null) {
                                DongStatistics.DongReporterHolder.instance.initCode = 32;
                                DongStatistics.DongReporterHolder.instance.report("initDongCheckEx", "首次命中数据在缓存中的数据为空", String.valueOf(32), "", "");
                                XLog.e(TAG, "Dong Core current first Start cache data is null");
                                break;
                            }
                            // The search also ends when FileUtil2.isCachedCoreValid rejects the
                            // matched core.
                            if (!FileUtil2.isCachedCoreValid(coreInfo)) {
                                // cached data not find or file path is empty
                                XLog.w(TAG, "current version downloaded apk is not exist，not hit first start model");
                                break;
                            }
                            CoreInfo2 cachedData = cachedCoreInfo;
                            // The cached core is usable only when no extracted core id is recorded
                            // or the recorded id equals its id; otherwise, or when the context or
                            // id is missing, control falls through to the mismatch report with
                            // code 35.
                            if (context != null && cachedData != null && !TextUtils.isEmpty(cachedData.id)) {
                                String currentUnzipCoreId = PrefUtils.getString(context, "dong_core_current_unzip_core_id", "");
                                if (TextUtils.isEmpty(currentUnzipCoreId) || currentUnzipCoreId.equalsIgnoreCase(cachedData.id)) {
                                    // dong core cur unzip file id is null or file cached id is match
                                    // 检查CMS内核配置下发版本是否匹配
                                    JSONObject remoteInfo = parseUpdate(cacheConfig);
                                    String remoteCoreVersion;
                                    // The configured version is compared by its first seven
                                    // characters and only when at least eight long; e.g.
                                    // "20010231" gives "2001023", while a seven-character value
                                    // gives "".
                                    if (remoteInfo != null && !TextUtils.isEmpty(remoteInfo.optString("ver", "")) && remoteInfo.optString("ver", "").length() >= 8) {
                                        remoteCoreVersion = remoteInfo.optString("ver").substring(0, 7);
                                    } else {
                                        remoteCoreVersion = "";
                                    }

                                    XLog.i(TAG, "Dong Core real core version by cms:" + remoteCoreVersion);

                                    boolean isDownloadCached = false;
                                    // If the cached configuration still names this same pre
                                    // version, the first-start path is taken directly.
                                    if (isVersionMatch(remoteCoreVersion, preCoreVersion.trim())) {
                                        XLog.i(TAG, "Dong Core realCoreVersion:" + remoteCoreVersion + " and preCoreVersion:" + preCoreVersion + ",current is first hit model");
                                    } else {
                                        // Otherwise a newer configured version blocks the
                                        // first-start path only when its package is already
                                        // downloaded and valid; with this switch off it never
                                        // blocks.
                                        if (isNewCoreVerDownloadSuccess) {
                                            // 获取本次cms下发并且已经缓存的版本
                                            JSONObject localJson = parseUpdate(cacheConfig);
                                            String localUpdateVersion = localJson == null ? "" : localJson.optString("ver", "");
                                            // 获取本次下发内核压缩包url
                                            JSONObject localJson2 = parseUpdate(cacheConfig);
                                            String localUpdateUrl = localJson2 == null ? "" : localJson2.optString("url", "");
                                            XLog.i(TAG, "Dong core cached current local version:" + localUpdateVersion);
                                            // check pre ver local file is download
                                            boolean isCurrentVerDownload = false;
                                            // Both "ver" and "url" are needed; without either, the
                                            // newer version counts as not downloaded.
                                            if (TextUtils.isEmpty(localUpdateVersion) || TextUtils.isEmpty(localUpdateUrl)) {
                                                // local core cms error
                                                XLog.e(TAG, "Core version or download URL is missing from local cached");
                                            } else {
                                                // With this switch on and the built-in version above
                                                // the configured one, the download check is skipped
                                                // and the newer version counts as not downloaded;
                                                // e.g. "20010221" is cut to "2001022", and 2001025 >
                                                // 2001022.
                                                boolean isNoNeedCheckDownload = MobileConfigUtil.getBoolean("isNoNeedCheckDownloadSwitch", false);
                                                XLog.i(TAG, "current core isNoNeedCheckDownloadSwitch result:" + isNoNeedCheckDownload);
                                                boolean isBuildVersionGreater = false;
                                                if (isNoNeedCheckDownload) {
                                                    // 检测内层内核是否过期
                                                    String originPreConfigUpdate = localUpdateVersion;
                                                    // Only an exactly 8-character version is trimmed;
                                                    // other lengths are parsed whole.
                                                    if (originPreConfigUpdate.length() == 8) {
                                                        originPreConfigUpdate = originPreConfigUpdate.substring(0, 7);
                                                    }
                                                    XLog.i(TAG, "pre Dong core ver is: " + originPreConfigUpdate);
                                                    if (TextUtils.isEmpty("2001025")) {
                                                        isBuildVersionGreater = true;
                                                        XLog.e(TAG, "current build dong core version is empty()");
                                                    } else if (Integer.parseInt("2001025") > Integer.parseInt(originPreConfigUpdate)) {
                                                        isBuildVersionGreater = true;
                                                        XLog.e(TAG, "current build dong core version is: 2001025  and local core ver is: " + originPreConfigUpdate + " current core version is greater");
                                                    }
                                                }
                                                // The lookup key has the form "ver-fileName(url)",
                                                // the same form cacheConfig uses for its core id, so
                                                // it matches an entry created from this
                                                // configuration.
                                                if (!isBuildVersionGreater) {
                                                    // 检测压缩包下载完成信息
                                                    String uniqueId = localUpdateVersion + "-" + FileUtil2.getFileName(localUpdateUrl);
                                                    // deal download success condition
                                                    CoreCacheManager coreCacheManager = CoreCacheManager.getInstance(context);
                                                    // An empty map or empty key gives null, so the newer
                                                    // version counts as not downloaded.
                                                    CoreInfo2 cachedCoreInfoData = (coreCacheManager.cacheMap.size() == 0 || TextUtils.isEmpty(uniqueId)) ? null : coreCacheManager.cacheMap.get(uniqueId);
                                                    if (cachedCoreInfoData != null) {
                                                        XLog.i(TAG, "new core info is downloaded result:" + FileUtil2.isCachedCoreValid(cachedCoreInfoData));
                                                        isCurrentVerDownload = FileUtil2.isCachedCoreValid(cachedCoreInfoData);
                                                    } else {
                                                        // dong missing update information cannot use
                                                        XLog.e(TAG, "new core apk cached fail");
                                                    }
                                                }
                                            }

                                            // local cached dong core ver info exists, not first hit model
                                            if (isCurrentVerDownload) {
                                                // initCode 33 records that the first-start path was
                                                // skipped because the newer core is already
                                                // downloaded.
                                                isDownloadCached = true;
                                                XLog.i(TAG, "Dong core current cached local apk is download success,current is not first hit model");
                                                DongStatistics.DongReporterHolder.instance.initCode = 33;
                                            }
                                        }
                                        if (!isDownloadCached) {
                                            XLog.i(TAG, "new ver core not download success, current is first hit model");
                                        }
                                    }
                                    // The first-start path is wanted unless the newer core is
                                    // already downloaded; the break ends the pre-version loop with
                                    // this result.
                                    hitCompatibleWithPre = !isDownloadCached;
                                    break;
                                }
                            }
                            // dong core cur unzip file id is not match cached data,it error
                            XLog.w(TAG, "Unzip core ID mismatch with cached data，not hit first start model");
                            // Code 35 is reported and the loop ends without taking the first-start
                            // path.
                            DongStatistics.DongReporterHolder.instance.report("initDongCheckEx", "首次命中数据缓存的解压文件ID不匹配", String.valueOf(35), "", "");
                            break;
                        }
                    }
                } else {
                    // init param not valid
                    DongStatistics.DongReporterHolder.instance.initCode = 34;
                    XLog.w(TAG, "Dong Core compatible with pre core version init params error,loadedCoreVersion is " + cacheCoreVersion);
                }
                // Even a matching pre version is used only when the extracted core files pass
                // their structure check; otherwise initCode 18 is reported.
                if (!hitCompatibleWithPre) {
                    XLog.w(TAG, "there is no compatible pre core version");
                } else if (FileUtil2.isExtractedCoreValid(context)) {
                    // detect dongCore unzip file structure
                    firstStartHitDong = true;
                } else {
                    XLog.w(TAG, "dong core unzip file structure is error");
                    DongStatistics.DongReporterHolder.instance.initCode = 18;
                    DongStatistics.DongReporterHolder.instance.report("initDongCheckEx", "首次命中文件结构校验失败", String.valueOf(18), "", "");
                }
            }
            // A first-start hit sets the static compatibleHit, which cacheConfig passes to the
            // downloader together with cachedCoreInfo.
            if (firstStartHitDong) {
                DongCoreConfigManager.compatibleHit = true;
                DongStatistics.DongReporterHolder.instance.initCode = 1;
                XLog.e(TAG, "sdk version currentSdkVersion:" + currentSdkVersion + ",preLoadCoreVersion:" + cacheCoreVersion + " has hit compatibleWithPreVersion");
            } else if (!TextUtils.isEmpty(currentSdkVersion) && !currentSdkVersion.equals(cacheSdkVersion) && hasDownloadComplete) {
                // sdk version is change, clear old sdk unzip cache
                DongStatistics.DongReporterHolder.instance.preSdkVersion = cacheSdkVersion;
                // Reached when the SDK version differs from the one recorded at the last response
                // and a configuration was cached: the extracted core directory is deleted and the
                // cached configuration cleared. Errors are only logged, and a network fetch is
                // forced either way.
                try {
                    if (FileUtil2.isExtractedDirNonEmpty(context)) {
                        // Get extraction directory
                        File extractedDir = context.getDir("extracted_dongCore", Context.MODE_PRIVATE);
                        String extractedPath = extractedDir.getAbsolutePath();
                        if (!TextUtils.isEmpty(extractedPath)) {
                            File extractedFile = new File(extractedPath);
                            XLog.i("FileUtil", "clear all Dong core extraced files");
                            if (extractedFile.exists()) {
                                FileUtil2.deleteRecursively(extractedFile);
                            }
                        }
                    }
                    // Clear cached configuration
                    PrefUtils.putString(context, "dongCoreConfig", "");
                    XLog.w(TAG, "sdk version is change,currentSdkVersion:" + currentSdkVersion + ",preSdkVersion:" + cacheSdkVersion);
                } catch (Exception e) {
                    XLog.e(TAG, "Error handling SDK version change", e);
                }
                isShouldFetchFromNet = true;
            }
            XLog.i(TAG, "Dong core is should fetch from net:" + isShouldFetchFromNet);
            // A forced fetch treats the configuration as not loaded, so a later failure ends
            // loading; otherwise a cached configuration starts its download now with force false,
            // before any network answer.
            if (isShouldFetchFromNet) {
                // dong core should fetch from net
                hasDownloadComplete = false;
            } else if (hasDownloadComplete) {
                JSONObject updateData = parseUpdate(cacheConfig);
                cacheConfig(context, updateData, false);
                XLog.e(TAG, "load local core config");
            }
        }

        // Check if device is supported
        if (!DeviceUtil2.isDongSupported(context)) {
            // Set system flag if download not complete
            if (!hasDownloadComplete) {
                // On an unsupported device with nothing loaded, loading ends with status 0; when
                // something was loaded the method simply returns, and in both cases no request is
                // sent.
                DongSdkManager.setDongSdkStatus(0);
                if (this.callback != null) {
                    this.callback.onConfigComplete();
                }
            }
            return;
        }

        boolean shouldRequestConfig = true;

        // Handle normal cache scenario
        if (!"isBuildInMode".equals(buildMode)) {
            String cachedConfig = PrefUtils.getString(context, "dongCoreConfig", null);
            boolean isCacheEmpty = TextUtils.isEmpty(cachedConfig)
                    && TextUtils.isEmpty(PrefUtils.getString(context, "core_cache_data", ""));

            // The background download task runs only when both the cached configuration and the
            // persisted core cache are empty and no forced fetch is pending; it is told whether a
            // custom downloader adapter is registered, and it needs a non-null context.
            if (isCacheEmpty && !isShouldFetchFromNet) {
                IDongAdapter downloadAdapter = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
                DongDownLoadAdapter customDownloader = downloadAdapter instanceof DongDownLoadAdapter ? (DongDownLoadAdapter) downloadAdapter : null;
                boolean hasCustomDownloader = customDownloader != null;
                if (context != null) {
                    DongExecutor.InstanceHolder.INSTANCE.execute(new DownloadTask(context, hasCustomDownloader));
                }
                // The current SDK version is recorded under this key whenever this branch runs.
                PrefUtils.putString(context, "dong_core_download_space_suffix", String.valueOf(DongSdkManager.getDongSdkVersion()));
            }
        }

        // Handle mock mode
        boolean isMockMode = DongSdkManager.getDongSettings().getKey("mock", Boolean.FALSE).booleanValue();
        // In mock mode a loaded configuration or built-in core is enough and no request is made.
        if (isMockMode && hasDownloadComplete) {
            shouldRequestConfig = false;
        }

        if (shouldRequestConfig) {
            requestConfig(context, hasDownloadComplete);
        }

        // "2" marks that a cached configuration or built-in core was in use, "1" that loading
        // depends on the network answer.
        DongStatistics.DongReporterHolder.instance.configSource = hasDownloadComplete ? "2" : "1";
    }

    /**
     * Process and cache configuration
     */
    public final void cacheConfig(Context context, JSONObject updateData, boolean force) {
        // A null context or missing or empty update data is only logged, and no download starts.
        if (context == null || updateData == null || updateData.length() == 0) {
            XLog.e(TAG, "load config Invalid configuration parameters");
            return;
        }

        String version = updateData.optString("ver", "");
        String md5 = updateData.optString("md5", "");
        String updateUrl = updateData.optString("url", "");
        // The core id joins the version and the URL's file name with "-"; e.g. with getFileName
        // returning "a.zip", version "20010231" gives "20010231-a.zip". The download also receives
        // cachedCoreInfo and compatibleHit from the first-start check.
        String coreId = version + "-" + FileUtil2.getFileName(updateUrl);
        CoreInfo2 coreInfo = new CoreInfo2(coreId, version, md5, updateUrl, force);

        // Start download
        CoreDownLoader.InstanceHolder.instance.startDownload(context, cachedCoreInfo, compatibleHit, coreInfo, callback);
    }

    /**
     * Request configuration
     */
    public final void requestConfig(final Context context, final boolean hasDownloadComplete) {
        // Check if request already in progress
        if (requestInProgress.get()) {
            // Only one request runs at a time; a call while the flag is set returns without
            // notifying the callback. The flag is cleared in each listener outcome, when sending
            // throws, and when no adapter is registered.
            XLog.e(TAG, "Dong core config is currently requesting");
            return;
        }

        requestInProgress.set(true);

        // Create configuration listener
        final ConfigListener listener = new ConfigListener() {
            @Override
            void onConfigReceived(String data) {
                XLog.i(TAG, "config data return success and result:" + data);
                // The flag is cleared first so a new request can start while this response is
                // handled.
                requestInProgress.set(false);
                configResponse = data;
                DongStatistics.DongReporterHolder.instance.statusCode = 50;

                // record the current sdk version in sp
                String preSdkVersion = PrefUtils.getString(context, "dong_core_sdk_version", "");
                // The SDK version is written whenever a response arrives, even one that later
                // fails validation; initialize compares it on the next start to detect an SDK
                // change.
                if (TextUtils.isEmpty(String.valueOf(DongSdkManager.getDongSdkVersion())) || !String.valueOf(DongSdkManager.getDongSdkVersion()).equalsIgnoreCase(preSdkVersion)) {
                    PrefUtils.putString(context, "dong_core_sdk_version", String.valueOf(DongSdkManager.getDongSdkVersion()));
                } else {
                    XLog.w(TAG, "current sdk version:" + preSdkVersion + " has cached in sp");
                }
                Context localContext = context;
                // The previous configuration is read before anything is written, so the unchanged
                // check below compares against the old value.
                String lastConfig = PrefUtils.getString(localContext, "dongCoreConfig", null);
                // Parse update information
                final JSONObject updateData = parseUpdate(data);
                // Single-pass block: each rejection breaks out to the fatal tail, while an
                // accepted configuration returns before reaching it. Checks run in this order:
                // data present (15), version present (17), built-in match, numeric (24), at least
                // -1 (17), -1 handling, bit value (16), bit against CPU (26), URL (19), MD5 (20),
                // then unchanged.
                do {
                    if (localContext != null && updateData != null && updateData.length() != 0) {
                        String verNew = updateData.optString("ver", "");
                        if (TextUtils.isEmpty(verNew)) {
                            XLog.e(TAG, "New version string is empty");
                            reportError(17, "Dong内核配置接口数据内核版本异常");
                        } else {
                            // In built-in mode, a configured version whose first seven characters
                            // equal the built-in version is dropped without an error report;
                            // versions of seven or fewer characters give "" and are never dropped
                            // here.
                            if (isBuildInModeAvailable(localContext)) {
                                String realCoreVer = "";
                                if (verNew.length() > 7) {
                                    realCoreVer = verNew.substring(0, 7);
                                }
                                XLog.w(TAG, "build in mode version realCoreVer:" + realCoreVer);
                                if (!TextUtils.isEmpty("2001025") && "2001025".equals(realCoreVer)) {
                                    XLog.w(TAG, "build in mode version does not match current version");
                                    break;
                                }
                            }
                            int localVersion;
                            try {
                                // Parse version number
                                localVersion = Integer.parseInt(verNew);
                            } catch (NumberFormatException e) {
                                XLog.e(TAG, "Dong core version format exception");
                                reportError(24, "Dong内核版本格式异常");
                                e.printStackTrace();
                                break;
                            }

                            // Validate update version
                            if (localVersion < -1) {
                                XLog.e(TAG, "Invalid update version");
                                reportError(17, "Dong内核配置接口数据内核版本异常");
                                break;
                            } else if (localVersion == -1) {
                                // Handle system WebView use
                                DongSdkManager.forceSysWebView(true);
                                // Version -1 forces the system WebView and, when preferences
                                // exist, clears stored core data on the executor; it then takes
                                // the fatal tail like any other rejection.
                                XLog.e(TAG, "Dong core forced to System WebView");
                                XLog.i("FileUtil", "clear Dong core persistent sp data");
                                if (PrefUtils.getPreferences(localContext) != null) {
                                    DongExecutor.InstanceHolder.INSTANCE.execute(new ClearCoreDataTask(localContext));
                                }
                                break;
                            }
                            // check update
                            updateData.optInt("config_id", -1);
                            int bit = updateData.optInt("bit", -1);
                            // "bit" must be 1 or 2 (code 16); bit 1 is then rejected on arm64-v8a
                            // and x86_64 and bit 2 on armeabi-v7a and x86 with code 26, while any
                            // other ABI passes either value.
                            if (bit != 1 && bit != 2) {
                                XLog.e(TAG, "Invalid core bit type = " + bit);
                                reportError(16, "Dong内核配置接口数据内核位数下发异常");
                                break;
                            }
                            // Check if architecture matches
                            if ((bit == 1 &&
                                    ("arm64-v8a".equals(DeviceUtil2.getCpuAbi()) ||
                                            "x86_64".equals(DeviceUtil2.getCpuAbi()))) ||
                                    (bit == 2 &&
                                            ("armeabi-v7a".equals(DeviceUtil2.getCpuAbi()) ||
                                                    "x86".equals(DeviceUtil2.getCpuAbi())))) {
                                XLog.e(TAG, "Core bit type does not match CPU architecture" + bit);
                                reportError(26, "Dong内核配置接口数据内核位数和当前的CPU框架不匹配");
                                break;
                            }
                            // check url
                            String updateUrl = updateData.optString("url", "");
                            if (TextUtils.isEmpty(updateUrl)) {
                                XLog.e(TAG, "New core APK URL is empty");
                                reportError(19, "Dong内核配置接口数据内核链接为空");
                                break;
                            }
                            String md5 = updateData.optString("md5", "");
                            if (TextUtils.isEmpty(md5)) {
                                XLog.e(TAG, "New core APK MD5 is empty");
                                reportError(20, "Dong内核配置接口数据内核MD5字符串为空");
                                break;
                            }
                            // check for cached data
                            if (!TextUtils.isEmpty(lastConfig)) {
                                // The update counts as unchanged only when version, URL and MD5
                                // all equal the previous ones; e.g. a new MD5 with the same
                                // version and URL is accepted. All three are non-empty by now, so
                                // the isEmpty checks never decide.
                                JSONObject lastUpdateData = parseUpdate(lastConfig);
                                if (lastUpdateData != null && lastUpdateData.length() != 0) {
                                    String lastVersion = lastUpdateData.optString("ver", "");
                                    if (TextUtils.isEmpty(verNew) || verNew.equals(lastVersion)) {
                                        String lastUrl = lastUpdateData.optString("url", "");
                                        if (TextUtils.isEmpty(updateUrl) || updateUrl.equals(lastUrl)) {
                                            String lastMd5 = lastUpdateData.optString("md5", "");
                                            if (TextUtils.isEmpty(md5) || md5.equals(lastMd5)) {
                                                XLog.w(TAG, "Dong core config data not updated");
                                                break;
                                            }
                                            XLog.i(TAG, "Previous MD5 does not match current MD5");
                                        } else {
                                            XLog.i(TAG, "Previous URL does not match current URL");
                                        }
                                    } else {
                                        XLog.i(TAG, "Previous version does not match current version");
                                    }
                                }
                            }
                            // Handle forced system WebView
                            if (updateData.optInt("force_system", 0) == 1) {
                                // force_system 1 switches to the system WebView but still stores
                                // the configuration and starts the download.
                                XLog.w(TAG, "Dong core forced to system WebView during update");
                                DongSdkManager.forceSysWebView(true);
                            }
                            XLog.i(TAG, "Dong core config data parse and validate success");
                            // The raw response is persisted before the download starts so the next
                            // initialize can load it; force is true when a configuration was
                            // already loaded when the request began.
                            PrefUtils.putString(localContext, "dongCoreConfig", data);
                            cacheConfig(context, updateData, hasDownloadComplete);
                            return;
                        }
                    } else {
                        XLog.e(TAG, "One or more configuration validate parameters are null");
                        reportError(15, "Dong内核配置接口数据为空");
                    }
                } while (false);
                // Handle fatal errors
                if (!hasDownloadComplete) {
                    // When nothing was loaded before the request, a rejection ends loading with
                    // status 0 and onConfigComplete; otherwise the earlier configuration stays in
                    // use.
                    DongSdkManager.setDongSdkStatus(0);
                    XLog.w(TAG, "config data field exception,terminated load process");
                    if (callback != null) {
                        callback.onConfigComplete();
                    }
                    DongStatistics.DongReporterHolder.instance.clearState();
                }
                XLog.w(TAG, "config data not update, it unnecessary update");
            }

            @Override
            void onConfigFailed(int code, String msg) {
                requestInProgress.set(false);
                // Code 23 returns right after clearing the flag, with no callback, report or
                // status change, and leaves configResponse as it was.
                if (code == 23) {
                    XLog.e(TAG, "Dong core configured interface request interval does not exceed the threshold");
                    return;
                }
                configResponse = "";
                // 配置拉取失败
                Locale locale = Locale.US;
                XLog.w(TAG, "Dong core onlineConfig fail code:" + code + ", msg:" + msg);
                // The callback gets the error code, and onConfigComplete as well when nothing was
                // loaded; in that case the SDK status also drops to 0.
                if (callback != null) {
                    callback.onConfigError(code);
                    if (!hasDownloadComplete) {
                        callback.onConfigComplete();
                    }
                }
                DongStatistics.DongReporterHolder.instance.reportConfigError(!hasDownloadComplete, code, msg);
                if (!hasDownloadComplete) {
                    DongSdkManager.setDongSdkStatus(0);
                }
            }
        };

        // Execute configuration request
        IDongAdapter adapter = DongSdkManager.getAdapter("dong_core_http_request_adapter");
        // The request goes through the adapter registered as "dong_core_http_request_adapter"; its
        // result comes back through ConfigCallback to the listener above.
        if (adapter instanceof DongCoreHttpAdapter) {
            DongCoreHttpAdapter coreHttpRequest = (DongCoreHttpAdapter) adapter;
            try {
                coreHttpRequest.request(context, new ConfigCallback(listener));
            } catch (Throwable e) {
                // If request throws, the flag is reset, and loading ends when no cache was in use.
                requestInProgress.set(false);
                e.printStackTrace();
                // An exception while sending sends no error code, but loading still ends when
                // nothing was loaded.
                if (!hasDownloadComplete) {
                    if (callback != null) {
                        callback.onConfigComplete();
                    }
                    DongSdkManager.setDongSdkStatus(0);
                }
            }
        } else {
            // With no adapter registered, code 25 goes to the callback and reporter and loading
            // ends with status 0 whatever was loaded; the flag is cleared last.
            XLog.e(TAG, "Dong Core Http Adapter not register");
            if (callback != null) {
                callback.onConfigError(25);
                callback.onConfigComplete();
            }
            DongSdkManager.setDongSdkStatus(0);
            DongStatistics.DongReporterHolder.instance.reportConfigError(true, 25, "Dong内核网络适配器没有注册");
            requestInProgress.set(false);
        }
    }

    /**
     * 检查是否启用build in模式并验证版本兼容性
     * 检查CMS版本与内置版本
     * 这里只当CMS版本大于内置版本返回false
     * 内置版本大于等于CMS版本
     *
     * @param context 应用程序上下文
     * @return 如果build in Model可用且版本兼容返回true
     */
    public static boolean isBuildInModeAvailable(Context context) {
        try {
            // 检测开关
            boolean isBuildModel = MobileConfigUtil.getBoolean("isBuildInModel", true);
            // The "isBuildInModel" switch defaults to true, so built-in mode is only ruled out
            // here when the remote setting turns it off.
            if (!isBuildModel) {
                XLog.e(TAG, "build-in model switch is off");
                return false;
            }
            // 检查內核so文件
            File nativeLibPath = FileUtil2.getNativeLibFile(context);
            // A null or missing native library file rules out built-in mode.
            if (nativeLibPath == null || !nativeLibPath.exists()) {
                XLog.e(TAG, "build-in core apk not find");
                return false;
            }

            // No cached configuration means nothing to compare against, so built-in mode is
            // accepted.
            String cachedConfig = PrefUtils.getString(context, "dongCoreConfig", null);
            if (TextUtils.isEmpty(cachedConfig)) {
                // 本地无缓存，接受融合包模式
                return true;
            }
            // 获取cms配置下发的版本号
            JSONObject cmsRes = parseUpdate(cachedConfig);
            String versionName = cmsRes != null ? cmsRes.optString("ver") : "";
            // 获取内置融合包和cms下发版本的真正对比版本
            JSONObject localJson = parseUpdate(cachedConfig);
            String realCmsDongCoreVer = "";
            // Same seven-character cut as elsewhere: "20010221" gives "2001022"; a missing or
            // shorter value gives "" and built-in mode is accepted.
            if (localJson != null && !TextUtils.isEmpty(localJson.optString("ver", "")) && localJson.optString("ver", "").length() >= 8) {
                realCmsDongCoreVer = localJson.optString("ver").substring(0, 7);
            }
            if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(realCmsDongCoreVer)) {
                // 配置版本号为空接受融合包模式
                return true;
            }
            // Numeric comparison: a cached "2001022" gives 2001025 >= 2001022 and built-in mode; a
            // cached "2001030" gives false, so initialize takes the remote branch.
            if (!TextUtils.isEmpty("2001025") && Integer.parseInt("2001025") >= Integer.parseInt(realCmsDongCoreVer)) {
                // 子融合包版本大于等于CMS版本，使用子融合包，否则使用CMS托管
                return true;
            }
            XLog.e(TAG, "build-in model version not match cms version");
            return false;
        } catch (Exception e) {
            // Any exception, including a non-numeric version in parseInt, rules out built-in mode.
            XLog.e(TAG, "Error checking build-in model", e);
            return false;
        }
    }

    /**
     * compare version string
     */
    public static boolean isVersionMatch(String data1, String data2) {
        // Either side empty gives false; otherwise only data1 is trimmed, and only when exactly
        // eight characters long, so "20010231" matches "2001023" while a nine-character data1 is
        // compared whole and case-sensitively.
        if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(data2)) {
            // Check for empty values
            XLog.d(TAG, "Empty version detected");
            return false;
        } else {
            if (data1.length() == 8) {
                data1 = data1.substring(0, 7);
            }
        }

        // Compare versions
        boolean result = data1.equals(data2);
        XLog.d(TAG, "Version compare: " + data1 + " vs " + data2 + " = " + result);
        return result;
    }
}
