/*
 * Fetches the first page of home recommendations once, through a shared instance, and delivers a
 * cached or bundled page alongside the network result. requestRecommendOnHomeStart posts
 * requestData to a light background thread. requestData builds the JSON body, picks a function id
 * and a cache key, and publishes a random bundled asset page when the request cache holds nothing
 * under that key. The network listener stores cache hits in cachePageResponse and fresh results in
 * netPagResponse, then forwards each to the registered RecommendRequestListener. Consumers poll
 * with hasCacheResponse or hasNetResponse and take results with getCacheResponse or
 * getNetResponse, which mark them as used.
 */
package com.weltetia.common.recommend.net;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.framework.network.JDNetworkHelper;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendFunctionId;
import com.weltetia.common.recommend.RecommendRequestUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.CacheResponseChecker;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @ps 集中请求
 */
public class RecommendRequestNet {
    public static String TAG = "RecommendMergeRequest";
    /* 缓存数据对象 */
    public RecommendPageObj cachePageResponse;
    /* 接口返回的数据对象 */
    public RecommendPageObj netPagResponse;

    /**
     * Set by requestRecommendOnHomeStart and passed to onRequestStart when a listener registers.
     */
    public RecommendHomeParam homeParam;
    /**
     * Never reset, so requestData runs its body at most once for the lifetime of this instance;
     * later calls return at once.
     */
    private final AtomicBoolean hasRequest = new AtomicBoolean(false);

    private RecommendRequestListener requestCallbackListener;
    private JSONObject coldStartRequestParam;

    /**
     * userAssetFile picks one of these bundled assets at random when no cached page exists under
     * the request's key.
     */
    public String[] mockAssetFiles = new String[]{
            "recommend_one.json",
            "recommend_two.json",
            "recommend_three.json",
            "recommend_four.json"
    };
    /**
     * True from the start of requestData until onEnd or onError. onEnd returns before clearing it
     * when it drops a network response after stopRequest.
     */
    public boolean isRequestData;
    /**
     * Set by stopRequest. Once it is true, onEnd discards network responses but still delivers
     * cache responses.
     */
    private boolean isStopRequest = false;

    private RecommendRequestNet () {

    }

    /**
     * The int argument is ignored; Instance uses this constructor to build the shared object.
     */
    public RecommendRequestNet(int i) {
        this();
    }

    /**
     * 判断是否申请停止
     */
    public static boolean isStopRequested(RecommendRequestNet r) {
        return r.isStopRequest;
    }

    public static RecommendRequestListener getRequestCallbackListener(RecommendRequestNet r) {
        return r.requestCallbackListener;
    }

    /**
     * Static entry used by the Runnable in requestRecommendOnHomeStart.
     */
    public static void startRequest(RecommendRequestNet r, RecommendHomeParam homeParam) {
        r.requestData(homeParam);
    }

