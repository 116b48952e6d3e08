/*
 * Network backend for the TaroNative engine that translates its download and request descriptions
 * into HttpSetting objects and submits them to an HttpGroup pool. Each call builds a fresh setting
 * and attaches two listeners: one for queue cancellation and one for results, both forwarding to
 * the caller's callback. It then executes or queues the setting. Download results also carry
 * timing figures that buildMetricsMap derives from the request's Metrics.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jd.framework.json.JDJSONObject;
import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.jd.taronative.api.interfaces.network.RequestParams;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.performance.Metrics;
import com.weltetia.jdsdk.network.toolbox.FileGuider;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public final class TaroNetworkImpl implements INetWorkRequest {
    @Override
    public String getNetworkType() {
        return NetUtils.getNetworkType();
    }

    @Override
    public void download(@NonNull DownloadRequest downloadRequest, DownloadCallBack downloadBack) {
        // The wrapper is applied only to a non-null callback. Everything below, including the
        // cancel listener, uses whichever callback results.
        if (downloadBack != null) {
            if (androidx.core.content.b_2.c("TaroNative", "network", "fileDownloadAsync", "1", "1")) {
                downloadBack = new DownloadCallbackWrapper(downloadBack);
            }
        }
        // 初始化一个 FileGuider 文件存储对象 ，path 为文件存储路径相对路径：xx/xxx
        FileGuider fileGuider = new FileGuider();
        fileGuider.setSpace(1);
        // The request's filePath becomes the child directory and its fileName the stored file
        // name, both passed through unchanged.
        fileGuider.setChildDirName(downloadRequest.filePath);
        fileGuider.setImmutable(false);
        fileGuider.setFileName(downloadRequest.fileName);

        HttpSetting httpSetting = new HttpSetting();
        //设置拼接域名全路径
        httpSetting.setUrl(downloadRequest.url);
        //设置缓存模式
        httpSetting.setCacheMode(0);
        //设置任务类型
        httpSetting.setType(HttpSetting.TYPE_FILE);
        //设置文件存储规则
        httpSetting.setSavePath(fileGuider);
        //设置是否支持断点续传
        httpSetting.setBreakpointTransmission(false);
        //失败重试次数
        httpSetting.setAttempts(1);
        //打开下载耗时统计
        httpSetting.setEnableFetchMetrics(true);

        // Query parameters are copied in the map's iteration order. A null map adds none.
        Map<String, String> paramsMap = downloadRequest.queryParams;
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                httpSetting.putQueryParam(entry.getKey(), entry.getValue());
            }
        }

        //业务层是否要重试
        httpSetting.setNoAttempts(!downloadRequest.canRetry);

        //根据下载策略设置是否使用SOA下载文件
        if (TextUtils.equals(downloadRequest.strategy, "cdn")) {
            // Strategy cdn turns SOA download off. soa turns it on and restricts the download to
            // SOA. mix turns it on without that restriction. Any other value leaves the setting's
            // default.
            httpSetting.setEnableDownloadUsingSoa(false);
        } else if (TextUtils.equals(downloadRequest.strategy, "soa")) {
            httpSetting.setEnableDownloadUsingSoa(true);
            httpSetting.setDownloadOnlyUseSoa(true);
        } else if (TextUtils.equals(downloadRequest.strategy, "mix")) {
            httpSetting.setEnableDownloadUsingSoa(true);
        }

        // Source 1 raises the download's priority. When no strategy was given it also turns SOA
        // download on; an explicit strategy set above is kept.
        if (downloadRequest.source == 1) {
            httpSetting.setHighPriorityDownloadTask(true); //提高下载优先级
            if (TextUtils.isEmpty(downloadRequest.strategy)) {
                httpSetting.setEnableDownloadUsingSoa(true); //未指定策略时默认使用SOA
            }
        }

        // Timeouts are applied only when positive, so 0 or a negative value keeps the setting's
        // default.
        if (downloadRequest.cdnTimeout > 0) {
            httpSetting.setCdnDownloadTimeout(downloadRequest.cdnTimeout);
        }

        if (downloadRequest.soaTimeout > 0) {
            httpSetting.setSoaDownloadTimeout(downloadRequest.soaTimeout);
        }


        // The final copy lets the anonymous listener capture the possibly wrapped callback.
        final DownloadCallBack callback = downloadBack;
        httpSetting.setOnQueueCancelListener(new DownloadCancelListener(downloadBack));
        httpSetting.setListener(new HttpGroup.OnAllAndPauseListener() {
            @Override
            public void onEnd(HttpResponse httpResponse) {
                if (callback != null) {
                    // The success map gains isFromSOA, set to "1" or "0". When metrics are null,
                    // the map holds only that key.
                    Metrics metrics = httpResponse.getMetrics();
                    HashMap map = buildMetricsMap(TaroNetworkImpl.this, metrics);
                    map.put("isFromSOA", httpResponse.isDownloadViaSOA() ? "1" : "0");
                    //下载成功会额外返回是否走soa下载的内容
                    callback.onSuccess(httpResponse.getSaveFile(), map);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                if (callback != null) {
                    // Exceptions raised while building metrics or inside the callback's onError
                    // are swallowed.
                    try {
                        Metrics metrics = httpError.getMetrics();
                        HashMap map = buildMetricsMap(TaroNetworkImpl.this, metrics);
                        callback.onError(new ErrorResponse(httpError.getErrorCode(), httpError.toString()), map);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onProgress(int current, int total) {
                if (callback != null)
                    callback.onProgress(current, total);
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onPause() {
                if (callback != null)
                    callback.onPause();
            }
        });

        // Downloads always go to the shared asynchronous pool, unlike request, which can use an
        // activity's own group.
        HttpGroup httpGroup = HttpGroupUtils.getHttpGroupaAsynPool();
        httpGroup.execute(httpSetting);

    }

    /**
     * Converts timing into string values under the keys the callback expects, and several
     * durations are differences of Metrics fields. With a total of 300 and a queue time of 50,
     * requestDuration is 250, the time after leaving the queue. Null metrics yield an empty map,
     * never null.
     */
    public static HashMap buildMetricsMap(TaroNetworkImpl taroNetwork, Metrics metrics) {
        HashMap map = new HashMap();
        if (metrics != null) {
            map.put("metrics", new Gson().toJson(metrics));
            map.put("queueDuration", String.valueOf(metrics.getQueueTime()));
            // DNS time is computed directly from the start and end fields.
            map.put("domainLookupDuration", String.valueOf(metrics.dnsEnd - metrics.dnsStart));
            map.put("connectDuration", String.valueOf(metrics.getConnectionTime()));
            map.put("firstPackageDuration", String.valueOf(metrics.getFirstPackageTime()));
            map.put("requestBodyDuration", String.valueOf(metrics.getRequestBodyTime()));
            map.put("requestTotalDuration", String.valueOf(metrics.getTotalTime()));
            map.put("requestDuration", String.valueOf(metrics.getTotalTime() - metrics.getQueueTime()));
        }
        return map;
    }

    @Override
    public void download(String url, String fileName, String path, DownloadCallBack downloadBack) {
        // The three strings are wrapped in a DownloadRequest, so this overload uses that request's
        // defaults for every other option.
        DownloadRequest request = new DownloadRequest(url, fileName, path);
        download(request, downloadBack);
    }

    @Override
    public void request(RequestParams requestParams, ResponseCallBack responseCallBack) {
        // A null request returns without touching the callback, so the caller gets no error.
        if (requestParams == null) return;
        HttpSetting httpSetting = new HttpSetting();
        // A function id takes priority over a URL. With neither, no target is set here.
        if (!TextUtils.isEmpty(requestParams.getFunctionId())) {
            httpSetting.setFunctionId(requestParams.getFunctionId());
        } else if (!TextUtils.isEmpty(requestParams.getUrl())) {
            httpSetting.setUrl(requestParams.getUrl());
        }
        //设置超时时间
        if (requestParams.getRequestTimeout() != -1) {
            // -1 means no timeout was given. Any other value, including 0, is cast to int and
            // applied.
            httpSetting.setCallTimeout((int) requestParams.getRequestTimeout());
        }
        // An empty server falls back to the configured search host.
        httpSetting.setHost(!TextUtils.isEmpty(requestParams.getServer()) ? requestParams.getServer() :
                Configuration.getSearchHost());
        if (!TextUtils.isEmpty(requestParams.getAppId())) {
            httpSetting.setAppId(requestParams.getAppId());
        }
        if (!TextUtils.isEmpty(requestParams.getSecretKey())) {
            httpSetting.setSecretKey(requestParams.getSecretKey());
        }

        // Caller headers are copied first and then overwritten by any headers the setting already
        // holds, so on a duplicate key the setting's value wins. With caller {A:1} and setting
        // {A:2}, the request sends A:2.
        if (requestParams.getHeaders() != null && !requestParams.getHeaders().isEmpty()) {
            HashMap<String, String> headerMap = new HashMap<>(requestParams.getHeaders());
            if (httpSetting.getHeaderMap() != null) {
                headerMap.putAll(httpSetting.getHeaderMap());
            }
            httpSetting.setHeaderMap(headerMap);
        }
        if (!TextUtils.isEmpty(requestParams.getMethod())) {
            // The method is compared case-insensitively, so post and POST both mean POST. Any
            // other value means not POST, and an empty method leaves the setting unchanged.
            boolean isPost = TextUtils.equals("POST", requestParams.getMethod().toUpperCase());
            httpSetting.setPost(isPost);
        }

        // The loading flag maps to effect 1 when set and to 0 otherwise.
        if (requestParams.isShowLoading()){
            httpSetting.setEffect(1);
        }else {
            httpSetting.setEffect(0);
        }
        httpSetting.setNeedRetryOnBusinessLayer(requestParams.isNeedRetryOnBusinessLayer());


        // A null, empty or NORMAL business type keeps the default type, and so does any name not
        // listed below.
        if (!TextUtils.isEmpty(requestParams.getBusinessType()) && !TextUtils.equals(requestParams.getBusinessType(), "NORMAL")) {
            switch (requestParams.getBusinessType()) {
                case "JSON":
                    httpSetting.setType(HttpSetting.TYPE_JSON);
                    break;
                case "JSONArray":
                    httpSetting.setType(1001);
                    break;
                case "FILE":
                    httpSetting.setType(HttpSetting.TYPE_FILE);
                    break;
                case "IMAGE":
                    httpSetting.setType(5000);
                    break;
                case "ADVERTISE":
                    httpSetting.setType(6000);
                    break;
                default:
                    break;
            }
        }
        // The encrypt flag also sends custom params to either the encrypted or the plain parameter
        // map.
        httpSetting.setEncryptBody(requestParams.isEncryptBody());
        if (requestParams.getCustomParams() != null) {
            if (requestParams.isEncryptBody()) {
                httpSetting.putCustomEncryptMapParams(requestParams.getCustomParams());
            } else {
                httpSetting.putCustomMapParams(requestParams.getCustomParams());
            }
        }
        // A body is wrapped as a JDJSONObject and sent as JSON parameters.
        if (requestParams.getBody() != null) {
            httpSetting.setJsonParams(new JDJSONObject(requestParams.getBody()));
        }
        // The same callback receives queue cancellation through RequestCancelListener and results
        // through RequestCommonListener.
        httpSetting.setOnQueueCancelListener(new RequestCancelListener(responseCallBack));
        httpSetting.setListener(new RequestCommonListener(requestParams, responseCallBack));
        HttpGroup httpGroup = null;
        // A request tied to an activity that implements IMyActivity joins that activity's pool. A
        // missing reference, a null referent or any other activity type uses the default pool.
        if (requestParams.getActivity()==null || !(requestParams.getActivity().get() instanceof IMyActivity)){
            httpGroup = HttpGroupUtils.getHttpGroupaAsynPool(HttpGroupUtils.TYPE_DEFAULT, null);
        }else {
            httpGroup = ((IMyActivity)requestParams.getActivity().get()).getHttpGroupaAsynPool();
        }
        // The request is queued with add, whereas download calls execute.
        httpGroup.add(httpSetting);
    }
}
