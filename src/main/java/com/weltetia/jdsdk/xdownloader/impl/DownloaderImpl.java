/*
 * Serves cache requests for downloadable resources and keeps the pre-download configuration they
 * depend on. requestDownload loads the stored configuration once, answers from the disk cache
 * according to the request's CacheMode, and otherwise hands a TaskEntry to the PreDownloadManager.
 * For a microApp with no known CDN URL, it asks the server for that microApp's details instead.
 * loadConfig parses a JSON body into the shared CacheState, the global microApp-to-task map in
 * PreDownloadConfigStore, and per-bizCode task lists pushed to registered protocols. Concurrent
 * lookups for one microApp are merged: the first sends the request, and later ones wait in
 * pendingCallbacks until dispatchResult hands them one result.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import app.download.CacheKeyHelper;
import app.download.ConfigRequestResult;
import app.download.DispatchRunnable;
import app.download.PreDownloadCacheHelper;
import app.download.PreDownloadManager;
import app.download.ResultCallbackWrapper;
import app.download.TaskScoreComparator;
import app.download.TaskScoreOrderComparator;
import app.prefetch.PreDownloadConfigStore;
import app.startup.TaskEntryHttpListener;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.AppConfigHolder;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.utils.Md5Encrypt;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.IJCacheCore;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import config.ConfigSwitch;
import app.download.disk.CacheFile;
import pagetype.CacheRequest;
import pagetype.PageType;
import pagetype.TaskError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared collections are concurrent types, and compound steps on cacheState and pendingCallbacks
 * run while holding those objects' locks.
 */
public final class DownloaderImpl implements IJCacheCore {

    /**
     * The JCache this core serves; it is also handed to the PreDownloadManager.
     */
    public final JCache cache;
    /**
     * Scheduler that receives every TaskEntry to download, paired with a ResultCallbackWrapper
     * that reports the outcome.
     */
    public final PreDownloadManager taskScheduler;
    /**
     * Config-derived state; loadConfig holds its lock for the whole rebuild and replaces its lists
     * on each effective reload.
     */
    public final CacheState cacheState;
    /**
     * Last configuration body applied by loadConfig, compared with the next body so that an
     * identical reload is skipped.
     */
    public String configJson;
    /**
     * Maps a microApp to the callback wrappers waiting for an in-flight server lookup; it is only
     * touched inside synchronized(pendingCallbacks).
     */
    public final ConcurrentHashMap pendingCallbacks;
    /**
     * microApps whose server lookup has been started; Set.add returning true elects the single
     * request that sends it.
     */
    public final Set<String> inFlightMicroApps;
    /**
     * Failure timestamps in milliseconds keyed by microApp, read by the anti-avalanche check in
     * requestDownload.
     */
    public final ConcurrentHashMap lastFailureTimes;
    /**
     * Pre-clean entries read by request threads; a copy-on-write list lets requestDownload iterate
     * it while loadConfig updates it.
     */
    public final CopyOnWriteArrayList preCleanEntries;
    /**
     * True once a configuration load has started or finished; loadConfig resets it to false when
     * it throws, so a later request retries the load.
     */
    public final AtomicBoolean initialized;
    /**
     * Lifecycle listener bound to this instance.
     */
    public final InnerDispatcher lifecycleListener = new InnerDispatcher(this);

    /**
     * Starts with empty state and no configuration; the configuration is loaded lazily by the
     * first requestDownload.
     */
    public DownloaderImpl(JCache cache) {
        this.cache = cache;
        this.taskScheduler = new PreDownloadManager(cache, this);
        CacheState state = new CacheState();
        state.priorityLists = new HashMap<>();
        state.preCleanList = new ArrayList<>();
        state.forceReload = false;
        this.cacheState = state;
        this.configJson = null;
        this.pendingCallbacks = new ConcurrentHashMap<>();
        this.inFlightMicroApps = ConcurrentHashMap.newKeySet();
        this.lastFailureTimes = new ConcurrentHashMap<>();
        this.preCleanEntries = new CopyOnWriteArrayList<>();
        this.initialized = new AtomicBoolean(false);
    }

