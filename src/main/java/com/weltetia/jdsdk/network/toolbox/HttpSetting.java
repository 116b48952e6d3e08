/*
 * Mutable description of one network request. Callers fill it through setters before handing it to
 * the network layer, which reads it back through getters. Some getters derive their answer from
 * several fields: the url from host and path, the posted body from raw bytes or JSON parameters,
 * the attempt count from the single-attempt switch, and the priority from the top-priority flag.
 * Each instance gets a process-wide id when it is constructed, and some getters answer fixed
 * values whatever is set.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.utils.JDGetWayQueueTools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request to the network gateway or one download: function id or url, JSON body, query and header
 * parameters, retry, cache and priority settings, and the listener told of its progress.
 */
public class HttpSetting {
    /** Request types: a gateway call answering JSON, or a file download. */
    public static final int TYPE_JSON = 1000;
    /**
     * type starts as TYPE_JSON, so a download must set TYPE_FILE explicitly.
     */
    public static final int TYPE_FILE = 500;

    /**
     * Shared by all instances across threads; incrementAndGet keeps ids unique per process until
     * the int wraps past Integer.MAX_VALUE.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** When the request was handed to the network layer (ms since the epoch), 0 before. */
    public long startProcessTime;

    /**
     * Assigned at construction and never changed: the first setting made gets 1, the next 2.
     */
    private final int id = NEXT_ID.incrementAndGet();
    private String functionId;
    private String host;
    private String url;
    private String urlPath;
    private String appId;
    private String secretKey;
    private String referer;
    private String md5;
    private int type = TYPE_JSON;
    private int effect;
    private int cacheMode;
    /**
     * Defaults to one attempt; setAttempts never stores less than 1.
     */
    private int attempts = 1;
    private boolean noAttempts;
    private int priority;
    private int connectTimeout;
    private int readTimeout;
    private int callTimeout;
    private long localFileCacheTime;
    /**
     * Requests are POST unless setPost(false) is called.
     */
    private boolean post = true;
    private boolean notifyUser;
    private boolean useFastJsonParser;
    private boolean needRetryOnBusinessLayer;
    private boolean bridgeMode;
    /**
     * On by default, as is useUniformHeader.
     */
    private boolean businessLayerCheckSwitch = true;
    private boolean encryptBody;
    private boolean enableFetchMetrics;
    private boolean enableDownloadUsingSoa;
    private boolean downloadOnlyUseSoa;
    private boolean enableDownloadNoDispatcher;
    private boolean enableDownloadUsingTurbo;
    private boolean highPriorityDownloadTask;
    private long cdnDownloadTimeout;
    private long soaDownloadTimeout;
    private boolean breakpointTransmission;
    private int startPosBreakpointTransmission;
    private boolean retrieveInputStream;
    private boolean enableEquivalentDomain;
    private boolean useUniformHeader = true;
    private boolean needExtraStatisticParam;
    private boolean incompatibleWithOkHttp;
    private boolean ignoreCharset;
    private boolean ignoreRedirect;
    private boolean exclusiveTask;
    private boolean needShareImage;
    private boolean addUserPathData;
    private boolean foreverCache;
    private boolean topPriority;
    /**
     * Stays null until a parameter is added or set. While it is null, the content type is form
     * encoding and the posted body is null unless raw bytes are set.
     */
    private JDJSONObject jsonParams;
    private byte[] postRawBytes;
    private FileGuider savePath;
    private boolean forcePrivateProtocol;
    private boolean enableHttpDns;
    private boolean enableNorbeLor;
    private boolean firstMainRequest;
    /**
     * These three maps are final and only grow: the put methods merge into them and no setter
     * replaces them.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, String> customMapParams = new HashMap<>();
    private final Map<String, String> customEncryptMapParams = new HashMap<>();
    /**
     * Unlike the maps above, this one can be replaced through setHeaderMap; a null there becomes
     * an empty map, so getHeaderMap never returns null.
     */
    private HashMap<String, String> headerMap = new HashMap<>();
    private Map<String, Object> moreParams = new HashMap<>();
    private HttpGroup.HttpTaskListener listener;
    private JDGetWayQueueTools.OnQueueCancelListener onQueueCancelListener;
    private CacheResponseChecker<JDJSONObject> cacheResponseChecker;

