/*
 * Fetches predownload configuration from a server and starts downloads as startup stages and scene
 * events arrive. schedule throttles plain requests and delays scene requests by a random time;
 * requestPreDownload posts per-key stats from JCache callbacks. On a non-empty response it either
 * parses scene config on a background pool or stores the general config and loads it into the
 * downloader. savePreDownloadConfig fills the static sceneCache, which PreDownloadEventListener
 * reads to turn entries into TaskEntry lists for the downloader's task scheduler, while other
 * stages are only forwarded to JCache.
 */
package com.weltetia.app.mall.init;

import android.text.TextUtils;

import app.download.PreloadConfigParser;
import app.prefetch.PreDownloadConfigStore;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.utils.NetworkSharePreferenceUtil;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * 预下载通用管理器
 * 请求服务端预下载配置，并按启动阶段和场景分发预下载任务
 */

public final class PreDownloadHelper {
    /**
     * The instance is built once, by class initialization, when Holder is first loaded.
     */
    public static final class Holder {
        public static final PreDownloadHelper INSTANCE = new PreDownloadHelper();
    }
    public final PreDownloadEventListener listener = new PreDownloadEventListener();

    /**
     * Only plain requests update it; -1 means none has run yet, so the first plain call always
     * proceeds.
     */
    public static long lastPreDownloadTime  = -1;