    /**
     * Builds the work list for one priority level: unfinished tasks from every higher level come
     * first, then all tasks of the requested level. PRIO_2 to PRIO_5 pull in the levels above
     * them; any other value, PRIO_1 included, returns just its own list. A level missing from
     * prioMap contributes nothing. Example: for PRIO_3 with PRIO_1 = [a, cached], PRIO_2 = [b, not
     * cached] and PRIO_3 = [c], the result is [b, c].
     */
    public static ArrayList collectPriorityTasks(String targetPrio, HashMap prioMap) {
        ArrayList accumulated = new ArrayList<>();
        String[] higherPrios = null;
        switch (targetPrio) {
            case "PRIO_5":
                higherPrios = new String[]{"PRIO_1", "PRIO_2", "PRIO_3", "PRIO_4"};
                break;
            case "PRIO_4":
                higherPrios = new String[]{"PRIO_1", "PRIO_2", "PRIO_3"};
                break;
            case "PRIO_3":
                higherPrios = new String[]{"PRIO_1", "PRIO_2"};
                break;
            case "PRIO_2":
                higherPrios = new String[]{"PRIO_1"};
                break;
            default:
                break;
        }
        if (higherPrios != null) {
            for (String prio : higherPrios) {
                List tasks = (List) prioMap.get(prio);
                if (tasks != null && !tasks.isEmpty()) {
                    Iterator iter = tasks.iterator();
                    while (iter.hasNext()) {
                        TaskEntry candidate = (TaskEntry) iter.next();
                        String biz = candidate.bizCode;
                        PageType pageType = null;
                        try {
                            // A bizCode that names no PageType constant leaves pageType null, so
                            // that task is not carried over.
                            pageType = PageType.valueOf(biz);
                        } catch (IllegalArgumentException e) {
                            pageType = null;
                        }
                        CacheFile file = null;
                        if (pageType != null) {
                            // A page type without a disk cache also means the task is skipped
                            // rather than carried over.
                            file = PreDownloadCacheHelper.openDiskCache(pageType);
                        }
                        // Carry over higher-priority tasks whose resource is not cached yet
                        if (file != null) {
                            // Same key derivation, from microApp and CDN URL, that requestDownload
                            // uses for its own cache lookup.
                            String key = CacheKeyHelper.resolveMd5Key(candidate.microApp, candidate.cdnUrl);
                            if (!PreDownloadCacheHelper.hasCachedEntry(file, key)) {
                                accumulated.add(candidate);
                            }
                        }
                    }
                }
            }
        }
        // The target level's own tasks are appended unconditionally, cached or not, after the
        // carried-over ones.
        List current = (List) prioMap.get(targetPrio);
        if (current != null && !current.isEmpty()) {
            accumulated.addAll(current);
        }
        return accumulated;
    }

