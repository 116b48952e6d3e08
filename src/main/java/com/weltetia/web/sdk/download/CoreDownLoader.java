/*
 * Downloads a core package, records it in a local cache of at most two entries, and hands cached
 * cores to the loader or the unzipper. startDownload is the entry point. It first looks for a
 * valid cached copy and loads or re-unzips it. Otherwise it picks a custom DongDownLoadAdapter or
 * the system DownloadManager, checks free space and duplicates, makes room in the cache through
 * cacheCore, evictOldCores and saveCacheEntry, and posts a DownLoadRunnable to a background
 * HandlerThread. System downloads are polled every second, and their states go through sendMessage
 * to a DownloadHandler on the main looper. The downloading flag, task, runnable and handler fields
 * are shared by these paths, and failures reach the listener through notifyStatus as numeric
 * codes.
 */
package com.weltetia.web.sdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongDownLoadAdapter;
import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.config.DongCoreConfig;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.loader.CoreUnzipper;
import com.weltetia.web.sdk.loader.DongCoreLoader;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载类,从服务端下载dong core解压缩到指定目录且加载dong core
 * 单例
 */
public final class CoreDownLoader {
    private static final String TAG = "DongCoreDownLoader";

    /**
     * Set on every startDownload call and used by later cache and adapter calls. It lives in the
     * static singleton, hence the lint suppression on InstanceHolder.
     */
    public Context context;
    /**
     * Replaced by a new DownLoadTask just before the runnable is posted. startDownload compares
     * its coreInfo version, checksum and url to detect a duplicate request, and
     * notifyDownloadResult reads its warmBoot, so it must be set before a failure result arrives.
     */
    public DownLoadTask task;//当前执行的下载任务
    public DongDownLoadAdapter downLoadAdapter;
    /**
     * Receives status codes from notifyStatus and notifyDownloadResult; when null, both skip every
     * callback.
     */
    public DongCoreConfig listener;
    public String downloadUrl = "";//下载链接
    /**
     * Compared with a cached core's apkPath. It is lazily read from the "apk_path_preference"
     * preference and rewritten whenever a re-unzip is started.
     */
    public String cachedApkPath;//安装包的地址
    public DownLoadRunnable runnable;
    /**
     * Created once on the main looper; sendMessage drops messages while it is null.
     */
    public DownloadHandler messageHandler;
    /**
     * Bound to downloadThread; both are created on the first startDownload call and then reused
     * for every runnable post.
     */
    public Handler handler;
    public HandlerThread downloadThread;
    public CoreInfo2 coreInfo = new CoreInfo2();//当前执行的下载任务Core
    /**
     * Keeps the id of the first core that reached the download step; evictOldCores receives it as
     * the id that must not be deleted.
     */
    public String firstHitCoreId;//首次下载请求的Core
    /**
     * Allows only one download at a time. It is taken with compareAndSet in startDownload and
     * cleared by reset or when caching fails.
     */
    public final AtomicBoolean downloading = new AtomicBoolean(false);//下载中标志位
    public DownloadManager downloadManager;//系统下载
    /**
     * Kept across calls so the previous system download can be removed when a new one starts.
     */
    public long downloadId;//系统下载id
    public DownloadManager.Query query;//系统下载查询
    /**
     * True when the adapter registered as "dong_custom_downloader_adapter" is a
     * DongDownLoadAdapter.
     */
    public boolean useCustomDownload;//是否使用自定义下载
    /**
     * When this is true together with useCustomDownload, cacheCore runs on the download thread
     * inside DownLoadRunnable instead of in startDownload.
     */
    public boolean deleteInSubThread;//内核空间不足时删除旧内核操作是否在子线程中
    public boolean firstHitModel;//当前是否为首次命中方案的用户
    /**
     * Destination of the system download; cacheCore stores it as the new entry's apkPath when no
     * custom adapter is present.
     */
    public String downloadFilePath;
    public CoreInfo2 firstHitCore;

