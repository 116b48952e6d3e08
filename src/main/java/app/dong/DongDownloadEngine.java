/*
 * Downloads a core file over HTTP for the dong core download interface, resuming from a break
 * point when part of the file already exists. startDownload reads dongSpace, url, fileName and
 * cmsVersion from the config map and fails fast with code 103 if any of the first three is empty.
 * It then builds a FileGuider for the target location and an HttpSetting whose anonymous listener
 * forwards start, progress, success and error to the caller's callback and reports each outcome.
 * The fields retried and optimizedEnabled are shared between startDownload and that listener, so
 * an engine holds the state of its latest start.
 */
package app.dong;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.framework.network.filedown.JDFileService;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.dong.DongManager;
import com.jd.libs.xwin.dong.download.CoreDownloadEngine;
import com.jd.libs.xwin.http.BreakPointHelper;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.hybrid.utils.HybridException;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.network.toolbox.FileGuider;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DongDownloadEngine implements CoreDownloadEngine {
    private static final String TAG = "Core-Dong";
    /**
     * Reset to false on each startDownload and set only by onError before re-queuing, which allows
     * at most one automatic retry per start; success and failure reports carry it as "1" or "0".
     */
    public boolean retried;
    /**
     * Read from wvCoreDownloadOptimized at each start; when true the request runs through execute
     * with turbo enabled, and onError never retries.
     */
    public boolean optimizedEnabled;

    @Override
    public void startDownload(@Nullable Context context, @Nullable Map<String, Object> config, @Nullable Callback<String> callback) {
        optimizedEnabled = ConfigUtil.getBoolean("wvCoreDownloadOptimized", false);

        retried = false;
        String nameSpace = null;
        String url = null;
        String fileName = null;
        String version = "";
        if (config != null) {
            nameSpace = (String) config.get("dongSpace");
            url = (String) config.get("url");
            fileName = (String) config.get("fileName");
            // cmsVersion may be absent, leaving version null, and string concatenation then gives
            // a referer of "dong/null".
            version = (String) config.get("cmsVersion");
        }
        // All three values are required. url is still passed to the error report even when it is
        // the empty value.
        if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            XLog.e(TAG, "url or nameSpace or fileName is null");
            if (callback != null) {
                callback.onFail(103, "Dong下载请求参数异常");
            }
            ExceptionReporter.reportWebViewCommonError("ERR_CORE_DOWNLOAD_FAIL", url,
                    "Dong下载请求参数异常", "");
            return;
        }
        XLog.d(TAG, "nameSpace=" + nameSpace + " url=" + url + " fileName=" + fileName);


        final FileGuider fileGuider = new FileGuider();
        fileGuider.setSpace(1);
        fileGuider.setChildDirName(nameSpace);
        fileGuider.setImmutable(false);
        fileGuider.setFileName(fileName);
        fileGuider.setMode(1);

        HttpSetting setting = new HttpSetting();
        setting.setUrl(url);
        setting.setReferer("dong" + "/" + version);

        String localFilePath = null;
        long breakPointBytes = 0;
        // The static switch is turned on before the singleton is fetched; a null helper only
        // disables resuming, and the download still runs.
        BreakPointHelper.breakPointSwitch = true;
        BreakPointHelper breakPointHelper = BreakPointHelper.getInstance();

        try {
            if (breakPointHelper == null) {
                XLog.d(TAG, "breakPointHelper is null");
            } else {
                // Resolves the same location the download saves to, so the stored break point
                // bytes refer to this exact file.
                File localFile = JDFileService.getFilePath(fileGuider.getSpace(), JdSdk.getInstance().getApplicationContext(),
                        fileGuider.getChildDirName(), fileGuider.getChildSndDirName(), null, fileGuider.getFileName());
                if (localFile != null) {
                    localFilePath = localFile.getAbsolutePath();
                    breakPointBytes = breakPointHelper.getBreakPointBytes(url, localFilePath);
                }
                // With 0 bytes the whole file is requested, while for example 4096 stored bytes
                // makes the request start at offset 4096; the cast limits the offset to int range.
                if (breakPointBytes > 0) {
                    setting.setBreakpointTransmission(true);
                    setting.setStartPosBreakpointTransmission((int) breakPointBytes);
                    XLog.d(TAG, "breakPointBytes = " + breakPointBytes + ", start breakpoint continuation");
                }
            }
        } catch (Exception e) {
            // Errors here are only logged, and the download is still started below.
            XLog.d(TAG, "try-catch, breakPointHelper: " + e.getMessage());
        }

        // Lets only the first progress callback record the break point info and the starting
        // progress, even if callbacks arrive on several threads.
        final AtomicBoolean downloadFlag = new AtomicBoolean(false);
        final String finalUrl = url;
        final String finalLocalFilePath = localFilePath;
        final long finalBreakPointBytes = breakPointBytes;
        setting.setListener(new HttpGroup.CustomOnAllListener() {
            // Last reported tenth of progress, from 0 to 10; when resuming it starts at the share
            // already on disk.
            private int lastProgress = 0;

            @Override
            public void onEnd(HttpResponse httpResponse) {
                XLog.d(TAG, "download dong core success");
                // The path is rebuilt with an empty second-level directory name, and its absolute
                // form is handed to the callback as the result.
                File localFile = JDFileService.getFilePath(fileGuider.getSpace(), JdSdk.getInstance().getApplicationContext(),
                        fileGuider.getChildDirName(), "", fileGuider.getFileName());
                if (callback != null) {
                    callback.onSuccess(localFile.getAbsolutePath());
                }

                if (breakPointHelper != null) {
                    // A finished file needs no resume data, so the entry for this url is dropped.
                    breakPointHelper.removeBreakPointInfo(finalUrl);
                }

                reportSuccess(finalUrl);
            }

            @Override
            public void onProgress(int total, int progress) {
                if (downloadFlag.compareAndSet(false, true)) {
                    if (breakPointHelper != null) {
                        breakPointHelper.addBreakPointInfo(finalUrl, finalLocalFilePath);
                    }
                    long downloaded = finalBreakPointBytes;
                    if (downloaded > 0) {
                        // Progress is measured against total plus bytes already on disk. For
                        // example, progress 200, total 800 and 1000 bytes downloaded gives
                        // 200/1800*10, which truncates to 1.
                        lastProgress = (int) ((double) progress / (total + downloaded) * 10.0);
                    }
                }

                // Progress reaches the callback only on beta builds and in steps of ten percent. A
                // currentProgress of 3 sends 30, and repeats of the same tenth are suppressed.
                if (Configuration.isBeta() && callback != null) {
                    long downloaded = finalBreakPointBytes;
                    int currentProgress = (int) ((double) progress / (total + downloaded) * 10.0);
                    if (currentProgress > lastProgress) {
                        callback.onProgress(currentProgress * 10);
                        lastProgress = currentProgress;
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                XLog.e(TAG, "download dong core error, isRetry: " + retried + ", reason: " + error.getMessage());

                boolean retryEnable = ConfigUtil.getBoolean("wvCoreDownloadRetry", false);
                // A retry needs the config switch on, the turbo path off and no earlier retry in
                // this start. The callback is not told about the first failure.
                if (retryEnable && !optimizedEnabled && !retried) {
                    // Called before retried is set, so this first failure report carries retried
                    // as "0".
                    reportFail(finalUrl, error);

                    // Set before re-queuing so that a second error falls through to onFail, and
                    // later reports carry "1".
                    retried = true;
                    // The same HttpSetting and listener are queued again, so break point settings
                    // from the first attempt are kept.
                    HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
                    return;
                }

                if (callback != null) {
                    callback.onFail(error.getErrorCode(), error.getMessage());
                }
                reportFail(finalUrl, error);
            }

            @Override
            public void onStart() {
                XLog.d(TAG, "start download dong core, please keep patient, thanks!!");
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        setting.setType(500);
        setting.setIncompatibleWithOkHttp(true);
        setting.setIgnoreCharset(true);
        setting.setSavePath(fileGuider);
        setting.setNoAttempts(true);
        setting.setIgnoreRedirect(true);
        setting.setPriority(500);
        setting.setIsExclusiveTask(true);

        // The turbo path runs the setting with execute; otherwise it is queued with add, the same
        // call the retry uses.
        if (optimizedEnabled) {
            setting.setEnableDownloadUsingTurbo(true);
            HttpGroupUtils.getHttpGroupaAsynPool().execute(setting);
        } else {
            HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
        }
    }

    @Override
    public void stopDownload(@Nullable Context context, @Nullable Map<String, Object> config) {

    }

    private void reportSuccess(String url) {
        // Sent after callback.onSuccess; retried shows whether success came on the retry.
        HybridException.reportExceptionExtra956("CORE_DOWNLOAD_SUCCESS", "",
                "是否首次命中: " + DongManager.getFirstHit(), url, retried ? "1" : "0",
                "master", DongPreloader.payLinkOptimized ? "1" : "0");
    }

    private void reportFail(String url, HttpError error) {
        // Failures while reporting are swallowed, so onError still reaches the callback.
        try {
            HybridException.reportExceptionExtra956("ERR_CORE_DOWNLOAD_FAIL",
                    "master: code = " + error.getErrorCode() + " msg = " + error.getMessage(),
                    "是否首次命中: " + DongManager.getFirstHit(), url, retried ? "1" : "0",
                    "master", DongPreloader.payLinkOptimized ? "1" : "0");
        } catch (Exception e) {
        }
    }
}