    /**
     * Core request path, normally reached through downloadSafely, which guarantees a non-null
     * pageType and at least one of microApp or url. The returned TaskError describes any cache hit
     * found here. The callback receives either the cache answer or, later, the download result.
     * Lookups use md5Key, except when the url is marked for pre-clean; then the configured task's
     * CDN URL is hashed instead.
     */
    public final TaskError requestDownload(CacheRequest request, JCache.ICallback userCallback) {
        CacheRequest.CacheMode mode = request.mode;
        if (OKLog.D) {
            mode.name();
        }
        System.currentTimeMillis();
        // compareAndSet lets only the first request load the stored configuration; a failed load
        // clears the flag so a later request tries again.
        if (initialized.compareAndSet(false, true)) {
            loadConfig(PreDownloadConfigStore.loadPreDownloadConfig(), false);
        }
        if (OKLog.D) {
            System.currentTimeMillis();
        }

        // Monitoring record for this request: it is reported directly on the hit-rate paths below
        // and otherwise passed to the ResultCallbackWrapper.
        CacheMonitorReporter.CacheAvailableBean bean = new CacheMonitorReporter.CacheAvailableBean();
        bean.startTime = System.currentTimeMillis();
        bean.url = request.url;
        PageType pt = request.pageType;
        bean.microApp = request.microApp;
        // Without a page type the bizCode is recorded as unknown, and a null mode is recorded as
        // -1.
        bean.bizCode = pt != null ? pt.name() : "unknown";
        bean.fetchCount = 1;
        bean.cacheMode = mode != null ? mode.ordinal() : -1;

        String displayUrl = null;
        boolean cacheHit = false;
        Exception error = null;
        String path = "";
        String md5Key = CacheKeyHelper.resolveMd5Key(request.microApp, request.url);

        // displayUrl prefers the request url and falls back to the CDN URL of the task configured
        // for this microApp.
        TaskEntry configEntry = !TextUtils.isEmpty(request.microApp) ? (TaskEntry) PreDownloadConfigStore.downloadCache.get(request.microApp) : null;
        if (configEntry != null) {
            displayUrl = configEntry.cdnUrl;
        }
        // This TaskError is the return value: reported marks a pre-clean match, and fatal later
        // carries the hit flag.
        TaskError taskError = new TaskError(null, null, null, false);
        if (!TextUtils.isEmpty(request.url)) {
            displayUrl = request.url;
        }
        taskError.title = displayUrl;
        // Kept on the TaskError; the pre-clean branch below hashes this task's CDN URL for its
        // lookup.
        TaskEntry configuredTask = !TextUtils.isEmpty(request.microApp) ? (TaskEntry) PreDownloadConfigStore.downloadCache.get(request.microApp) : null;
        taskError.task = configuredTask;
        // Matching needs both microApp and url. A match sets isDuplicate, which later routes the
        // download through the microApp's configured task instead of the url.
        if (!preCleanEntries.isEmpty()
            && !TextUtils.isEmpty(request.microApp)
            && !TextUtils.isEmpty(request.url)) {
            Iterator iterator = preCleanEntries.iterator();
            while (iterator.hasNext()) {
                TaskEntry info = (TaskEntry) iterator.next();
                if (info != null && TextUtils.equals(info.cdnUrl, request.url)) {
                    // The requested url is scheduled for pre-clean
                    taskError.reported = true;
                    request.isDuplicate = true;
                    break;
                }
            }
        }
        // CACHE_MODE_ONLY_NET skips every disk lookup, leaving cacheHit false so the request
        // always goes to the network.
        if (mode != CacheRequest.CacheMode.CACHE_MODE_ONLY_NET
            && !TextUtils.isEmpty(md5Key)) {
            if (!taskError.reported) {
                // Regular lookup under the key derived from microApp and url.
                CacheFile file = PreDownloadCacheHelper.openDiskCache(pt);
                if (file != null) {
                    cacheHit = PreDownloadCacheHelper.hasCachedEntry(file, md5Key);
                }
                if (cacheHit) {
                    path = PreDownloadCacheHelper.getCachedFilePath(file, md5Key);
                    error = null;
                } else {
                    error = new Exception("filePath: null doesn't exist");
                    path = null;
                }
            } else {
                // Pre-clean match: the configured task's CDN URL hash is looked up instead. With
                // no configured task, cacheHit stays false and path stays empty.
                TaskEntry task = taskError.task;
                if (task != null) {
                    String hashKey = Md5Encrypt.md5(task.cdnUrl);
                    CacheFile file = PreDownloadCacheHelper.openDiskCache(pt);
                    if (file != null) {
                        cacheHit = PreDownloadCacheHelper.hasCachedEntry(file, hashKey);
                    }
                    if (cacheHit) {
                        path = PreDownloadCacheHelper.getCachedFilePath(file, hashKey);
                        error = null;
                    } else {
                        error = new Exception("filePath: null doesn't exist");
                        path = null;
                    }
                }
            }

            // CACHE_MODE_ONLY_CACHE always finishes here, hit or miss, with path and error
            // describing the outcome.
            if (mode == CacheRequest.CacheMode.CACHE_MODE_ONLY_CACHE) {
                // Hit rate is reported only for requests without a pre-clean match.
                if (!taskError.reported) {
                    bean.url = displayUrl;
                    bean.hitCount = cacheHit ? 1 : 0;
                    bean.cached = cacheHit;
                    CacheMonitorReporter.reportHitRate(bean);
                }
                if (OKLog.D) {
                    mode.name();
                }
                taskError.fatal = cacheHit;
                taskError.detail = path;
                taskError.error = error;
                // The callback runs on a pool thread, so it may fire before or after this method
                // returns.
                GlobalExecutorService.dynamicThreadPool().submit(new DispatchRunnable(0, userCallback, taskError));
                return taskError;
            }
        }
        // CACHE_MODE_AUTO returns on a hit; on a miss it falls through to the download below.
        if (cacheHit && mode != CacheRequest.CacheMode.CACHE_MODE_BOTH) {
            if (mode == CacheRequest.CacheMode.CACHE_MODE_AUTO) {
                if (!taskError.reported) {
                    bean.url = displayUrl;
                    bean.hitCount = cacheHit ? 1 : 0;
                    bean.cached = cacheHit;
                    CacheMonitorReporter.reportHitRate(bean);
                }
                if (OKLog.D) {
                    mode.name();
                }
                taskError.fatal = cacheHit;
                taskError.detail = path;
                taskError.error = error;
                GlobalExecutorService.dynamicThreadPool().submit(new DispatchRunnable(0, userCallback, taskError));
                return taskError;
            }
        }
        // CACHE_MODE_BOTH records the hit in the returned TaskError but still goes on to download
        // below.
        if (cacheHit && mode == CacheRequest.CacheMode.CACHE_MODE_BOTH) {
            taskError.fatal = cacheHit;
            taskError.detail = path;
            taskError.error = error;
            if (!taskError.reported) {
                bean.url = displayUrl;
                bean.hitCount = 1;
                bean.cached = true;
                CacheMonitorReporter.reportHitRate(bean);
            }
        }

        // Wraps the user callback together with the request and monitoring record; every download
        // path below reports through it.
        ResultCallbackWrapper bridge = new ResultCallbackWrapper(request, bean, userCallback);
        // Labelled block, so the throttle path can leave early and still reach the common return.
        dispatch:
        {
            // A url not matched by pre-clean is downloaded directly as an ad-hoc TaskEntry whose
            // bizCode is the page type name.
            if (!request.isDuplicate && !TextUtils.isEmpty(request.url)) {
                TaskEntry directEntry = new TaskEntry();
                directEntry.cdnUrl = request.url;
                directEntry.bizCode = pt.name();
                if (TextUtils.isEmpty(directEntry.md5)) {
                    directEntry.md5 = request.md5;
                }
                taskScheduler.downloadTask(directEntry, bridge);
            } else if (!TextUtils.isEmpty(request.microApp)) {
                // Next choice is the task loadConfig registered for this microApp; the server is
                // asked only when that task is absent or has no CDN URL.
                TaskEntry configured = (TaskEntry) PreDownloadConfigStore.downloadCache.get(request.microApp);
                if (configured == null || TextUtils.isEmpty(configured.cdnUrl)) {
                    // The first request for a microApp sends the lookup; concurrent ones take the
                    // else branch and queue their bridge.
                    if (inFlightMicroApps.add(request.microApp)) {
                        // Reject requests that follow a recent failure too closely
                        if (ConfigSwitch.isEnabled("XDownloader", "feature", "antiAvalancheSpanEnable", "1", "1")
                            && lastFailureTimes.containsKey(request.microApp)) {
                            // Example: with the default span of 3000 ms, a request 1200 ms after
                            // the last failure is rejected, while one 3500 ms after goes through.
                            // An unparsable configured span keeps 3000.
                            Long entryTime = (Long) lastFailureTimes.get(request.microApp);
                            if (entryTime != null) {
                                long delta = System.currentTimeMillis() - entryTime;
                                String cfgVal = JDMobileConfig.getInstance().getConfig("XDownloader", "feature", "antiAvalancheSpan");
                                int base = 3000;
                                if (!TextUtils.isEmpty(cfgVal)) {
                                    try {
                                        base = Integer.parseInt(cfgVal);
                                    } catch (Throwable t) {
                                        // keep the default span
                                    }
                                }
                                if (delta < base) {
                                    IllegalStateException conflict = new IllegalStateException("命中防雪崩检测: " + request.microApp + ",距离上次失败请求仅过去" + delta + "ms");
                                    TaskError throttled = new TaskError(null, null, conflict, false);
                                    // The rejection goes to this request first; then the in-flight
                                    // mark is cleared and any queued waiters receive the same
                                    // error.
                                    bridge.onDownloadResult(throttled);
                                    inFlightMicroApps.remove(request.microApp);
                                    dispatchResult(request.microApp, throttled);
                                    break dispatch;
                                }
                            }
                        }
                        // tag is the page type name; it selects the protocol whose statistics are
                        // sent as bizParams.
                        String tag = request.pageType.name();
                        JCache jCache = JCache.Holder.INSTANCE;
                        JDJSONObject stats = null;
                        HashMap cbMap = jCache.callbacks;
                        if (cbMap != null && !cbMap.isEmpty()) {
                            PreDownloadProtocol proto = (PreDownloadProtocol) cbMap.get(tag);
                            if (proto != null) {
                                stats = proto.getStatsJson();
                            }
                        }
                        AppConfigHolder ctx = jCache.appInitializer;
                        String resId = "";
                        // Receives the server answer for this microApp together with the first
                        // caller's bridge; queued waiters stay in pendingCallbacks.
                        ConfigRequestResult listener = new ConfigRequestResult(this, request.microApp, tag, bridge);
                        // Throws NullPointerException when appConfig is null, which downloadSafely
                        // turns into a failure callback.
                        ctx.appConfig.getClass();
                        // Lookup request: universalResourceDetail at the configured gateway host,
                        // sent as GET with JSON parameters and no business-layer retry.
                        HttpSetting setting = new HttpSetting();
                        setting.setFunctionId("universalResourceDetail");
                        setting.setHost(Configuration.getNgwHost());
                        setting.putJsonParam("appCode", "APP_CODE_PLACEHOLDER");
                        setting.setNeedRetryOnBusinessLayer(false);
                        if (!TextUtils.isEmpty(tag)) {
                            setting.putJsonParam("bizCode", tag);
                        }
                        if (!TextUtils.isEmpty(request.microApp)) {
                            setting.putJsonParam("microApp", request.microApp);
                        }
                        if (!TextUtils.isEmpty(resId)) {
                            setting.putJsonParam("resourceId", resId);
                        }
                        // bizParams is sent only when the protocol returned non-empty stats,
                        // nested under the page type name.
                        JDJSONObject statsWrapper = new JDJSONObject();
                        if (stats != null && !stats.isEmpty()) {
                            statsWrapper.put(tag, stats);
                        }
                        if (!statsWrapper.isEmpty()) {
                            setting.putJsonParam("bizParams", statsWrapper);
                        }
                        if (!TextUtils.isEmpty(resId)) {
                            setting.putJsonParam("ext", resId);
                        }
                        setting.setUseFastJsonParser(true);
                        setting.setPost(false);
                        setting.setListener(new TaskEntryHttpListener(listener));
                        // Queued on the asynchronous pool; this method returns without waiting for
                        // the answer.
                        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
                    } else {
                        // A lookup for this microApp is already running; wait for its result
                        synchronized (pendingCallbacks) {
                            if (pendingCallbacks.containsKey(request.microApp)) {
                                List<CallbackWrapper> group = (List<CallbackWrapper>) pendingCallbacks.get(request.microApp);
                                if (group != null) {
                                    group.add(bridge);
                                }
                            } else {
                                // The first waiter creates the list.
                                ArrayList<CallbackWrapper> accum = new ArrayList<>();
                                accum.add(bridge);
                                pendingCallbacks.put(request.microApp, accum);
                            }
                        }
                    }
                } else {
                    // Known CDN URL: the configured task is downloaded directly.
                    taskScheduler.downloadTask(configured, bridge);
                }
            } else {
                // Neither microApp nor url: the request fails through the bridge at once;
                // downloadSafely normally prevents reaching this branch.
                TaskError invalidResult = new TaskError(null, null, new IllegalStateException("传值异常，未见有效的microApp或者url"), false);
                bridge.onDownloadResult(invalidResult);
            }
        }
        if (OKLog.D) {
            mode.name();
        }
        return taskError;
    }