    /**
     * 启动下载（由外部调用）
     *
     * @param context 上下文
     */
    public final void startDownload(Context context, CoreInfo2 mFirstHitCore,
                                    boolean isFirstHitModel, CoreInfo2 mCoreInfo, DongCoreConfig initLoadListener) {
        // A later call replaces the context and listener on this singleton, so notifications for a
        // download still running go to the newest listener.
        this.context = context;
        this.listener = initLoadListener;
        // First-hit mode needs all three: the remote switch (default true), the caller's flag, and
        // a non-null first-hit core.
        this.firstHitModel = MobileConfigUtil.getBoolean("IsNewCoreVerDownloadSuccessSwitch", true) && isFirstHitModel && null != mFirstHitCore;
        this.firstHitCore = mFirstHitCore;
        XLog.i(TAG, "Dong core is current isFirstHitModel" + firstHitModel);
        CoreInfo2 currentCachedCore;
        CoreCacheManager coreCacheManager = CoreCacheManager.getInstance(context);
        String coreId = mCoreInfo.id;
        // An empty cache or an empty id yields null, which isCachedCoreValid then has to treat as
        // not cached.
        if (coreCacheManager.cacheMap.size() == 0 || TextUtils.isEmpty(coreId)) {
            currentCachedCore = null;
        } else {
            currentCachedCore = coreCacheManager.cacheMap.get(coreId);
        }
        boolean isMainProcess = DeviceUtil2.isMainProcess(context);
        //首次命中方案，下载最新内核
        if (firstHitModel) {
            XLog.i(TAG, "Dong core is isColdBoot result:" + !mCoreInfo.warmBoot);
            //先判断冷启动
            if (!mCoreInfo.warmBoot) {
                DongStatistics.DongReporterHolder.instance.loadType = 2;//首次命中方案下加载首次命中的内核
                XLog.w(TAG, "Dong load current coreId is " + mFirstHitCore.id + " in first hit model");
                DongCoreLoader dongCoreLoader = DongCoreLoader.InstanceHolder.INSTANCE;
                dongCoreLoader.context = this.context;
                dongCoreLoader.listener = this.listener;
                dongCoreLoader.coreInfo = mFirstHitCore;
                dongCoreLoader.loadAsync();
            }
            // With warmBoot true, notifyStatus for this core only calls onStatus and never
            // onFailed or the SDK status reset.
            mCoreInfo.warmBoot = true;//首次命中方案时不触发非冷启动结果回调
            String controlVersion = "";
            if (TextUtils.isEmpty(mCoreInfo.version) || TextUtils.isEmpty(controlVersion)) {
                //存储的内核版本号以及最新版本号为空直接进行下载
            } else {
                String currentCoreVersion;
                if (mCoreInfo.version.length() == 8) {
                    currentCoreVersion = mCoreInfo.version.substring(0, 7);
                } else {
                    currentCoreVersion = mCoreInfo.version;
                }
                XLog.i("FileUtil", "" + currentCoreVersion);
                int confVersionValue = Integer.parseInt(controlVersion);
                int currentVersionValue = Integer.parseInt(currentCoreVersion);
                if (confVersionValue > currentVersionValue) {
                    //控制的内核版本号不为空，且当前内核版本号小于控制的内核版本号，则进行下载
                } else {
                    //控制的内核版本号不大于当前内核版本号，则不进行下载
                    XLog.w(TAG, controlVersion);
                    return;
                }
            }
            // In first-hit mode a valid cached copy ends the call without loading it; on cold boot
            // the first-hit core was already loaded above.
            if (FileUtil2.isCachedCoreValid(currentCachedCore)) {
                //表示在缓存中能够找到可用的当前内核
                XLog.w(TAG, "" + currentCachedCore.id + " is download success in first hit model");
                return;
            }
        } else {
            //非首次命中方案的用户重新下载校验
            if (FileUtil2.isCachedCoreValid(currentCachedCore)) {
                //表示在缓存中能够找到可用的当前内核
                XLog.i(TAG, "Dong core is already downloaded:" + currentCachedCore.version);
                DongStatistics dongStatistics = DongStatistics.DongReporterHolder.instance;
                dongStatistics.recordCore(currentCachedCore);
                //安装包是否解压到sp记录的新路径
                if (currentCachedCore.unzipped) {
                    // A cached core is loaded directly only if it is unzipped and its apkPath
                    // matches the path last saved in preferences; anything else falls through to a
                    // re-unzip.
                    String apkPath = currentCachedCore.apkPath;
                    // Preferences are read only while the field is empty, so within a process the
                    // in-memory path wins.
                    if (TextUtils.isEmpty(cachedApkPath)) {
                        cachedApkPath = PrefUtils.getString(context, "apk_path_preference", "");
                    }
                    if (apkPath.equals(cachedApkPath)) {
                        //安装包解压路径一致，直接加载最新的内核
                        XLog.i(TAG, "Dong core is already downloaded and unziped");
                        dongStatistics.loadType = 2;
                        DongCoreLoader dongCoreLoader = DongCoreLoader.InstanceHolder.INSTANCE;
                        dongCoreLoader.context = this.context;
                        dongCoreLoader.listener = this.listener;
                        dongCoreLoader.coreInfo = currentCachedCore;
                        dongCoreLoader.loadAsync();
                        return;
                    }
                }
                //表示缓存到的安装包解压路径不一致，需要重新解压到安装包的当前路径目录下
                XLog.i(TAG, "Dong core is already downloaded, but not unzip");
                // Re-unzipping happens only in the main process; other processes return here
                // without loading or notifying. The new path is persisted first so the next start
                // can match it.
                if (isMainProcess) {
                    //在主进程中解压
                    dongStatistics.loadType = 1;
                    this.cachedApkPath = currentCachedCore.apkPath;
                    PrefUtils.putString(this.context, "apk_path_preference", cachedApkPath);
                    CoreUnzipper dongCoreUnzipper = CoreUnzipper.CoreUnzipperHolder.INSTANCE;
                    dongCoreUnzipper.context = this.context;
                    dongCoreUnzipper.listener = this.listener;
                    dongCoreUnzipper.coreInfo = currentCachedCore;
                    dongCoreUnzipper.unzip(cachedApkPath);
                }
                return;
            }
        }
        //本地未缓存最新内核，进行下载操作
        if (!TextUtils.isEmpty(firstHitCoreId)) {
            //记录当前流程已触发主动调用但下载流程未结束的内核Id
        } else {
            // Set only while empty, so later calls keep the first requested id as the protected
            // one.
            firstHitCoreId = mCoreInfo.id;
        }
        this.coreInfo = mCoreInfo;
        // Downloads run only in the main process; other processes receive code 108.
        if (!isMainProcess) {
            //非主进程禁止下载
            XLog.d(TAG, "非主进程，禁止下载！");
            notifyStatus(108, coreInfo.warmBoot);
            return;
        }
        XLog.i(TAG, "start downLoad Dong core apk");
        // loadType 0 marks a cold boot outside first-hit mode.
        if (coreInfo != null && !coreInfo.warmBoot && !firstHitModel) {
            XLog.i(TAG, "is first start install");
            DongStatistics.DongReporterHolder.instance.loadType = 0;//首次安装
        }
        // elapsedRealtime is monotonic, so the later duration is not affected by wall-clock
        // changes.
        DongStatistics.DongReporterHolder.instance.downloadStartTime = SystemClock.elapsedRealtime();//获取下载起始时间
        downloadUrl = coreInfo.url;
        //使用系统下载器还是自定义下载器
        Object appAdapter = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
        DongDownLoadAdapter dongDownLoadAdapter = null;
        if (appAdapter instanceof DongDownLoadAdapter) {
            dongDownLoadAdapter = (DongDownLoadAdapter) appAdapter;
        }
        useCustomDownload = dongDownLoadAdapter != null;
        this.downLoadAdapter = DongSdkManager.getAdapter("dong_custom_downloader_adapter") instanceof DongDownLoadAdapter ? (DongDownLoadAdapter) DongSdkManager.getAdapter("dong_custom_downloader_adapter") : null;
        // Created lazily on the first download and reused by every later one.
        if (handler == null) {
            downloadThread = new HandlerThread("dong_core_download");
            downloadThread.start();
            handler = new Handler(downloadThread.getLooper());
        }
        if (messageHandler == null) {
            messageHandler = new DownloadHandler(this, Looper.getMainLooper());
        }
        // Saved before the enqueue below overwrites downloadId, so the previous system download
        // can be removed further down.
        long lastDownloadId = downloadId;
        // The system request is enqueued here, before the space and duplicate checks that follow.
        if (!useCustomDownload) {
            if (downloadManager == null) {
                downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);//Android系统自带的下载服务
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));//添加下载的链接
            // Restricted to Wi-Fi and never while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            // The notification is hidden only if the manifest requests
            // DOWNLOAD_WITHOUT_NOTIFICATION. If no permissions are requested, requestedPermissions
            // is null, and the resulting exception leaves the flag false.
            boolean hasNoNotificationPermission = false;
            try {
                PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_PERMISSIONS);
                hasNoNotificationPermission = Arrays.asList(info.requestedPermissions).contains("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (hasNoNotificationPermission) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setVisibleInDownloadsUi(false);
            try {
                String downloadUrl = this.downloadUrl;
                File file = new File(new URL(downloadUrl).getPath());
                String name = file.getName();
                String fileName = name.isEmpty() ? "" : name;
                File filePath = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File firstFile = new File(filePath, fileName);
                //如果有同名文件，先删掉
                if (firstFile.isFile()) {
                    firstFile.delete();
                }
                this.downloadFilePath = filePath + File.separator + name;
                XLog.i(TAG, "Dong Core System download path:" + CoreDownLoader.this.downloadFilePath);
                request.setDestinationInExternalFilesDir(this.context, Environment.DIRECTORY_DOWNLOADS, fileName);
            } catch (MalformedURLException | NullPointerException e) {
            }
            // The id returned by enqueue identifies this download to the poller; the Query is
            // filtered by it there.
            downloadId = downloadManager.enqueue(request);//添加一个下载任务
            query = new DownloadManager.Query();
        }
        //校验存储空间是否足够
        if (DeviceUtil2.getAvailableSpace() < 500L) {
            //手机内核空间不足告知外面
            XLog.e(TAG, "not enough left space on your phone:105");
            // Low free space reports 105 to the listener and to statistics, and no runnable is
            // posted.
            boolean warmBoot = coreInfo.warmBoot;
            notifyStatus(105, warmBoot);
            DongStatistics.DongReporterHolder.instance.reportError(warmBoot, 105, "");
        } else if (task != null && task.coreInfo != null
                && !TextUtils.isEmpty(task.coreInfo.version) && task.coreInfo.version.equals(coreInfo.version)
                && !TextUtils.isEmpty(task.coreInfo.checksum) && task.coreInfo.checksum.equals(coreInfo.checksum)
                && !TextUtils.isEmpty(task.coreInfo.url) && task.coreInfo.url.equals(coreInfo.url)) {
            //同一内核正在下载中
            XLog.i(TAG, "Dong core is downloading,cancel current download");
            // A request whose version, checksum and url all equal the current task's non-empty
            // values counts as a duplicate and reports 133.
            boolean warmBoot = coreInfo.warmBoot;
            notifyStatus(133, warmBoot);
            DongStatistics.DongReporterHolder.instance.reportError(warmBoot, 133, "");
        } else {
            // Re-read from the remote switch (default false) on every download.
            deleteInSubThread = MobileConfigUtil.getBoolean("IsDeleteCoreApkInSubThreadSwitch", false);
            XLog.i(TAG, "check IsDeleteCoreApkInSubThreadSwitch value:" + deleteInSubThread);
            // Only one caller wins; a second call while downloading returns silently with no
            // status.
            if (!downloading.compareAndSet(false, true)) {
                return;//当前已经有下载请求了
            }
            // A pending poll is cancelled before the task is replaced, so an old runnable cannot
            // run against the new state.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                XLog.i(TAG, "remove mDownLoadRunnable");
                runnable = null;
            }
            this.task = null; // 置空当前下载任务
            Object appAdapter2 = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
            DongDownLoadAdapter dongDownLoadAdapter2 = null;
            if (appAdapter2 instanceof DongDownLoadAdapter) {
                dongDownLoadAdapter2 = (DongDownLoadAdapter) appAdapter2;
            }
            // The previous download is stopped: the custom adapter gets an empty parameter map,
            // and the system manager removes lastDownloadId.
            if (dongDownLoadAdapter2 != null) {
                //中止自定义的下载线程（移除所有未完成的下载任务）
                HashMap<String, Object> map = new HashMap<>();
                if (downLoadAdapter != null) {
                    downLoadAdapter.stopDownLoadDongCore(this.context, map);
                }

            } else {
                //中止系统的下载线程（移除所有未完成的下载任务）
                if (downloadManager != null) {
                    downloadManager.remove(lastDownloadId);
                    XLog.i(TAG, "DownloadManager remove downloadId" + lastDownloadId);
                }
            }
            //判断在主线程中进行删除还是在子线程中进行删除（系统下载在主线程中删除）
            boolean deleteResult = deleteInSubThread && useCustomDownload || cacheCore(context, coreInfo, firstHitCoreId);
            // cacheCore and its helpers have already notified the listener on failure, so only the
            // flag is cleared.
            if (!deleteResult) {
                //内核空间不足已经被告知了
                XLog.e(TAG, "check current download cached core fail");
                downloading.set(false);
            } else {
                // The new task records the core for duplicate checks and for notifyDownloadResult.
                DownLoadTask newTask = new DownLoadTask();
                newTask.coreInfo = coreInfo;
                task = newTask;
                //自定义下载和系统下载在此处单独抽离
                runnable = new DownLoadRunnable(context, useCustomDownload);//一个新的下载任务
                handler.post(runnable);
            }
        }
    }

    /**
     * 执行下载任务:使用DownLoadRunnable启动APK文件下载线程
     */
    public final class DownLoadRunnable implements Runnable {
        /**
         * Runs on downloadThread. For the system path it is reposted by pollSystemDownload, so
         * every run after the first is another poll.
         */
        public final Context context;
        public final boolean useCustom;


        public DownLoadRunnable(Context context, boolean useCustom) {
            this.context = context;
            this.useCustom = useCustom;
        }

        @Override
        public final void run() {
            // The custom path starts the adapter once. The system path only polls, because the
            // request was already enqueued in startDownload.
            if (useCustom) {
                // A failed cacheCore here has already notified the listener; reset and the null
                // task let a later startDownload begin again.
                if (deleteInSubThread) {
                    boolean deleteResult = cacheCore(this.context, coreInfo, firstHitCoreId);
                    if (!deleteResult) {
                        XLog.e(TAG, "check current download cached core fail in sub thread");
                        reset();
                        task = null; // 置空当前下载任务
                        return;
                    }
                }
                DownLoadCallback mCallback = new DownLoadCallback(CoreDownLoader.this);
                if (downLoadAdapter != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    // The space name is "DongCore", or "DongCore_" plus the saved suffix; for
                    // example, suffix "beta" gives "DongCore_beta".
                    String fName = PrefUtils.getString(context, "dong_core_download_space_suffix", "");
                    String dongSpace;
                    if (!TextUtils.isEmpty(fName)) {
                        dongSpace = "DongCore" + "_" + fName;
                    } else {
                        dongSpace = "DongCore";
                    }
                    XLog.i(TAG, "Dong custom download space name :" + dongSpace);
                    // The adapter receives these keys. The download result comes back through the
                    // DownLoadCallback built above.
                    map.put("dongSpace", dongSpace);
                    map.put("url", downloadUrl);
                    map.put("fileName", FileUtil2.getFileName(downloadUrl));
                    map.put("cmsVersion", coreInfo.version);
                    map.put("firstInstall", firstHitModel);
                    downLoadAdapter.startDownLoadDongCore(context, map, mCallback);
                }
            } else {
                //系统下载使用轮询
                pollSystemDownload();
            }
        }
    }

    /**
     * 中止或者重置清理所有的下载信息、状态信息
     */
    public final void reset() {
        // Cancels any pending runnable and clears the downloading flag; task is left as it is.
        // With no handler, only the flag is cleared.
        XLog.i(TAG, "reset Dong download status");
        if (handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        downloading.set(false);
    }

    /**
     * 通知下载结果
     *
     * @param status 下载状态码
     */
    public final void notifyDownloadResult(int status) {
        // Status 100 only records downloadStatus and calls onStatus when a listener exists; it
        // does not go through notifyStatus.
        String message = "";
        if (status == 100) {
            XLog.i(TAG, "Dong core download network success");
            //下载成功
            if (listener != null) {
                DongStatistics.DongReporterHolder.instance.downloadStatus = status;//下载完成
                listener.onStatus(status);
            }
        } else {
            //下载失败处理
            switch (status) {
                // Each listed failure code picks a fixed message for reportError; unlisted codes
                // send an empty message.
                case 102:
                    message = "\u4e0b\u8f7d\u670d\u52a1\u62a5\u9519";
                    break;
                case 103:
                    message = "Dong\u4e0b\u8f7d\u8bf7\u6c42\u53c2\u6570\u5f02\u5e38";
                    break;
                case 107:
                    message = "\u4e0b\u8f7d\u672a\u77e5\u9519\u8bef";
                    break;
                case 132:
                    message = "\u4e0b\u8f7d\u94fe\u63a5URL\u4e3a\u7a7a";
                    break;
                case 127:
                    message = "\u53d1\u8d77\u4e0b\u8f7d\u6b21\u6570\u8d85\u8fc7\u5141\u8bb8\u6700\u5927\u6b21\u6570";
                    break;
                case 128:
                    message = "\u4e0b\u8f7dDong\u5185\u6838\u4e2d\u65ad";
                    break;
                case 144:
                    message = "\u4e0b\u8f7dDong\u5185\u6838\u4fdd\u5b58\u5931\u8d25";
                    break;
                case 145:
                    message = "\u4e0b\u8f7d\u7684\u5185\u6838\u5df2\u7ecf\u5b58\u5728";
                    break;
                default:
                    break;
            }
            // Requires task to be set, since warmBoot is taken from the task's core rather than
            // from the coreInfo field.
            boolean coreInfoWarmBoot = task.coreInfo.warmBoot;
            notifyStatus(status, coreInfoWarmBoot);
            DongStatistics.DongReporterHolder.instance.reportError(coreInfoWarmBoot, status, message);
        }
    }

    /**
     * 缓存当前CorePkg,如果缓存数量已满，则需要删除最久版本的再添加
     */
    public final boolean cacheCore(Context context, CoreInfo2 mCoreInfo, String mFirstHitCoreId) {
        // Returns true if the id is already cached; otherwise it evicts as needed and saves a new
        // entry. False means a failure was already reported.
        String newCachedId = mCoreInfo.id;
        CoreCacheManager coreCacheManager = CoreCacheManager.getInstance(context);
        LinkedList<CoreInfo2> savedCores = coreCacheManager.getCachedCores();
        int hasUseCacheNum = savedCores.isEmpty() ? 0 : savedCores.size();
        int userInfoMaxCachePkgCount = 2;
        // Free slots out of two: 1 cached gives 1, and nothing is evicted; 2 cached gives 0, and
        // one core is evicted; 3 cached gives -1, and one core is evicted but the call fails with
        // 147.
        int needRemoveCoreCount = userInfoMaxCachePkgCount - hasUseCacheNum;
        XLog.i(TAG, "Dong cached core has used count:" + hasUseCacheNum);
        CoreCacheManager.getInstance(context).getClass();
        if (!savedCores.isEmpty()) {
            // A matching id returns true without touching the cache, so repeated requests for one
            // core don't evict anything.
            for (CoreInfo2 coreInfo2 : savedCores) {
                if (coreInfo2 != null
                        && !TextUtils.isEmpty(coreInfo2.id)
                        //找到新缓存的记录Id
                        && coreInfo2.id.equals(newCachedId)) {
                    //重复更新到本地缓存
                    XLog.i(TAG, "Dong cached core new cached Id already in cache" + newCachedId);
                    return true;
                }
            }
        }
        //本地未缓存过该内核,判断是否要删除内核
        boolean evictResult = evictOldCores(context, needRemoveCoreCount, mCoreInfo, savedCores, mFirstHitCoreId);
        if (!evictResult) {
            return false;
        } else {
            //构造新的缓存记录
            String id = mCoreInfo.id;
            // The id comes from mCoreInfo, while version, checksum and url come from the coreInfo
            // field; both callers here pass that field as mCoreInfo. The entry starts not unzipped
            // with status 0.
            CoreInfo2 newCore = new CoreInfo2();
            newCore.version = coreInfo.version;
            newCore.id = id;
            newCore.checksum = coreInfo.checksum;
            newCore.url = coreInfo.url;
            newCore.unzipped = false;
            newCore.status = 0;
            Object appAdapter = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
            DongDownLoadAdapter dongDownLoadAdapter = null;
            if (appAdapter instanceof DongDownLoadAdapter) {
                dongDownLoadAdapter = (DongDownLoadAdapter) appAdapter;
            }
            // Custom downloads store an empty apkPath; system downloads store the destination
            // built in startDownload.
            newCore.apkPath = dongDownLoadAdapter != null ? "" : downloadFilePath;
            newCore.saveTime = System.currentTimeMillis();
            return saveCacheEntry(context, newCore);
        }
    }

    /**
     * 缓存空间已满时，选择并删除最需要被替换的过期内核
     *
     * @param context                 上下文
     * @param needRemoveCoreCount     距离空间上限要占用的内核数
     * @param mCoreInfo               最新应缓存的内核
     * @param savedCores              已缓存的内核
     * @param blockDeletionCoreIDList 不允许被删除的内核ID
     * @return 成功与否
     */
    public final boolean evictOldCores(Context context, int needRemoveCoreCount, CoreInfo2 mCoreInfo, LinkedList<CoreInfo2> savedCores, String blockDeletionCoreIDList) {
        // A positive count means a free slot exists, so nothing is deleted.
        if (needRemoveCoreCount > 0) {
            return true;
        }
        CoreInfo2 needDeleteData = null;
        //首次命中方案
        if (firstHitModel && firstHitCore != null) {
            //如果是首次命中用户，则删除第一个内核,不删除firstHitId
            XLog.i(TAG, "Dong cached core use getNeedDeleteDataInFirstHitModel function in first hit modle");
            // In first-hit mode the victim is the first saved core, in list order, whose id
            // differs, ignoring case, from both the protected id and the first-hit id.
            CoreInfo2 firstHit = this.firstHitCore;
            // Any missing input leaves no victim, which leads to code 142 below.
            if (TextUtils.isEmpty(blockDeletionCoreIDList) || savedCores.isEmpty() || firstHit == null || TextUtils.isEmpty(firstHit.id)) {
                XLog.e("DongCoreCacheManager", "Dong core need delete initialization parameters are illegal");
            } else {
                for (CoreInfo2 savedCore : savedCores) {
                    if (savedCore != null && !TextUtils.isEmpty(savedCore.id)
                            && !savedCore.id.equalsIgnoreCase(blockDeletionCoreIDList)
                            && !savedCore.id.equalsIgnoreCase(firstHit.id)) {
                        needDeleteData = savedCore;
                        break;
                    }
                }
            }
        } else if (MobileConfigUtil.getBoolean("IsDeleteByVersionSwitch", true)) {
            //按版本号删除
            XLog.i(TAG, "Dong cached core use getNeedDeleteDataByVerOrder function");
            if (!TextUtils.isEmpty(blockDeletionCoreIDList) && !savedCores.isEmpty()) {
                long minVersion = Long.MAX_VALUE;
                CoreInfo2 oldestCore = null;
                for (CoreInfo2 savedCore : savedCores) {
                    if (savedCore != null && !TextUtils.isEmpty(savedCore.version) && !TextUtils.isEmpty(savedCore.id)
                            && !savedCore.id.equalsIgnoreCase(blockDeletionCoreIDList)) {
                        try {
                            long version = Long.parseLong(savedCore.version);
                            if (version < minVersion) {
                                oldestCore = savedCore;
                                minVersion = version;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            XLog.e("DongCoreCacheManager", "Dong core invalid version format: " + savedCore.version);
                            //版本号格式错误时不删除任何内核
                            oldestCore = null;
                            break;
                        }
                    }
                }
                needDeleteData = oldestCore;
            } else {
                XLog.e("DongCoreCacheManager", "Dong core need delete initialization parameters are illegal");
            }
        } else {
            XLog.i(TAG, "Dong cached core use getNeedDeleteData function");
            // Used when both the first-hit mode and the version switch are off; the choice is
            // delegated to the cache manager.
            needDeleteData = CoreCacheManager.getNeedDeleteData(savedCores, blockDeletionCoreIDList);
        }
        // With no core to delete, the new core cannot be cached; the result is 142 and false.
        if (needDeleteData == null) {
            XLog.e(TAG, "Dong cached core needDeleteData null");
            boolean warmBoot = mCoreInfo.warmBoot;
            notifyStatus(142, warmBoot);
            DongStatistics.DongReporterHolder.instance.reportError(warmBoot, 142, "\u9700\u8981\u5220\u9664\u7684\u7f13\u5b58\u5185\u6838\u4e3a\u7a7a");
            return false;
        }
        XLog.i(TAG, "Dong cached core needDeleteData version" + needDeleteData.version);
        // A failed delete reports 143 and stops caching.
        boolean deleteResult = CoreCacheManager.getInstance(context).deleteCore(needDeleteData);
        if (!deleteResult) {
            XLog.e(TAG, "Dong cached core deleted fail:" + needDeleteData.version);
            boolean warmBoot = mCoreInfo.warmBoot;
            notifyStatus(143, warmBoot);
            DongStatistics.DongReporterHolder.instance.reportError(warmBoot, 143, "");
            return false;
        }
        // Only one core is removed per call. A count of 0 is then satisfied; a negative count
        // reports 147, and the new entry is not saved.
        if (needRemoveCoreCount >= 0) {
            return true;
        }
        XLog.e(TAG, "Dong cached core num error" + needDeleteData.version);
        boolean warmBoot = mCoreInfo.warmBoot;
        notifyStatus(147, warmBoot);
        DongStatistics.DongReporterHolder.instance.reportError(warmBoot, 147, "");
        return false;
    }

    /**
     * 保存新的内核到本地缓存
     */
    public final boolean saveCacheEntry(Context context, CoreInfo2 coreInfo2) {
        CoreCacheManager coreCacheManager = CoreCacheManager.getInstance(context);
        // Needs a manager context and a non-empty id; otherwise it falls through to the 141
        // failure.
        if (coreCacheManager.context != null && !TextUtils.isEmpty(coreInfo2.id)) {
            // Locking the manager serializes this read-append-write with other code that locks the
            // same instance.
            synchronized (coreCacheManager) {
                try {
                    JSONObject object = coreInfo2.toJson();
                    if (TextUtils.isEmpty(object.toString())) {
                        XLog.e("DongCoreCacheManager", "save Dong core cache jsonString is null");
                    } else {
                        // The JSON array under "core_cache_data" (default "[]") gets the new entry
                        // appended. cacheMap and the stored string are then updated together.
                        String cachedData = PrefUtils.getString(coreCacheManager.context, "core_cache_data", "[]");
                        if (!TextUtils.isEmpty(cachedData)) {
                            JSONArray array = new JSONArray(cachedData);
                            array.put(object);
                            coreCacheManager.cacheMap.put(coreInfo2.id, coreInfo2);
                            XLog.i("DongCoreCacheManager", "save Dong core cache jsonString is" + array);
                            PrefUtils.putString(coreCacheManager.context, "core_cache_data", array.toString());
                            return true;
                        }
                        XLog.e("DongCoreCacheManager", "cached Dong core cache is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XLog.e("DongCoreCacheManager", "save Dong core cache value exception");
                }
            }
        } else {
            XLog.e("DongCoreCacheManager", "save Dong core cache value initialization parameters are illegal");
        }
        // Every failure path, including JSON exceptions, ends here with code 141.
        XLog.e(TAG, "Dong core new cache data save error");
        boolean coreInfoWarmBoot = coreInfo2.warmBoot;
        notifyStatus(141, coreInfoWarmBoot);
        DongStatistics.DongReporterHolder.instance.reportError(coreInfoWarmBoot, 141, "\u66f4\u65b0\u5230\u672c\u5730\u7f13\u5b58\u5931\u8d25");
        return false;
    }

    /**
     * 通知结果
     */
    public final void notifyStatus(int status, boolean warmBoot) {
        // onStatus is always called when a listener exists. On a cold boot, onFailed also runs and
        // the SDK status is set to 0; every caller in this class passes a failure code.
        if (listener != null) {
            listener.onStatus(status);
            if (warmBoot) {
                return;
            }
            listener.onFailed();
            DongSdkManager.setDongSdkStatus(0);
        }
    }

    /**
     * 创建单例（线程安全）
     */
    public static final class InstanceHolder {
        /**
         * The holder class creates the instance on first access, and class initialization makes
         * that thread-safe.
         */
        @SuppressLint("StaticFieldLeak")
        public static final CoreDownLoader instance = new CoreDownLoader();
    }

    public final void sendMessage(int progress, int status, String path) {
        try {
            // The progress or result code travels in obj and the system status in what. A path is
            // attached under "apk_path_intent" only when non-empty.
            Message message = Message.obtain();
            message.obj = progress;
            if (!TextUtils.isEmpty(path)) {
                Bundle mBundle = new Bundle();
                mBundle.putString("apk_path_intent", path);
                message.setData(mBundle);
            }
            message.what = status;
            if (messageHandler != null) {
                messageHandler.sendMessage(message);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            XLog.e(TAG, "create dong message error");
        }
    }

    /**
     * 普通下载回调后handle的处理
     *
     * @param status 系统下载状态
     * @param cursor 系统下载查询结果
     */
    @SuppressLint("Range")
    public final void onSystemDownloadStatus(int status, Cursor cursor) {
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            XLog.i(TAG, "Dong system downloader onSuccess:" + 100);
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Above API 23, COLUMN_LOCAL_URI is parsed to a path; older versions read
                // COLUMN_LOCAL_FILENAME directly.
                if (Build.VERSION.SDK_INT > 23) {
                    if (filename != null) {
                        Uri savedFilepathUri = Uri.parse(filename);
                        filename = savedFilepathUri.getPath();
                    }
                } else {
                    filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + filename);
            }
            XLog.i(TAG, "Dong system downloader uri:" + uri);
            sendMessage(100, DownloadManager.STATUS_SUCCESSFUL, uri.getPath());
        } else if (status == DownloadManager.STATUS_FAILED) {
            // Failure sends 107 and pause sends 128, each paired with the matching system status.
            sendMessage(107, DownloadManager.STATUS_FAILED, "");
            XLog.e(TAG, "");
        } else if (status == DownloadManager.STATUS_PAUSED) {
            sendMessage(128, DownloadManager.STATUS_PAUSED, "");
            XLog.e(TAG, "");
        } else if (status == DownloadManager.STATUS_RUNNING) {
            // Progress is a percentage truncated to an int: 5,000,000 of 20,000,000 bytes gives
            // 25. It is skipped while the total size is not yet known (not positive).
            int downloadProgress = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            if (totalSize > 0) {
                double progress = ((double) downloadProgress / totalSize) *  100;
                XLog.i(TAG, "Dong system downloader is downLoading" + progress);
                sendMessage((int) progress, DownloadManager.STATUS_RUNNING, "");
            }
        } else if (status == DownloadManager.STATUS_PENDING) {
            // Pending sends progress 0.
            XLog.i(TAG, "Dong system downloader start download");
            sendMessage(0, DownloadManager.STATUS_PENDING, "");
        }

    }

    /**
     * 轮询系统下载的当前状态
     */
    @SuppressLint("Range")
    public final void pollSystemDownload() {
        XLog.i(TAG, "Dong use system downloader");
        if (downloadManager == null || query == null) {
            handler.removeCallbacks(runnable);
        }
        // Reads the row of the current downloadId only.
        Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
        try {
            int status;
            // No row, for example after the download is removed, maps to status 0, which stops
            // polling.
            if (cursor == null || !cursor.moveToFirst()) {
                handler.removeCallbacks(runnable);
                status = 0;
            } else {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                //根据状态进行判断
                onSystemDownloadStatus(status, cursor);
            }
            // Success, failure and the missing-row case end polling. Pending, running and paused
            // repost the same runnable after one second.
            if (status == 0 || status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                handler.removeCallbacks(runnable);
            } else {
                //每秒查询一次进度进度
                handler.postDelayed(runnable, 1 * 1000L);
            }
        } catch (Throwable t) {
            // Any error clears the downloading flag, calls onFailed, sets the SDK status to 0
            // regardless of warmBoot, and reports the exception.
            t.printStackTrace();
            reset();
            if (listener != null) {
                DongSdkManager.setDongSdkStatus(0);
                listener.onFailed();
            }
            DongStatistics.DongReporterHolder.instance.reportException();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


}