    /**
     * 预下载入口逻辑，非场景请求在配置的时间间隔内（默认3分钟）只请求一次服务端配置
     * @param sdkInit 是否为场景请求
     */
    public final void schedule(boolean sdkInit){
        if (!sdkInit){
            if (lastPreDownloadTime > 0) {
                long checktime = System.currentTimeMillis();
                String configTimeSpanStr = JDMobileConfig.getInstance().getConfig("XDownloader", "feature", "configTimeSpan");
                // Default window 180000 ms; an empty or unparsable value keeps it, and a parsed
                // value of 0 or less turns throttling off because no positive gap is below it.
                int configTimeSpan = 180000;
                if (!TextUtils.isEmpty(configTimeSpanStr)) {
                    try {
                        configTimeSpan = Integer.parseInt(configTimeSpanStr);
                    } catch (Throwable ex) {
                    }
                }
                // Example: last request at 1,000,000, now 1,100,000; the gap 100,000 is under
                // 180,000, so it returns. A gap of 0 or less, such as after a clock set back, does
                // not throttle.
                if (checktime - lastPreDownloadTime > 0 && checktime - lastPreDownloadTime < configTimeSpan) {
                    // 检测时间未到
                    return;
                }
            }
            // Stamped before the request is sent, so a failed request still blocks plain retries
            // for the whole window.
            lastPreDownloadTime = System.currentTimeMillis();
            requestPreDownload(false);
        } else {
            // 随机延时后请求场景预下载配置
            String random = JDMobileConfig.getInstance().getConfig("XDownloader", "hotDownload", "randomThreshold", "600000");
            int randomThreshold = 600000;
            try {
                randomThreshold = Integer.parseInt(random);
            } catch (Throwable ex) {
            }
            // An unparsable value keeps 600000, and 0 or less is reset to it, so nextInt always
            // gets a positive bound; the draw lies from 0 to randomThreshold - 1.
            if (randomThreshold <= 0) {
                randomThreshold = 600000;
            }
            int randomSecond = new Random().nextInt(randomThreshold);
            // A draw of exactly 0 sends no scene request for this call, and scene requests never
            // touch lastPreDownloadTime.
            if (randomSecond > 0) {
                ThreadManager.light().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        requestPreDownload(true);
                    }
                }, randomSecond);
            }
        }
    }

    /**
     * Static and shared: savePreDownloadConfig replaces its two maps wholesale, and the listener
     * and dispatchPreDownload read them.
     */
    public static final PreDownloadByScene sceneCache = new PreDownloadByScene();

    /**
     * 请求服务端预下载配置信息
     * @param hasparam 是否请求场景配置
     */
    public static void requestPreDownload(final boolean hasparam) {
        HttpSetting httpSetting = HttpSettingFactory.createSetting("universalPreDownload");

        httpSetting.setHost(Configuration.getNgwHost());

        Map<String, PreDownloadProtocol> callBacks = JCache.Holder.INSTANCE.callbacks;
        JDJSONObject obj = new JDJSONObject();
        // Only keys whose callback exists and has a non-empty stats JSON are sent; bizParams is
        // left out when none qualify.
        if (null != callBacks && !callBacks.isEmpty()) {
            for (String key : callBacks.keySet()) {
                if (null != callBacks.get(key)
                        && null != callBacks.get(key).getStatsJson()
                        && !callBacks.get(key).getStatsJson().isEmpty()) {
                    obj.put(key, callBacks.get(key).getStatsJson());
                }
            }
        }
        if (!obj.isEmpty()) {
            httpSetting.putJsonParam("bizParams", obj);
        }
        httpSetting.putJsonParam("appCode", "APP_CODE_PLACEHOLDER");
        // Scene requests send "3" and plain ones "1", both in the JSON body and in the custom map
        // parameters.
        httpSetting.putJsonParam("category", hasparam ? "3" : "1");

        HashMap<String, String> variable = new HashMap<>();
        variable.put("scval", hasparam ? "3" : "1");

        httpSetting.putCustomMapParams(variable);

        httpSetting.setPost(true);

        httpSetting.setListener(new HttpGroup.CustomOnAllListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int sspeed, int alreadyDown) {

            }

            @Override
            public void onEnd(HttpResponse httpResponse) {

                if (OKLog.D) {
                    httpResponse.getString();
                }
                /* 从网络获取配置信息后解析和存储 */
                if (null != httpResponse && !TextUtils.isEmpty(httpResponse.getString())) {
                    // Reached only for a non-null response with a non-empty body; errors go to
                    // onError, which changes no state.
                    if (hasparam) {// 场景配置，在后台线程中解析
                        JCache jCache = JCache.Holder.INSTANCE;
                        String config = httpResponse.getString();
                        DownloaderImpl downloader = jCache.downloader;
                        if (!TextUtils.isEmpty(config)) {
                            // Scene config is parsed off the callback thread by
                            // PreloadConfigParser, together with the downloader.
                            GlobalExecutorService.newCachedThreadPool().submit(new PreloadConfigParser(downloader, config));
                        }
                    } else {// 非场景配置，先存储再解析
                        JCache jCache = JCache.Holder.INSTANCE;
                        String config = httpResponse.getString();
                        DownloaderImpl downloader = jCache.downloader;
                        if (!TextUtils.isEmpty(config)) {
                            // The raw config is persisted under this key first, when the key is
                            // non-empty, and then loaded into the downloader with
                            // loadConfig(config, true).
                            String key = PreDownloadConfigStore.getPreDownloadKey();
                            if (!TextUtils.isEmpty(key)) {
                                NetworkSharePreferenceUtil.putString(key, config);
                            }
                        }
                        downloader.loadConfig(config, true);
                    }
                }
            }

            @Override
            public void onError(HttpError httpError) {

                if (OKLog.D) {
                    Objects.toString(httpError);
                }
            }

        });

        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);

    }

    /**
     * 预下载的事件监听：按启动阶段通知 JCache，并按场景分发预下载任务
     */
    class PreDownloadEventListener implements  AppStartUpEventDispatcher.IEventListener {
        @Override
        public void onMainFrameCreate() {
            // Each lifecycle callback forwards the matching stage value to JCache;
            // onMainFrameSecondFrameDelayed also starts predicted downloads.
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_ON_CREATE.getValue());
        }

        @Override
        public void onForegroundDelayed() {
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY.getValue());
        }

        @Override
        public void onStartupWithoutLauncher() {
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_STARTUP_WITHOUT_LAUNCHER.getValue());
        }

        @Override
        public void onActionEvent(String action) {
            // Action and scene events share the same lookup in sceneCache.preDownload, so an
            // action and a scene with the same name start the same tasks.
            dispatchPreDownload(PreDownloadHelper.this, action);
        }

        @Override
        public void onSceneEvent(String scene) {
            dispatchPreDownload(PreDownloadHelper.this, scene);
        }

        @Override
        public void onMainFrameSecondFrame() {
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME.getValue());
        }

        @Override
        public void onHomeLeave() {
            // 离开首页
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_HOME_LEAVE.getValue());
        }

        @Override
        public void onMainFrameSecondFrameDelayed() {
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME_WITH_DELAY.getValue());
            // 下载预测资源
            try {
                // Each LiteResource becomes a TaskEntry carrying its map key as bizCode, plus its
                // cdnUrl and md5; id is not copied. Example: {"a":[r1,r2],"b":[]} yields two
                // entries with bizCode "a", sent in one downloadTasks call. Any Throwable ends
                // this step silently.
                if (sceneCache.predictDownload != null && !sceneCache.predictDownload.isEmpty()) {
                    ArrayList<TaskEntry> taskList = new ArrayList<>();
                    for (String bizCode : sceneCache.predictDownload.keySet()) {
                        List<LiteResource> values = sceneCache.predictDownload.get(bizCode);
                        if (values != null && !values.isEmpty()) {
                            for (LiteResource liteResource : values) {
                                TaskEntry taskEntity = new TaskEntry();
                                taskEntity.bizCode = bizCode;
                                taskEntity.cdnUrl = liteResource.cdnUrl;
                                taskEntity.md5 = liteResource.md5;
                                taskList.add(taskEntity);
                            }
                        }
                    }
                    if (!taskList.isEmpty()) {
                        if (OKLog.D) {
                            taskList.toString();
                        }
                        JCache.Holder.INSTANCE.downloader.taskScheduler.downloadTasks(taskList);
                    }
                }
            } catch (Throwable throwable) {}
        }

        @Override
        public void onForeground() {
            JCache.Holder.INSTANCE.dispatchAppLifecycle(AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND.getValue());
        }
    }

    /**
     * 按场景分发预下载任务
     * @param action 场景标识
     */
    public static void dispatchPreDownload(PreDownloadHelper preDownloadHelper,String action) {

        try {
            // A null or empty name, an unknown name or a null inner map starts nothing; any
            // Throwable is swallowed.
            if (!TextUtils.isEmpty(action)) {
                if (sceneCache.preDownload != null && sceneCache.preDownload.containsKey(action)) {
                    Map<String, List<TaskEntry>> value = sceneCache.preDownload.get(action);
                    if (value != null) {
                        for (String key : value.keySet()) {
                            List<TaskEntry> list = value.get(key);
                            if (list != null && !list.isEmpty()) {
                                for (TaskEntry taskEntity : list) {
                                    // bizCode is overwritten in place on the cached entries with
                                    // the inner key, and each inner list is sent separately.
                                    // Example: "x" mapped to {"b1":[t1,t2],"b2":[t3]} makes two
                                    // downloadTasks calls, one with two entries and one with one.
                                    taskEntity.bizCode = key;
                                }
                                JCache.Holder.INSTANCE.downloader.taskScheduler.downloadTasks(list);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 解析并缓存场景预下载配置，同时持久化配置内容
     * @param info 配置信息
     */
    public static void savePreDownloadConfig(JDJSONObject info) {
        if (info != null) {
            // Mapped by JDJSON into the two maps; the cache is updated only when at least one is
            // present, and both are replaced, so a config with only predictDownload leaves
            // preDownload null.
            PreDownloadByScene preDownloadByScene = JDJSON.toJavaObject(info, PreDownloadByScene.class);
            Map<String, List<LiteResource>> predictDownload = preDownloadByScene.predictDownload;
            if ((predictDownload != null || preDownloadByScene.preDownload != null)) {
                sceneCache.predictDownload = predictDownload;
                sceneCache.preDownload = preDownloadByScene.preDownload;
                // The whole JSON text is persisted under the scene key, but only when that key is
                // non-empty.
                String config = info.toString();
                if (!TextUtils.isEmpty(config)) {
                    String key = PreDownloadConfigStore.getSceneDownloadKey();
                    if (!TextUtils.isEmpty(key)) {
                        NetworkSharePreferenceUtil.putString(key, config);
                    }
                }
                if (OKLog.D) {
                    info.toString();
                }
            }
        }
    }

    public static class PreDownloadByScene {
        /**
         * The outer key is the scene or action name; the inner key is the bizCode assigned to each
         * TaskEntry on dispatch.
         */
        public Map<String, Map<String, List<TaskEntry>>> preDownload;
        /**
         * Keyed by bizCode; read only when the delayed second frame arrives.
         */
        public Map<String, List<LiteResource>> predictDownload;
    }

    /**
     * Filled by JSON mapping; only cdnUrl and md5 reach a download task.
     */
    public static class LiteResource {
        public String cdnUrl;
        public long id;
        public String md5;
    }

}