    /**
     * Fixed at construction, so it identifies this setting for its whole life.
     */
    public int getId() {
        return id;
    }

    public HttpGroup.HttpTaskListener getListener() {
        return listener;
    }

    public void setListener(HttpGroup.HttpTaskListener listener) {
        this.listener = listener;
    }

    public JDGetWayQueueTools.OnQueueCancelListener getOnQueueCancelListener() {
        return onQueueCancelListener;
    }

    public void setOnQueueCancelListener(JDGetWayQueueTools.OnQueueCancelListener listener) {
        onQueueCancelListener = listener;
    }

    public CacheResponseChecker<JDJSONObject> getCacheResponseChecker() {
        return cacheResponseChecker;
    }

    public void setCacheResponseChecker(CacheResponseChecker<JDJSONObject> checker) {
        cacheResponseChecker = checker;
    }

    // ---- address ----

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // Once a full url has been set, the host has no effect on getUrl.
        this.host = host;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    /** The url set, or one built from host and path. */
    public String getUrl() {
        // A set url wins over host and path; with neither url nor host the answer is null.
        if (url != null || host == null) {
            return url;
        }
        return "https://" + host + (urlPath == null ? "" : urlPath);
    }

    public void setUrl(String url) {
        // Passing null makes getUrl build the address from host and path again.
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setFirstMainRequest(boolean firstMainRequest) {
        this.firstMainRequest = firstMainRequest;
    }

    public boolean isPost() {
        return post;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    // ---- parameters ----

    /** Adds one body parameter; org.json values are taken over as JSON, not as their text. */
    public void putJsonParam(String key, Object value) {
        // A null key is dropped silently rather than stored.
        if (key == null) {
            return;
        }
        if (jsonParams == null) {
            jsonParams = new JDJSONObject();
        }
        // org.json objects and arrays are reparsed from their text, so the body holds fastjson
        // values and serializes them as nested JSON, not as a quoted string.
        if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            value = JDJSON.parse(value.toString());
        }
        jsonParams.put(key, value);
    }

    public void putJsonParam(JDJSONObject params) {
        if (params != null) {
            // Merges into any existing parameters and ignores a null object. A key already present
            // is overwritten, and each value goes through the same conversion.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                putJsonParam(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setJsonParams(JDJSONObject params) {
        // Replaces rather than merges; null clears every body parameter.
        jsonParams = params;
    }

    public void setJsonParams(org.json.JSONObject params) {
        // Copied through its JSON text, so later changes to the org.json object are not reflected
        // here.
        jsonParams = params == null ? null : JDJSON.parseObject(params.toString());
    }

    public JDJSONObject getJsonParams() {
        return jsonParams;
    }

    public String getJsonParamsString() {
        // An empty string, not "{}", when no parameters exist.
        return jsonParams == null ? "" : jsonParams.toJSONString();
    }

    /** Where a file download is saved. */
    public void setSavePath(FileGuider savePath) {
        this.savePath = savePath;
    }

    public FileGuider getSavePath() {
        return savePath;
    }

    /** A body given as is; it is posted instead of the JSON parameters. */
    public void setPostRawBytes(byte[] postRawBytes) {
        this.postRawBytes = postRawBytes;
    }

    public void setForcePrivateProtocol(boolean forcePrivateProtocol) {
        this.forcePrivateProtocol = forcePrivateProtocol;
    }

    public void setEnableHttpDns(boolean enableHttpDns) {
        this.enableHttpDns = enableHttpDns;
    }

    public void setEnableNorbeLor(boolean enableNorbeLor) {
        this.enableNorbeLor = enableNorbeLor;
    }

    /** The body to post: the raw bytes set, else the JSON parameters as UTF-8, else null. */
    public byte[] getPostRawBytes() {
        // Raw bytes take precedence even when JSON parameters are also set.
        if (postRawBytes != null) {
            return postRawBytes;
        }
        // Serialized again on each call, so parameters added later are included.
        return jsonParams == null ? null : jsonParams.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public void putQueryParam(String key, String value) {
        // A repeated key overwrites the earlier value; getQueryParam returns this same live map.
        queryParams.put(key, value);
    }

    public Map<String, String> getQueryParam() {
        return queryParams;
    }

    public void putCustomMapParams(Map<String, String> params) {
        if (params != null) {
            // Merges into the existing map and ignores a null map; a repeated key overwrites the
            // earlier value.
            customMapParams.putAll(params);
        }
    }

    public void putCustomEncryptMapParams(Map<String, String> params) {
        if (params != null) {
            // Same merge rules, kept in a map separate from the plain custom parameters.
            customEncryptMapParams.putAll(params);
        }
    }

    public HashMap<String, String> getHeaderMap() {
        // Returns the live map, so callers can add headers to it directly.
        return headerMap;
    }

    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap == null ? new HashMap<>() : headerMap;
    }

    public Map<String, Object> getMoreParams() {
        return moreParams;
    }

    public void setMoreParams(HashMap<String, Object> moreParams) {
        // A null map becomes an empty one, so getMoreParams never returns null.
        this.moreParams = moreParams == null ? new HashMap<>() : moreParams;
    }

    // ---- retry, cache, timeouts, priority ----

    public int getAttempts() {
        // The single-attempt switch overrides the stored count: attempts 3 with noAttempts true
        // gives 1.
        return noAttempts ? 1 : attempts;
    }

    public void setAttempts(int attempts) {
        // Values below 1 are raised to 1, so both 0 and -5 store 1.
        this.attempts = Math.max(1, attempts);
    }

    public void setNoAttempts(boolean noAttempts) {
        this.noAttempts = noAttempts;
    }

    public boolean needRetryOnNetworkLayer() {
        // True only when retries are allowed and more than one attempt is stored; with the default
        // of 1 it is false.
        return !noAttempts && attempts > 1;
    }

    public void setNeedRetryOnBusinessLayer(boolean value) {
        needRetryOnBusinessLayer = value;
    }

    /** Retries on the network layer: off makes a single attempt. */
    public void setNeedRetryOnNetworkLayer(boolean value) {
        // Turning this on only clears the single-attempt switch. It does not raise the attempt
        // count, so setAttempts is still needed before any retry happens.
        setNoAttempts(!value);
    }

    /** The request is made for a web page (its bridge), not for the app itself. */
    public void setBridgeMode(boolean bridgeMode) {
        this.bridgeMode = bridgeMode;
    }

    public boolean isBridgeMode() {
        return bridgeMode;
    }

    /** Whether the business codes of the answer (unzip, decrypt) are checked. */
    public void setBusinessLayerCheckSwitch(boolean value) {
        businessLayerCheckSwitch = value;
    }

    public boolean isBusinessLayerCheckSwitch() {
        return businessLayerCheckSwitch;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public long getLocalFileCacheTime() {
        // 0 unless setForeverCache(true) was called.
        return localFileCacheTime;
    }

    public void setForeverCache(boolean foreverCache) {
        this.foreverCache = foreverCache;
        // true sets the cache time to Long.MAX_VALUE; false resets it to 0 and drops any earlier
        // forever setting.
        localFileCacheTime = foreverCache ? Long.MAX_VALUE : 0L;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        // Stored as given: 0 stays 0, and this class applies no default or range check to
        // timeouts.
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getCallTimeout() {
        return callTimeout;
    }

    public void setCallTimeout(int callTimeout) {
        this.callTimeout = callTimeout;
    }

    public int getPriority() {
        // Top priority overrides any value given to setPriority.
        return topPriority ? Integer.MAX_VALUE : priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTopPriority(boolean topPriority) {
        // The setPriority value is kept meanwhile, so clearing this flag restores it.
        this.topPriority = topPriority;
    }

    public void setIsExclusiveTask(boolean exclusive) {
        exclusiveTask = exclusive;
    }

    // ---- switches ----

    public void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public void setUseFastJsonParser(boolean value) {
        useFastJsonParser = value;
    }

    public void setEncryptBody(boolean value) {
        encryptBody = value;
    }

    public boolean isEnableEncryptTransmission() {
        // Reports the value given to setEncryptBody.
        return encryptBody;
    }

    public void setEnableFetchMetrics(boolean value) {
        enableFetchMetrics = value;
    }

    public void setEnableDownloadUsingSoa(boolean value) {
        enableDownloadUsingSoa = value;
    }

    public void setDownloadOnlyUseSoa(boolean value) {
        downloadOnlyUseSoa = value;
    }

    public void setEnableDownloadNoDispatcher(boolean value) {
        enableDownloadNoDispatcher = value;
    }

    public void setEnableDownloadUsingTurbo(boolean value) {
        enableDownloadUsingTurbo = value;
    }

    public void setHighPriorityDownloadTask(boolean value) {
        highPriorityDownloadTask = value;
    }

    public void setCdnDownloadTimeout(long value) {
        cdnDownloadTimeout = value;
    }

    public void setSoaDownloadTimeout(long value) {
        soaDownloadTimeout = value;
    }

    public void setBreakpointTransmission(boolean value) {
        breakpointTransmission = value;
    }

    public void setStartPosBreakpointTransmission(int position) {
        // Stored as given; no range check against the file size is made here.
        startPosBreakpointTransmission = position;
    }

    public void setRetrieveInputStreamFlag(boolean value) {
        retrieveInputStream = value;
    }

    /** Whether the caller reads the downloaded body itself rather than have it saved. */
    public boolean isRetrieveInputStream() {
        return retrieveInputStream;
    }

    public void setEnableEquivalentDomain(boolean value) {
        enableEquivalentDomain = value;
    }

    public boolean isUseUniformHeader() {
        return useUniformHeader;
    }

    public void setUseUniformHeader(boolean value) {
        useUniformHeader = value;
    }

    public void setNeedExtraStatisticParam(boolean value) {
        needExtraStatisticParam = value;
    }

    public boolean incompatibleWithOkHttp() {
        return incompatibleWithOkHttp;
    }

    public void setIncompatibleWithOkHttp(boolean value) {
        incompatibleWithOkHttp = value;
    }

    public void setIgnoreCharset(boolean value) {
        ignoreCharset = value;
    }

    public void setIgnoreRedirect(boolean value) {
        ignoreRedirect = value;
    }

    public void setNeedShareImage(boolean value) {
        needShareImage = value;
    }

    public boolean isAddUserPathData() {
        return addUserPathData;
    }

    public void setAddUserPathData(boolean value) {
        addUserPathData = value;
    }

    public boolean isUseCookies() {
        // Fixed answer, whatever is set.
        return true;
    }

    public boolean isUseHttps() {
        String url = getUrl();
        return url == null || url.startsWith("https");
    }

    public boolean isEnableHttpDns() {
        return enableHttpDns;
    }

    public boolean isCallbackOnMainThread() {
        // This getter and the three after it always answer false, whatever is set.
        return false;
    }

    public boolean isCallbackInMultiMode() {
        return false;
    }

    public boolean isForceStandardProtocol() {
        return false;
    }

    public boolean isEnableJsonRequestNoQueue() {
        return false;
    }

    /** "application/json" for a JSON body, else form encoding. */
    public String getRequestContentType() {
        // Chosen from the JSON parameters alone, so a request with only raw bytes set reports form
        // encoding.
        return jsonParams != null ? "application/json" : "application/x-www-form-urlencoded";
    }
}
