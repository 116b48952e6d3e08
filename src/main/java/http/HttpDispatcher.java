/*
 * Builds, signs and hands off risk-service HTTP requests. enqueue numbers a NetworkParamsBridge
 * from the shared counter and runs a RequestTask on a shared pool that is created on first use.
 * The task fills in a default host and URL, merges common and provider headers and parameters,
 * adds a timestamp, writes every parameter except body into the URL query and appends an
 * HMAC-SHA256 sign over the sorted parameter values. When the mode is 1000 it wraps the result in
 * a StringModel with an HttpCallback and submits it to the shared result handler. The bridge is
 * changed in place at each step.
 */
package http;

import android.text.TextUtils;

import app.log.JsonUtils;
import app.model.StringModel;
import cache.CacheHolder;
import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleNetHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;
import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import rallavia.handle.RiskResultHandler;
import netconfig.SignTimeCorrection;
import dortanor.RiskHandlerFactory;
import dortanor2.DortaNorHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class HttpDispatcher extends RiskCallbacks {
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public final void enqueue(NetworkParamsBridge request) {
        // The counter is a static field of RiskCallbacks, so ids are unique and rising across all
        // dispatchers until int overflow.
        request.requestId = counter.incrementAndGet();

        RequestTask requestTask = new RequestTask(request);
        ThreadPoolExecutor executor;
        // The pool is created once under the HttpExecutors class lock, so concurrent first calls
        // share one executor.
        synchronized (HttpExecutors.class) {
            if (HttpExecutors.executor == null) {
                // ThreadPoolExecutor adds threads beyond the core size only when its queue refuses
                // a task, and an unbounded PriorityBlockingQueue never does, so at most 5 threads
                // run; allowCoreThreadTimeOut lets them all end after 5 idle seconds.
                HttpExecutors.executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 5L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new HttpThreadFactory());
                HttpExecutors.executor.allowCoreThreadTimeOut(true);
            }
            executor = HttpExecutors.executor;
        }
        executor.execute(requestTask);
    }

    /**
     * Must be Comparable because the pool's PriorityBlockingQueue casts every queued entry to
     * Comparable.
     */
    public final class RequestTask implements Comparable, Runnable {
        public final NetworkParamsBridge request;

        public RequestTask(NetworkParamsBridge bridge) {
            this.request = bridge;
            // A bridge with mode 0 takes the dispatcher's flags, which HttpRequestFactory sets to
            // 1000; a nonzero mode is kept.
            if (bridge.mode == 0) {
                bridge.mode = flags;
            }
        }

        @Override // java.lang.Comparable
        public final int compareTo(Object obj) {
            RequestTask requestTask = (RequestTask) obj;
            // Every task compares equal, so the priority queue imposes no order between tasks.
            return 0;
        }

        @Override // java.lang.Runnable
        public final void run() {
            if (JsonUtils.isOpen) {
                int value = defaultValue;
            }
            NetworkParamsBridge bridge = this.request;
            // The defaults map is filled once under the CacheHolder lock; only its host entry is
            // read in this method.
            synchronized (CacheHolder.class) {
                if (CacheHolder.defaults == null) {
                    (CacheHolder.defaults = new HashMap<>()).put("connectTimeout", "10000");
                    CacheHolder.defaults.put("connectTimeoutFor2G", "20000");
                    CacheHolder.defaults.put("connectTimeoutForWIFI", "10000");
                    CacheHolder.defaults.put("readTimeout", "15000");
                    CacheHolder.defaults.put("readTimeoutForWIFI", "10000");
                    CacheHolder.defaults.put("attempts", "3");
                    CacheHolder.defaults.put("attemptsTime", "0");
                    CacheHolder.defaults.put("requestMethod", "post");
                    CacheHolder.defaults.put("host", "gateway.example");
                    CacheHolder.defaults.put("client", "android");
                }
            }
            String host = (String) CacheHolder.defaults.get("host");
            StringModel stringModel = null;
            if (host == null) {
                host = null;
            }
            // A host already set on the bridge takes precedence over the default.
            if (bridge.host == null) {
                bridge.host = host;
            }
            if (TextUtils.isEmpty(bridge.url)) {
                bridge.url = PathJoiner.concat(new StringBuilder("https://"), bridge.host, "/api");
            } else {
                try {
                    bridge.host = new URL(bridge.url).getHost();
                } catch (MalformedURLException ignored) {
                }
            }
            // The shared HttpHeaders map is assigned, not copied, so the putAll below also adds
            // provider headers to the map every later request receives.
            bridge.headers = HttpHeaders.getHeaders();
            Map extraHeaders = SignTimeCorrection.instance.paramsProvider.getHeaders();
            if (extraHeaders != null) {
                bridge.headers.putAll(extraHeaders);
            }
            // Values added to params feed both the query string and the signature.
            bridge.addParam("functionId", bridge.functionId);
            String netAppId = "";
            try {
                RallaViaHandleNetHelper netHelper = RiskHandlerFactory.netHelper;
                if (netHelper != null) {
                    netAppId = netHelper.getAppId();
                }
            } catch (Exception ignored) {
            }
            // loginType is added only when the net helper reports an app id; an empty loginType on
            // the bridge falls back to 10.
            if (!TextUtils.isEmpty(netAppId)) {
                bridge.addParam("loginType", TextUtils.isEmpty(bridge.loginType) ? "10" : bridge.loginType);
            }
            // Collects everything that is signed: the bridge params once the timestamp is in, plus
            // any extra provider params.
            HashMap signParams = new HashMap<>();
            JSONObject body = bridge.body;
            String bodyText;
            if (body != null) {
                bodyText = body.toString();
            } else {
                bodyText = null;
            }
            // The body JSON travels as the body param; it is signed but kept out of the query.
            if (!TextUtils.isEmpty(bodyText)) {
                bridge.addParam("body", bodyText);
            }
            String appId = bridge.appId;
            if (TextUtils.isEmpty(appId)) {
                appId = null;
            }
            // appid is added only when there is a body, with a null value when the bridge's appId
            // is empty.
            if (body != null) {
                bridge.addParam("appid", appId);
            }
            Map commonParams = SignTimeCorrection.instance.paramsProvider.getParams();
            if (commonParams != null) {
                HashMap paramMap = (HashMap) commonParams;
                if (!paramMap.isEmpty()) {
                    for (String key : (Set<String>) paramMap.keySet()) {
                        // Provider params with an empty key or an empty value are skipped.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty((CharSequence) paramMap.get(key))) {
                            bridge.addParam(key, (String) paramMap.get(key));
                        }
                    }
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            // When isColorStaleRisk is true the timestamp is shifted by
            // SignTimeCorrection.timeOffset, e.g. 1000000 with an offset of 500 gives t=1000500.
            bridge.addParam("t",
                    String.valueOf(RallaViaHandleManager.getInstance().isColorStaleRisk() ? currentTimeMillis + SignTimeCorrection.timeOffset
                    : currentTimeMillis));
            // Copied after t is added but before ef and ep, so the extra params are signed in
            // their raw form rather than as the encoded ep.
            signParams.putAll((Map) bridge.params);
            Map extraParams = SignTimeCorrection.instance.paramsProvider.getExtraParams();
            if (extraParams != null && !((HashMap) extraParams).isEmpty()) {
                // ef marks that ep carries the ParamsEncoder form of the extra params.
                bridge.addParam("ef", "1");
                bridge.addParam("ep", ParamsEncoder.encode(extraParams));
                signParams.putAll(extraParams);
            }
            // Append the URL-encoded query parameters, leaving out the body
            if (bridge.params != null) {
                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append(bridge.url);
                if (!((Map) bridge.params).isEmpty()) {
                    urlBuffer.append("?");
                    for (String key : (Set<String>) ((Map) bridge.params).keySet()) {
                        String encoded;
                        try {
                            // Non-empty values are URL-encoded as UTF-8, so "a b" becomes a+b.
                            if (!TextUtils.isEmpty((CharSequence) ((Map) bridge.params).get(key))) {
                                encoded = URLEncoder.encode((String) ((Map) bridge.params).get(key), "UTF-8");
                            } else {
                                encoded = null;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            encoded = null;
                        }
                        // body is matched ignoring case and kept out of the URL, yet it stays in
                        // params and in signParams.
                        if (!"body".equalsIgnoreCase(key)) {
                            urlBuffer.append(key + "=" + encoded + "&");
                        }
                    }
                }
                // Drops one trailing separator, e.g. url?functionId=f&t=1& becomes
                // url?functionId=f&t=1, and params holding only body leave url? which becomes url;
                // order follows the params map's iteration.
                if (urlBuffer.charAt(urlBuffer.length() - 1) == '&' || urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                    urlBuffer.deleteCharAt(urlBuffer.length() - 1);
                }
                bridge.url = urlBuffer.toString();
            }
            String url = bridge.url;
            String signKey = bridge.signKey;
            if (TextUtils.isEmpty(signKey)) {
                signKey = null;
            }
            // Sign the non-empty values, ordered by key, with HMAC-SHA256
            String sign = "";
            if (!signParams.isEmpty()) {
                // Keys pass through a LinkedHashSet and then a TreeSet, which gives natural String
                // order, e.g. appid, body, functionId, t, with uppercase letters before lowercase.
                AbstractCollection keys = new LinkedHashSet<>();
                for (String key : (Set<String>) signParams.keySet()) {
                    keys.add(key);
                }
                if (keys.size() > 0) {
                    TreeSet sortedKeys = new TreeSet<>();
                    for (String key : (AbstractCollection<String>) keys) {
                        sortedKeys.add(key);
                    }
                    StringBuffer signBuffer = new StringBuffer();
                    for (Object key : sortedKeys) {
                        String value = (String) signParams.get(key.toString());
                        // Only values are joined, without keys, and empty values are left out; for
                        // appid=a, body={}, functionId=f, t=9 the buffer holds a&{}&f&9&.
                        if (!TextUtils.isEmpty(value)) {
                            signBuffer.append(value);
                            signBuffer.append("&");
                        }
                    }
                    String content = signBuffer.toString();
                    if (content.endsWith("&") && content.length() > 1) {
                        content = androidx.core.content.d.a(1, 0, content);
                    }
                    byte[] data = content == null ? null : content.getBytes();
                    // getBytes uses the platform default charset, which on Android is UTF-8.
                    byte[] keyBytes = signKey == null ? null : signKey.getBytes();
                    String digest;
                    try {
                        // A null signKey makes SecretKeySpec throw IllegalArgumentException, which
                        // is caught and leaves digest null.
                        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
                        Mac mac = Mac.getInstance("HmacSHA256");
                        mac.init(keySpec);
                        digest = DortaNorHelper.encode(mac.doFinal(data));
                    } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalArgumentException e) {
                        e.printStackTrace();
                        digest = null;
                    }
                    sign = HuaweiDelaySwitch.concat("&sign=", digest);
                }
            }
            // url holds the query-string form built above; sign stays empty when signParams is
            // empty.
            bridge.url = BabelStartupTasks.concat(url, sign);
            RiskResultHandler riskResultHandler = SignTimeCorrection.instance.resultHandler;
            NetworkParamsBridge taskRequest = this.request;
            String requestUrl = taskRequest.url;
            // Only mode 1000 builds a StringModel; the body param goes into its own params map
            // while the other params stay in the URL, and the HttpCallback ties the response back
            // to this bridge's callbacks.
            if (taskRequest.mode == 1000) {
                stringModel = new StringModel(requestUrl);
                HttpCallback httpCallback = new HttpCallback();
                httpCallback.request = taskRequest;
                stringModel.config = httpCallback;
                HashMap bodyParams = new HashMap();
                String bodyParam = (String) ((Map) taskRequest.params).get("body");
                if (!TextUtils.isEmpty(bodyParam)) {
                    bodyParams.put("body", bodyParam);
                }
                stringModel.params = bodyParams;
                stringModel.headers = taskRequest.headers;
            }
            riskResultHandler.submitTask(stringModel);
        }
    }
}