    /**
     * Applies a configuration body and returns the resulting CacheState. An empty body changes
     * nothing, and an unchanged body with tasks present is a no-op. Once a forced load has
     * produced tasks, only another forced load may replace them. Otherwise all state and
     * PreDownloadConfigStore.downloadCache are cleared and rebuilt from data.preClean,
     * hotDownload, preDownload and resourceInfos.
     */
    public final CacheState loadConfig(String configBody, boolean forceRefresh) {
        CacheState outer;
        try {
            if (!TextUtils.isEmpty(configBody)) {
                outer = cacheState;
                // Held for the whole rebuild so two loads cannot interleave their clears and
                // inserts.
                synchronized (outer) {
                    // hasTasks is true when either list holds anything.
                    boolean hasTasks = !(cacheState.priorityLists.isEmpty() && cacheState.preCleanList.isEmpty());
                    if (!TextUtils.isEmpty(configJson) && TextUtils.equals(configJson, configBody) && hasTasks) {
                        return cacheState;
                    }
                    if (cacheState.forceReload && hasTasks && !forceRefresh) {
                        return cacheState;
                    }
                    cacheState.priorityLists.clear();
                    cacheState.preCleanList.clear();
                    cacheState.forceReload = false;
                    cacheState.forceReload = forceRefresh;
                    configJson = "";
                    // Groups every parsed entry by bizCode for the protocols' replaceTasks call at
                    // the end. Pre-cleaned hot and preDownload entries are included too, since
                    // they are added before the pre-clean check.
                    HashMap dup2List = new HashMap();
                    // The microApp lookup map is rebuilt from scratch, so microApps absent from
                    // the new body disappear.
                    PreDownloadConfigStore.downloadCache.clear();
                    if (!TextUtils.isEmpty(configBody)) {
                        configJson = configBody;
                        JDJSONObject data1 = JDJSON.parseObject(configJson);
                        // A body without a data object throws here, and the outer catch then
                        // clears initialized.
                        JDJSONObject data = data1.optJSONObject("data");

                        // preClean maps a bizCode to an array of tasks marked for cleaning. It is
                        // parsed first because the later sections check their URLs against it.
                        JDJSONObject preClean = data.optJSONObject("preClean");
                        if (preClean != null && !preClean.isEmpty()) {
                            Iterator bizKeys = preClean.keySet().iterator();
                            while (bizKeys.hasNext()) {
                                String bizCode = (String) bizKeys.next();
                                JDJSONArray tasks = preClean.optJSONArray(bizCode);
                                if (tasks != null && !tasks.isEmpty()) {
                                    for (int i = 0; i < tasks.size(); i++) {
                                        JDJSON obj = tasks.getJSONObject(i);
                                        if (obj != null) {
                                            TaskEntry entry = obj.toJavaObject(TaskEntry.class);
                                            entry.bizCode = bizCode;
                                            cacheState.preCleanList.add(entry);
                                        }
                                    }
                                }
                            }
                            if (!cacheState.preCleanList.isEmpty()) {
                                if (OKLog.D) {
                                    int unused = cacheState.preCleanList.size();
                                }
                                // addAllAbsent and then retainAll leave the shared list equal to
                                // the new entries, so readers during the update see old entries,
                                // new entries or both, never an emptied list. When the new list is
                                // empty, this block is skipped and the old entries remain.
                                preCleanEntries.addAllAbsent(cacheState.preCleanList);
                                preCleanEntries.retainAll(cacheState.preCleanList);
                            }
                        }

                        // hotDownload holds per-bizCode task arrays, collected into one list
                        // across all bizCodes.
                        JDJSONObject hotDownload = data.optJSONObject("hotDownload");
                        ArrayList hotPrioTasks = new ArrayList();
                        if (hotDownload != null && !hotDownload.isEmpty()) {
                            Iterator bizIter = hotDownload.keySet().iterator();
                            while (bizIter.hasNext()) {
                                String bizCode = (String) bizIter.next();
                                JDJSONArray tasks = hotDownload.optJSONArray(bizCode);
                                if (tasks != null && !tasks.isEmpty()) {
                                    for (int i = 0; i < tasks.size(); i++) {
                                        JDJSON obj = tasks.getJSONObject(i);
                                        if (obj != null) {
                                            TaskEntry entry = obj.toJavaObject(TaskEntry.class);
                                            entry.bizCode = bizCode;
                                            if (dup2List.containsKey(bizCode)) {
                                                List slot = (List) dup2List.get(bizCode);
                                                if (slot != null) {
                                                    slot.add(entry);
                                                }
                                            } else {
                                                ArrayList newSlot = new ArrayList();
                                                newSlot.add(entry);
                                                dup2List.put(bizCode, newSlot);
                                            }
                                            // An entry is kept out of scheduling and out of the
                                            // microApp map when any pre-clean entry has the same
                                            // CDN URL.
                                            boolean preCleaned = false;
                                            if (!cacheState.preCleanList.isEmpty()) {
                                                Iterator preIter = cacheState.preCleanList.iterator();
                                                while (preIter.hasNext()) {
                                                    TaskEntry snap = (TaskEntry) preIter.next();
                                                    if (TextUtils.equals(snap.cdnUrl, entry.cdnUrl)) {
                                                        preCleaned = true;
                                                    }
                                                }
                                            }
                                            if (!preCleaned) {
                                                hotPrioTasks.add(entry);
                                                if (!TextUtils.isEmpty(entry.microApp)) {
                                                    String mid = entry.microApp;
                                                    PreDownloadConfigStore.downloadCache.put(mid, entry);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!hotPrioTasks.isEmpty()) {
                                // Sorted by TaskScoreComparator across all bizCodes together.
                                Collections.sort(hotPrioTasks, new TaskScoreComparator());
                            }
                        }

                        // preDownload nests two levels: the outer key names a priority list such
                        // as PRIO_1, and each inner key is the bizCode stored on its tasks.
                        JDJSONObject preStage = data.optJSONObject("preDownload");
                        if (preStage != null && !preStage.isEmpty()) {
                            Set preKeys = preStage.keySet();
                            Iterator keysIter = preKeys.iterator();
                            while (keysIter.hasNext()) {
                                String bizCode = (String) keysIter.next();
                                JDJSONObject perBiz = preStage.optJSONObject(bizCode);
                                ArrayList perBizTasks = new ArrayList();
                                if (perBiz != null) {
                                    if (OKLog.D) {
                                        int unused = perBiz.size();
                                    }
                                    Set entries_set = perBiz.keySet();
                                    Iterator entrySetIter = entries_set.iterator();
                                    while (entrySetIter.hasNext()) {
                                        String key = (String) entrySetIter.next();
                                        JDJSONArray tasks = perBiz.optJSONArray(key);
                                        if (tasks != null && !perBiz.isEmpty()) {
                                            for (int i = 0; i < tasks.size(); i++) {
                                                JDJSON obj = tasks.getJSONObject(i);
                                                if (obj != null) {
                                                    TaskEntry entry = obj.toJavaObject(TaskEntry.class);
                                                    entry.bizCode = key;
                                                    if (dup2List.containsKey(key)) {
                                                        List slot = (List) dup2List.get(key);
                                                        if (slot != null) {
                                                            slot.add(entry);
                                                        }
                                                    } else {
                                                        ArrayList newSlot = new ArrayList();
                                                        newSlot.add(entry);
                                                        dup2List.put(key, newSlot);
                                                    }
                                                    boolean preCleaned = false;
                                                    if (!cacheState.preCleanList.isEmpty()) {
                                                        Iterator preIter = cacheState.preCleanList.iterator();
                                                        while (preIter.hasNext()) {
                                                            TaskEntry snap = (TaskEntry) preIter.next();
                                                            if (TextUtils.equals(snap.cdnUrl, entry.cdnUrl)) {
                                                                preCleaned = true;
                                                            }
                                                        }
                                                    }
                                                    if (!preCleaned) {
                                                        if (!TextUtils.isEmpty(entry.microApp)) {
                                                            String mid = entry.microApp;
                                                            PreDownloadConfigStore.downloadCache.put(mid, entry);
                                                        }
                                                        perBizTasks.add(entry);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!perBizTasks.isEmpty()) {
                                    // Each priority list is sorted by TaskScoreOrderComparator and
                                    // is stored even when empty.
                                    Collections.sort(perBizTasks, new TaskScoreOrderComparator());
                                }
                                cacheState.priorityLists.put(bizCode, perBizTasks);
                            }
                        }

                        // Hot downloads go ahead of the configured PRIO_1 tasks
                        if (!hotPrioTasks.isEmpty()) {
                            if (OKLog.D) {
                                int unused = hotPrioTasks.size();
                            }
                            // Example: hot [h1, h2] and PRIO_1 [p1] become PRIO_1 = [h1, h2, p1];
                            // with no hot tasks, PRIO_1 stays as parsed.
                            if (cacheState.priorityLists.containsKey("PRIO_1")) {
                                List slot = (List) cacheState.priorityLists.get("PRIO_1");
                                if (slot != null) {
                                    hotPrioTasks.addAll(slot);
                                }
                            }
                            cacheState.priorityLists.put("PRIO_1", hotPrioTasks);
                        }

                        // resourceInfos entries only feed the microApp map and dup2List; they are
                        // not scheduled and skip the pre-clean filter. Because this section is
                        // parsed last, its entries replace any earlier entry for the same
                        // microApp.
                        JDJSONObject resourceInfos = data.optJSONObject("resourceInfos");
                        if (resourceInfos != null && !resourceInfos.isEmpty()) {
                            Iterator resIter = resourceInfos.keySet().iterator();
                            while (resIter.hasNext()) {
                                String biz = (String) resIter.next();
                                JDJSONArray perBiz = resourceInfos.optJSONArray(biz);
                                if (perBiz != null && !perBiz.isEmpty()) {
                                    for (int i = 0; i < perBiz.size(); i++) {
                                        JDJSON obj = perBiz.getJSONObject(i);
                                        if (obj != null) {
                                            TaskEntry entry = obj.toJavaObject(TaskEntry.class);
                                            entry.bizCode = biz;
                                            if (!TextUtils.isEmpty(entry.microApp)) {
                                                String mid = entry.microApp;
                                                PreDownloadConfigStore.downloadCache.put(mid, entry);
                                            }
                                            if (dup2List.containsKey(biz)) {
                                                List slot = (List) dup2List.get(biz);
                                                if (slot != null) {
                                                    slot.add(entry);
                                                }
                                            } else {
                                                ArrayList newSlot = new ArrayList();
                                                newSlot.add(entry);
                                                dup2List.put(biz, newSlot);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Each registered protocol whose key equals a bizCode receives that
                        // bizCode's full list; a failure here is swallowed, so the parsed state is
                        // kept.
                        try {
                            if (!dup2List.isEmpty()) {
                                Iterator dup2Iter = dup2List.entrySet().iterator();
                                while (dup2Iter.hasNext()) {
                                    Map.Entry kv = (Map.Entry) dup2Iter.next();
                                    HashMap cbMap = JCache.Holder.INSTANCE.callbacks;
                                    if (cbMap != null && !cbMap.isEmpty()) {
                                        PreDownloadProtocol proto = (PreDownloadProtocol) cbMap.get(kv.getKey());
                                        if (proto != null) {
                                            proto.replaceTasks((String) kv.getKey(), (List) kv.getValue());
                                        }
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            if (OKLog.D) {
                                t.toString();
                            }
                        }
                    }
                }
                // Reached after a rebuild; the early returns inside the lock leave the flag
                // unchanged.
                initialized.set(true);
            } else {
                outer = cacheState;
            }
        } catch (Throwable e) {
            // Any error, including a malformed body, clears the flag so the next requestDownload
            // loads from the store again; the returned state may be only partly rebuilt.
            initialized.set(false);
            outer = cacheState;
        }
        return outer;
    }

    /**
     * Entry point that never throws to its caller. A null pageType, or both microApp and url
     * empty, yields an IllegalArgumentException result that goes to the callback and is also
     * returned. If requestDownload throws, the callback receives the failure and null is returned.
     * A null callback is tolerated on both error paths.
     */
    public final TaskError downloadSafely(CacheRequest request, JCache.ICallback userCallback) {
        IllegalArgumentException exception = null;
        if (request.pageType != null
            && (!TextUtils.isEmpty(request.microApp) || !TextUtils.isEmpty(request.url))) {
            try {
                return requestDownload(request, userCallback);
            } catch (Throwable e) {
                if (OKLog.D) {
                    e.toString();
                }
                TaskError failure = new TaskError(null, null, e, false);
                if (userCallback != null) {
                    userCallback.onResult(failure);
                }
                return null;
            }
        }
        exception = new IllegalArgumentException("requestType or microApp and url is null");
        if (OKLog.D) {
            exception.toString();
        }
        TaskError errorResult = new TaskError(null, null, exception, false);
        if (userCallback != null) {
            userCallback.onResult(errorResult);
        }
        return errorResult;
    }

    /**
     * Delivers one result to every bridge queued for this microApp, then removes the entry so the
     * next request starts a new queue. An empty microApp, or one with no waiters, does nothing,
     * and any throwable is swallowed.
     */
    public final void dispatchResult(String microApp, TaskError taskError) {
        if (TextUtils.isEmpty(microApp)) {
            return;
        }
        ConcurrentHashMap<String, List<CallbackWrapper>> map = pendingCallbacks;
        try {
            // Same lock as the queueing branch in requestDownload.
            synchronized (map) {
                if (map.containsKey(microApp)) {
                    List<CallbackWrapper> list = map.get(microApp);
                    if (list != null) {
                        Iterator<CallbackWrapper> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().onDownloadResult(taskError);
                        }
                    }
                    map.remove(microApp);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * priorityLists maps a priority name to its sorted TaskEntry list, and preCleanList holds
     * entries marked for cleaning. forceReload records that the last rebuild was forced, which
     * blocks unforced reloads while tasks exist.
     */
    public static final class CacheState {
        public HashMap priorityLists;
        public ArrayList preCleanList;
        public boolean forceReload;
    }

    /**
     * Marker interface with no methods; InnerDispatcher implements it.
     */
    public interface AppLifecycleChangeListener {
    }

    /** The app-lifecycle listener that hands each stage to this downloader (its outer). */
    public static final class InnerDispatcher implements AppLifecycleChangeListener {
        /**
         * The downloader this listener belongs to.
         */
        public final DownloaderImpl outer;

        /**
         * Package-private; called by the field initializer of the outer instance.
         */
        InnerDispatcher(DownloaderImpl outer) {
            this.outer = outer;
        }
    }
}