    /**
     * Skips null and swallows any exception thrown by close.
     */
    public static void close(InputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 正式请求推荐数据
     */
    private void requestData(RecommendHomeParam recommendHomeParam) {
        if (hasRequest.get()) {
            return;
        }
        hasRequest.set(true);
        isRequestData = true;
        JSONObject buildParams = buildParams(recommendHomeParam);

        final HttpSetting httpSetting = new HttpSetting();
        // isAppBStyle is true only when buildParams added sourceExt, which it does when the
        // current mode is "2"; that case selects uniformRecommend71.
        if (isAppBStyle(buildParams)) {
            httpSetting.setFunctionId("uniformRecommend71");
        } else {
            httpSetting.setFunctionId("uniformRecommend9");
        }
        HashMap moreParams = new HashMap();
        // Page number 1 stored here is read back by shouldCache to decide whether the response may
        // be cached.
        moreParams.put(RecommendConstant.RECOM_pageNoParamKey, 1);
        httpSetting.setEncryptBody(true);
        httpSetting.setUseFastJsonParser(true);
        httpSetting.setJsonParams(buildParams);
        httpSetting.setMoreParams(moreParams);
        httpSetting.setHost(Configuration.getPersonalHost());
        httpSetting.setEffect(0);

        // With no tabId in the params, and a function id other than
        // RecommendFunctionId.FUNCTIONID, the key becomes "recommend-10001_uniformRecommend9" or
        // "recommend-10001_uniformRecommend71".
        String cacheKey = "recommend" + buildParams.optInt("tabId", -1000) + "1";
        if (RecommendFunctionId.FUNCTIONID.equals(httpSetting.getFunctionId())) {
            cacheKey += "_" + buildParams.optString("source");
        } else {
            cacheKey += "_" + httpSetting.getFunctionId();
        }
        httpSetting.setCacheMode(4);
        httpSetting.setForeverCache(true);
        httpSetting.setTopPriority(true);
        // The key passed as md5 is the same one hasCacheData looks up below, so the asset fallback
        // is decided against the entry this request would use.
        httpSetting.setMd5(cacheKey);
        String jsonParamsString = httpSetting.getJsonParamsString();
        // The serialized body is kept in moreParams and parsed into coldStartRequestParam; a parse
        // failure is reported but the request still goes out.
        moreParams.put("requestParam", jsonParamsString);
        try {
            setColdStartRequestParam(new JSONObject(jsonParamsString));
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }

        // Without a cached entry, an asset page is delivered at once as a cache response, so a
        // listener may get onRequestEnd twice: once for the asset page and once for the network
        // page.
        if (!hasCacheData(cacheKey)) {
            userAssetFile(true, buildParams);
        }

        httpSetting.setListener(requestListener);
        // Only a non-null first-page response with a non-empty wareInfoList is stored. moreParams
        // is read back from httpSetting here, so it sees the page number put above.
        httpSetting.setCacheResponseChecker(new CacheResponseChecker<JDJSONObject>() {
            @Override
            public boolean shouldCache(JDJSONObject object) {
                if (object == null) {
                    return false;
                }
                boolean isHomeRecommend = false;
                Map<String, Object> moreParams = httpSetting.getMoreParams();
                int p = 0;
                if (moreParams.get(RecommendConstant.RECOM_pageNoParamKey) instanceof Integer) {
                    p = (int) moreParams.get(RecommendConstant.RECOM_pageNoParamKey);
                }

                // 首页推荐缓存第一页数据
                if (p == 1) {
                    JDJSONArray wareInfoList = object.optJSONArray("wareInfoList");
                    if (wareInfoList != null && !wareInfoList.isEmpty()) {
                        isHomeRecommend = true;
                    }
                }
                return isHomeRecommend;
            }
        });
        httpSetting.setAddUserPathData(true);
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
    }

    private final HttpGroup.OnCommonListener requestListener = new HttpGroup.OnCommonListener() {
        @Override
        public void onReady(HttpGroup.HttpSettingParams params) {
        }

        @Override
        public void onEnd(HttpResponse response) {
            if (response == null) {
                return;
            }
            boolean cache = response.isCache();
            // After stopRequest, network responses are ignored but cache responses still pass
            // through.
            if (isStopRequest) {
                if (!cache) {
                    return;
                }
            }
            // Each response replaces the previous page of its kind, and the listener receives the
            // page that was just built.
            if (cache) {
                cachePageResponse = new RecommendPageObj(response, cache);
            } else {
                netPagResponse = new RecommendPageObj(response, cache);
            }

            if (requestCallbackListener != null) {
                requestCallbackListener.onRequestEnd(cache ? cachePageResponse : netPagResponse);
            }
            isRequestData = false;
        }

        @Override
        public void onError(HttpError error) {
            // Clears the loading flag before notifying, so the listener sees isLoadingData as
            // false.
            isRequestData = false;
            if (requestCallbackListener != null) {
                requestCallbackListener.onRequestError(error);
            }
        }
    };

    public static void close(Reader closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 组装请求参数
     */
    private JSONObject buildParams(RecommendHomeParam homeParam) {
        // On any exception the failure is reported and the partly filled object is returned, so
        // the request still goes out with whatever keys were set.
        JSONObject personalReq = new JSONObject();
        try {
            personalReq.put("source", 9);
            personalReq.put("newUIStyle", false);
            personalReq.put("testPlanType", "B");
            personalReq.put("needRecomTips", 1);
            personalReq.put("eventId", JDMtaUtils.getLastEventId());
            // Mode "2" adds sourceExt, which later makes isAppBStyle true and adds columnFlag to
            // asset pages.
            boolean isTabBStyle = TextUtils.equals(JDBModeUtils.getCurrentMode(), "2");
            if (isTabBStyle) {
                personalReq.put("sourceExt", RecommendConstant.HOME_B_SOURCE);
            }
            personalReq.put("page", 1);
            personalReq.put("pageSize", 10);
            personalReq.put("fCnt", 0);
            personalReq.put("verOld", "2");
            if (homeParam != null && !TextUtils.isEmpty(homeParam.netExtentParam)) {
                personalReq.put("recommendParam", homeParam.netExtentParam);
            }
            //没有mergeToken 为空
            personalReq.put("mergeToken", "");
            personalReq.put("mergeRequest", "1");
            RecommendRequestUtil.addBasicRequestParam(personalReq);

        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return personalReq;
    }

    /**
     * Holds the shared object in a nested class, so class initialization creates it once, on the
     * first getInstance call.
     */
    public static class Instance {
        private static final RecommendRequestNet sInstance = new RecommendRequestNet(0);

        public static RecommendRequestNet getSharedInstance() {
            return sInstance;
        }

        private Instance() {
        }
    }

    public static RecommendRequestNet getInstance() {
        return Instance.getSharedInstance();
    }

    /**
     * Reads the asset line by line, trims each line and joins them with no separator. Any failure
     * returns an empty string, because result is assigned only after the whole file has been read.
     */
    public static String getMockString(String fileName) {
        BufferedReader bufferedReader;
        InputStream stream = null;
        String result = "";
        BufferedReader readerToClose = null;
        try {
            stream = JdSdk.getInstance().getApplicationContext().getResources().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            try {
                StringBuilder sb = new StringBuilder();
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    sb.append(line.trim());
                }
                close(stream);
                close(bufferedReader);
                result = sb.toString();
            } catch (Throwable e) {
                readerToClose = bufferedReader;

                close(stream);
                close(readerToClose);
                return result;
            }
        } catch (Throwable e) {
            close(stream);
            close(readerToClose);
            return result;
        }
        return result;
    }

    /**
     * True only when the global request queue's cache has an entry for the key; any exception
     * counts as no cache.
     */
    private boolean hasCacheData(String cacheKey) {
        try {
            if (JDNetworkHelper.getGlobalJDRequestQueue().getCache().get(cacheKey) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private boolean isAppBStyle(JSONObject params) {
        return params != null && !TextUtils.isEmpty(params.optString("sourceExt"));
    }

    public interface RecommendRequestListener {
        void onRequestStart(RecommendHomeParam recommendHomeParam, String tabBStyle);

        void onRequestEnd(RecommendPageObj pageObj);

        void onRequestError(HttpError error);
    }

    /**
     * 首页启动时异步请求推荐数据
     */
    public void requestRecommendOnHomeStart(RecommendHomeParam homeParam) {
        // Stored before posting, so a listener that registers later still receives it in
        // onRequestStart.
        this.homeParam = homeParam;
        ThreadManager.light()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        startRequest(RecommendRequestNet.this, homeParam);
                    }
                });
    }

    /**
     * 接口数据和缓存数据 只调用一次
     */
    public RecommendPageObj getCacheResponse() {
        // Clears isValid so hasCacheResponse turns false, but the field keeps the object, so
        // another call returns the same page.
        RecommendPageObj cacheCopy = cachePageResponse;

        if (cacheCopy != null) {
            cacheCopy.isValid = false;
        }
        return cacheCopy;
    }

    public JSONObject getColdStartRequestParam() {
        return coldStartRequestParam;
    }

    /**
     * Same single-use marking as getCacheResponse, applied to the network page.
     */
    public RecommendPageObj getNetResponse() {
        RecommendPageObj netCopy = netPagResponse;
        if (netCopy != null) {
            netCopy.isValid = false;
        }
        return netCopy;
    }

    /**
     * A page counts only while it is still marked valid, that is, until a getter has handed it
     * out.
     */
    public boolean hasCacheResponse() {
        return cachePageResponse != null && cachePageResponse.isValid;
    }

    public boolean hasNetResponse() {
        return netPagResponse != null && netPagResponse.isValid;
    }

    public boolean isLoadingData() {
        return isRequestData;
    }

    public void setColdStartRequestParam(JSONObject requestParam) {
        coldStartRequestParam = requestParam;
    }

    /**
     * Registering fires onRequestStart at once with the current homeParam and mode. homeParam is
     * null if requestRecommendOnHomeStart has not run yet. Pages that arrived earlier are not
     * replayed, so they must be taken through the getters.
     */
    public void setRecommendRequestListener(RecommendRequestListener listener) {
        requestCallbackListener = listener;
        if (requestCallbackListener != null) {
            requestCallbackListener.onRequestStart(homeParam, JDBModeUtils.getCurrentMode());
        }
    }

    /**
     * 停止申请终端数据
     */
    public void stopRequest() {
        // Drops the stored network page; the cache page is kept.
        isStopRequest = true;
        netPagResponse = null;
    }

    /**
     * 使用本地已存的推荐的数据
     */
    public void userAssetFile(boolean isCache, JSONObject params) {
        try {

        HashMap moreParams = new HashMap();
        moreParams.put(RecommendConstant.RECOM_pageNoParamKey, 1);

        // Page number 1 mirrors the network request's moreParams for the built response.
        HttpResponse httpResponse = new HttpResponse(moreParams);
        Random random = new Random();
        // nextInt(4) yields 0 to 3, matching the four entries of mockAssetFiles. Adding asset files
        // needs this bound raised.
        int mockIndex = random.nextInt(4);

        JDJSONObject recommendObj = JDJSON.parseObject(getMockString(mockAssetFiles[mockIndex]));
            if (isAppBStyle(params)) {
                // B style pages get columnFlag "1", matching the uniformRecommend71 path.
                recommendObj.put("columnFlag", "1");
            }
        httpResponse.setFastJsonObject(recommendObj);
        httpResponse.setCache(isCache);
        // The page is built with true as its cache flag and stored as cachePageResponse whatever
        // isCache says; isCache only sets the HttpResponse flag.
        RecommendPageObj pageObj = new RecommendPageObj(httpResponse, true);
            cachePageResponse = pageObj;

        if (requestCallbackListener != null) {
            requestCallbackListener.onRequestEnd(pageObj);
        }
        } catch (Exception ignored) {
        }

    }
}
