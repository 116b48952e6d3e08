/*
 * Fetches a Taro bundle by one of two routes chosen from a mobile config value: a direct
 * asynchronous HTTP download whose outcome goes to a listener, or the cache downloader. The cache
 * downloader's result arrives either at once, as the TaskError returned by requestDownload, or
 * later through BundleCacheCallback. Both cache outcomes meet in handleCacheResult, which reads
 * the file named by TaskError.detail into a direct ByteBuffer through readFileToBuffer and hands
 * it to the response callback, or else reports an error. Each call to handleCacheResult also sends
 * a monitoring event through reportDownloadMonitor with download type 3.
 */
package app.taro2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.utils.ReportUtils;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.sdk.oklog.OKLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroNetworkBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import pagetype.CacheRequest;
import pagetype.PageType;
import pagetype.TaskError;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class BundleDownloader implements TaroNetworkBinding {

    @Override
    public void request(
            final @NonNull TaroBundleMeta taroBundleMeta,
            final @Nullable Map<String, String> headers,
            final @Nullable String method,
            final @NonNull TDResponseCallback callback
    ) {
        // Only the config value "2" selects the direct HTTP route; the default "3" and any other
        // value, including a missing one, take the cache downloader route.
        final String downBundleType = JDMobileConfig.getInstance().getConfig("taro", "config", "downLoadHttpSettingNew", String.valueOf(3));
        if (TextUtils.equals(downBundleType, String.valueOf(2))) {
            // A null meta is checked only on this route, and it is reported through the callback
            // before any request is built.
            if (taroBundleMeta == null) {
                if (callback != null) {
                    callback.onError("taroBundleMeta is null");
                }
                return;
            }

            // With a null callback no request is sent at all, since nothing could receive its
            // result.
            if (callback != null) {
                final long requestStartTime = System.currentTimeMillis();
                final HttpSetting httpSetting = new HttpSetting();
                httpSetting.setUrl(taroBundleMeta.getUri());
                httpSetting.setRetrieveInputStreamFlag(true);
                httpSetting.setCacheMode(0);
                httpSetting.setType(500);
                httpSetting.setBreakpointTransmission(false);
                httpSetting.setAttempts(1);
                httpSetting.setEnableFetchMetrics(true);
                httpSetting.setEnableEquivalentDomain(true);
                httpSetting.setHighPriorityDownloadTask(true);
                httpSetting.setEnableDownloadNoDispatcher(true);
                // The listener gets the start time, meta and callback, so the outcome can be
                // delivered and timed once the pooled request completes.
                httpSetting.setListener(new BundleDownloadListener(this, requestStartTime, taroBundleMeta, callback));
                HttpGroupUtils.getHttpGroupaAsynPool().execute(httpSetting);
            }
        } else {
            // The start time is taken before requestDownload, so a result that arrives later
            // through BundleCacheCallback is timed from this point.
            long curTime = System.currentTimeMillis();
            final CacheRequest taroCacheRequest = new CacheRequest(taroBundleMeta.getUri(),
                    taroBundleMeta.getId(), PageType.Taro, CacheRequest.CacheMode.CACHE_MODE_AUTO);
            final JCache jCache = JCache.Holder.INSTANCE;
            final BundleCacheCallback bundleCacheCallback = new BundleCacheCallback(this, curTime, taroBundleMeta, callback);
            // A non-null TaskError with a non-empty detail is treated as a file path that can be
            // read right away, and it is handled here with writeCountMonitor set to true. Any
            // other result is left to BundleCacheCallback.onResult.
            final TaskError taskError = jCache.downloader.requestDownload(taroCacheRequest, bundleCacheCallback);
            if (taskError != null) {
                final String filePath = taskError.detail;
                if (!TextUtils.isEmpty(filePath)) {
                    handleCacheResult(true, curTime, taroBundleMeta, taskError, callback);
                }
            }
        }
    }

    /**
     * Sets the reported duration to 0 when writeCountMonitor is true, otherwise to the time
     * elapsed since requestTime; for example, requestTime 1000 read at 1250 gives 250. A non-empty
     * path is reported with code 200 and delivered as a buffer, an empty path is reported with
     * code -2, and any exception is reported with code -3 along with the cache error text.
     */
    public static void handleCacheResult(boolean writeCountMonitor, long requestTime, TaroBundleMeta taroBundleMeta,
            TaskError error, final TDResponseCallback callback) {
        // 计算请求耗时
        try {
            final String filePath = error.detail;
            final long durationMs = writeCountMonitor ? 0 : (System.currentTimeMillis() - requestTime);
            final long cacheTime = OKLog.D ? System.currentTimeMillis() : 0;

            if (!TextUtils.isEmpty(filePath)) {
                reportDownloadMonitor(taroBundleMeta, true, durationMs, 200, null, 3);
                // The success report goes out before the file is read, so if reading or onResponse
                // throws, the catch block sends a second report, this time a failure with code -3.
                final ByteBuffer byteBuffer = readFileToBuffer(filePath);
                callback.onResponse(byteBuffer);
            } else {
                final String errorMsg = "No valid data or file path found" + " JCacheErr: " + (error.error == null ? "" : error.error);
                reportDownloadMonitor(taroBundleMeta, false, durationMs, -2, errorMsg, 3);
                callback.onError(errorMsg);
            }
        } catch (Exception e) {
            final long durationMs = writeCountMonitor ? 0 : (System.currentTimeMillis() - requestTime);
            final String errorMsg = "Error processing resource: " + e.getMessage() + " JCacheErr: " + (error.error == null ? "" : error.error);
            reportDownloadMonitor(taroBundleMeta, false, durationMs, -3, errorMsg, 3);
            callback.onError(errorMsg);
        }
    }

    /**
     * Checks that the file exists and can be read, then allocates a direct buffer the size of the
     * file, fills it with one channel read, and flips the buffer so that position 0 up to the
     * bytes read is ready for the consumer.
     */
    public static ByteBuffer readFileToBuffer(final String filePath) throws IOException {
        final File file = new File(filePath);

        if (!file.exists() || !file.canRead()) {
            throw new IOException("File not accessible: " + filePath);
        }

        final long fileSize = file.length();
        // A ByteBuffer capacity is an int, so a file larger than Integer.MAX_VALUE bytes, for
        // example 3 GB, is refused before any allocation.
        if (fileSize > Integer.MAX_VALUE) {
            throw new IOException("File too large: " + fileSize);
        }

        try (FileInputStream fis = new FileInputStream(file);
             FileChannel channel = fis.getChannel()) {

            ByteBuffer buffer = ByteBuffer.allocateDirect((int) fileSize);

            channel.read(buffer);

            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Builds a string map of report fields and posts it as event taro_bundle_download with bizId
     * 406. Any exception is swallowed, so a reporting failure never reaches the download callback
     * path.
     */
    public static void reportDownloadMonitor(TaroBundleMeta taroBundleMeta, boolean success, long durationMs, int type, final String errorMsg, final int downloadType) {
        if (OKLog.D) {
            JDJSON.toJSONString(taroBundleMeta);
        }


        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("sdkVersion", TaroAppContext.getSDKVersion());
            // The state is "1" on success and "2" on failure.
            args.put("state", success ? "1" : "2");
            // 下载方式 type: 3 Xdownloader下载
            args.put("type", String.valueOf(downloadType));
            // The dev field is added only outside dev mode; in dev mode it is absent rather than
            // set to "1".
            if (!TaroAppContext.INSTANCE.taroDev) {
                args.put("dev", "0");
            }
            if (taroBundleMeta != null) {
                args.put("bundleId", ReportUtils.handNullData(taroBundleMeta.getId()));
                args.put("bundleVersion", ReportUtils.handNullData(taroBundleMeta.getVersion()));
                args.put("bundleUrl", ReportUtils.handNullData(taroBundleMeta.getUri()));
                args.put("bundleSignature", ReportUtils.handNullData(taroBundleMeta.getSignature()));
            }
            args.put("duration", String.valueOf(durationMs));

            // The errCode and errMessage fields appear only on failure, and the type argument is
            // used as the error code.
            if (!success) {
                args.put("errCode", String.valueOf(type));
                args.put("errMessage", ReportUtils.handNullData(errorMsg));
            }

            final BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "406";
            monitorParam.eventName = "taro_bundle_download";
            final String pageName = "Taro";
            monitorParam.page = ReportUtils.handNullData(pageName);
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, args);
        } catch (Exception ignored) {
        }
    }
}
