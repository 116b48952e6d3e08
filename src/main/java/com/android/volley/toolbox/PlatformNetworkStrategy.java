/*
 * Runs an HTTP request through a swappable stack, turns a 2xx body into a typed JSON or plain
 * response, and routes every failure into a one-time downgrade retry or a thrown error.
 * performRequest loops until the request is cancelled. On each failed attempt it calls
 * rememberFailHostOrIp and then performDowngrade, which either rewrites the request (domain URL,
 * final-downgrade flag, possibly okhttp) so the next loop pass retries, or calls
 * deliveryErrorAfterDowngrade to throw. Subclasses supply the hooks for pre-processing, failure
 * memory and pre-downgrade delivery. State shared across requests is the static
 * CronetRouting.failCount counter.
 */
package com.android.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.FastJsonArrayNetworkResponse;
import com.android.volley.FastJsonObjectNetworkResponse;
import com.android.volley.JsonArrayNetworkResponse;
import com.android.volley.JsonObjectNetworkResponse;
import com.android.volley.LibType;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyLog;
import com.android.volley.error.HttpsError;
import com.android.volley.error.JsonExceptionError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.utils.UrlUtil;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.cronet.CronetRouting;

/**
 * Abstract base whose concrete strategies fill in the hooks; the retry and downgrade flow itself
 * lives here.
 */
public abstract class PlatformNetworkStrategy {

    public PlatformNetworkStrategy(BasicNetwork network) {
        mNetwork = network;
    }

    /**
     * Provides additional headers, the stack factory, entity-to-bytes conversion and slow-request
     * logging.
     */
    protected final BasicNetwork mNetwork;

    /**
     * Picks the response type from the request subclass and parses the body with the matching JSON
     * library. A parse failure is thrown out of here and is caught in performRequest like any
     * network failure, so malformed JSON also triggers the downgrade path. Elapsed time runs from
     * the first attempt's start, so it includes earlier failed attempts.
     */
    public NetworkResponse doFormatCheck(Request<?> request, byte[] responseContents, Map<String, String> responseHeaders,
                                  int statusCode, long requestStart) throws Exception {
        if(request instanceof JsonRequest) {
            // Charset comes from the response headers and falls back to utf-8 when none is given.
            String jsonString = new String(responseContents,
                    HttpHeaderParser.parseCharset(responseHeaders, "utf-8"));
            //解析json等
            if(request instanceof JsonObjectRequest) {
                JSONObject result = new JSONObject(jsonString);
                return new JsonObjectNetworkResponse(statusCode, responseContents, result,
                        responseHeaders, false, SystemClock.elapsedRealtime()
                        - requestStart, request.getDownGradeType());
            } else if (request instanceof JsonArrayRequest) {
                JSONArray result = new JSONArray(jsonString);
                return new JsonArrayNetworkResponse(statusCode, responseContents, result,
                        responseHeaders, false, SystemClock.elapsedRealtime()
                        - requestStart, request.getDownGradeType());
            } else if (request instanceof FastJsonObjectRequest) {
                JDJSONObject result = JDJSON.parseObject(jsonString);
                return new FastJsonObjectNetworkResponse(statusCode, responseContents, result,
                        responseHeaders, false, SystemClock.elapsedRealtime()
                        - requestStart, request.getDownGradeType());
            } else if (request instanceof FastJsonArrayRequest) {
                JDJSONArray result = JDJSON.parseArray(jsonString);
                return new FastJsonArrayNetworkResponse(statusCode, responseContents, result,
                        responseHeaders, false, SystemClock.elapsedRealtime()
                        - requestStart, request.getDownGradeType());
            } else {
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false,
                        SystemClock.elapsedRealtime() - requestStart, request.getDownGradeType());
            }
        } else {
            // Requests that are not JsonRequest get the raw bytes with no parsing.
            return new NetworkResponse(statusCode, responseContents, responseHeaders, false,
                    SystemClock.elapsedRealtime() - requestStart, request.getDownGradeType());
        }
    }

    /**
     * Final error path. JSON parse errors and any failure on an https URL are thrown directly.
     * Every other failure goes to attemptRetryOnException; if that returns without throwing,
     * control goes back to the loop in performRequest for another attempt.
     */
    public void deliveryErrorAfterDowngrade(Request<?> request,Exception exception, HttpResponse httpResponse,byte[] responseContents,
                                            Map<String, String> responseHeaders, long requestStart) throws VolleyError {
        // -1 marks a failure before any response arrived, such as a connect error.
        int statusCode = httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : -1;
        if (VolleyLog.DEBUG) {
            VolleyLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
        }
        NetworkResponse networkResponse = null;
        // The body is null when the exception came before it was read, so the error then carries
        // no NetworkResponse.
        if(responseContents != null) {
            networkResponse = new NetworkResponse(statusCode, responseContents,
                    responseHeaders, false, SystemClock.elapsedRealtime() - requestStart);
        }

        // Parse errors from both org.json and fastjson map to the same error type.
        if(exception instanceof JSONException || exception instanceof com.alibaba.fastjson.JSONException) {
            throw new JsonExceptionError((request.getUrl()),exception, networkResponse, statusCode, true, false);
        }
        if(UrlUtil.isHttps(request.getUrl())) {
            throw new HttpsError.HttpsDomainError(exception, networkResponse, statusCode, request.getUrl(), true);
        }
        BasicNetwork.attemptRetryOnException("network", request, new NetworkError(exception, networkResponse, statusCode, request.getUrl(), true));
    }

    /**
     * Receives the host taken from the URL before preProcessRequest ran, not the URL of the
     * failing attempt.
     */
    public abstract void rememberFailHostOrIp(Request<?> request, String host, Exception exception);

    public abstract Request<?> setProtocol(Request<?> request, String protocol);

    /**
     * Runs once, before the first attempt; later attempts do not repeat it.
     */
    public abstract void preProcessRequest(Request<?> request);

    /**
     * Called only on the first downgrade, before the request URL and flags are rewritten.
     */
    public abstract void deliveryErrorBeforeDowngrade(Request<?> request,ResponseDelivery responseDelivery,Exception exception, HttpResponse httpResponse,byte[] responseContents,
                                             Map<String, String> responseHeaders, long requestStart);


    /**
     * Either prepares the request for one final downgraded attempt or delivers the error.
     */
    public void performDowngrade(Request<?> request, String url, Exception exception,ResponseDelivery responseDelivery,HttpResponse httpResponse,byte[] responseContents,
                                 Map<String, String> responseHeaders, long requestStart)throws VolleyError {
        if (VolleyLog.DEBUG) {
            exception.toString();
        }
        /**
         * 累计失败等
         */
        if(request.getNetLibType() == LibType.type_cronet) {
            // The counter is static, so failures from all cronet requests add up together.
            CronetRouting.failCount.incrementAndGet();
            if (CronetRouting.failCount.get() > CronetRouting.getMaxFailThreshold()) {
                // Once the count is past the threshold, every further cronet failure records
                // another warning.
                AirEarlyWarning.getInstance().record(3, "hit max fail threshold");

            }
            if (VolleyLog.DEBUG) {
                CronetRouting.failCount.get();
            }
        }

        boolean needRetryOnNetworkLayer = request.needRetryOnNetworkLayer();
        // Despite the name, true means the downgrade is permitted; it turns false only when the
        // response code is in the configured list.
        boolean noRetry = true;
        //可以不降级处理的状态码
        try{
            // Example: the list holds "404" and the server answers 404, so noRetry becomes false
            // and the request skips the downgrade and goes straight to
            // deliveryErrorAfterDowngrade.
            List<String> statusList = RuntimeConfigHelper.getCodeNoRetryList("http_code_no_retry_list");
            if(!statusList.isEmpty()) {
                if(httpResponse != null && httpResponse.getStatusLine() != null) {
                    int responseCode = httpResponse.getStatusLine().getStatusCode();
                    if(statusList.contains(String.valueOf(responseCode))) {
                        noRetry = false;
                    }
                }
            }
        }catch (Throwable e) {
            // on failure keep the default and allow the retry
        }
        // Setting the final-downgrade flag below limits this branch to one pass per request; any
        // later failure takes the else branch.
        if (!request.isFinalDowngrade() && noRetry && needRetryOnNetworkLayer) {
            // first time downgrade,use domain name and is not final try
            deliveryErrorBeforeDowngrade(request, responseDelivery, exception, httpResponse,responseContents,responseHeaders,requestStart);
            // url is the address from before preProcessRequest, so the retry goes back to it, only
            // adjusted to the scheme the failing attempt used.
            String realUrl = url;
            // keep the scheme the request currently uses
            if (UrlUtil.isHttps(request.getUrl())) {
                if(!UrlUtil.isHttps(url)) {
                    realUrl = url.replaceFirst("(?i)http", "https");
                }
            } else {
                if(UrlUtil.isHttps(url)) {
                    realUrl = url.replaceFirst("(?i)https", "http");
                }
            }
            request.setUrl(realUrl);
            // With the domain name in use, the next attempt no longer adds the explicit host
            // header.
            request.setUseDomainName(true);
            request.setIsFinalDowngradeFlag(true);
            // When allowed, the retry moves to okhttp unless the request forces its current stack,
            // and the route header is removed from the map getHeaders returns.
            if(CronetRouting.isDowngradeH2Allowed()){
                if(!request.isForcePP()) {
                    request.setNetLibType(LibType.type_okhttp);
                }
                Map<String,String> heads = request.getHeaders();
                if(heads != null) {
                    heads.remove("X-HttpDns-Route");
                }
            }
        } else{
            deliveryErrorAfterDowngrade(request,exception,httpResponse,responseContents,responseHeaders,requestStart);
        }

    }

    /**
     * Each pass of the loop is one attempt. A successful or 304 response returns at once. A
     * failure either changes the request and loops again or throws a VolleyError from the
     * downgrade path.
     */
    public NetworkResponse performRequest(Request<?> request, ResponseDelivery responseDelivery) throws VolleyError {
        long requestStart = SystemClock.elapsedRealtime();
        String originalUrl = request.getUrl();
        // Taken before preProcessRequest, so it names the original host even if the URL is later
        // rewritten.
        String host = UrlUtil.getHost(originalUrl);
        preProcessRequest(request);
        while (!request.isCanceled()) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            // Fresh for each attempt, so the error path sees only this attempt's headers.
            Map<String, String> responseHeaders = new HashMap<String, String>();
            try {
                // Gather headers.
                Map<String, String> headers = new HashMap<String, String>();
                headers.putAll(mNetwork.getAdditionalHeaders());
                // Sends the original host explicitly when the URL may not carry the domain name,
                // except on cronet.
                if (!request.isUseDomainName() && request.getNetLibType() != LibType.type_cronet) {
                    headers.put("host", host);
                }
                //往header头中加入错误比例
                short earlyWaringNum = AirEarlyWarning.getInstance().getWaringValue();
                // Values of 0 or 1 send no header.
                if (earlyWaringNum > 1) {
                    headers.put("X-PP-AEW", String.valueOf(earlyWaringNum));
                }
                // Adds conditional validation headers from any cached entry.
                BasicNetwork.addCacheHeaders(headers, request.getCacheEntry());

                // The stack is picked from the request's current library type, which a downgrade
                // may have changed to okhttp.
                httpResponse = mNetwork.getHttpStackFactory().getHttpStack(request.getNetLibType()).performRequest(request, headers);

                StatusLine statusLine = httpResponse.getStatusLine();

                int statusCode = statusLine.getStatusCode();
                responseHeaders = BasicNetwork.convertHeaders(httpResponse.getAllHeaders());
                // Handle cache validation.
                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        // A 304 with no cache entry returns a response with a null body.
                        return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, null, responseHeaders, true,
                                SystemClock.elapsedRealtime() - requestStart, request.getDownGradeType());
                    }

                    // A HTTP 304 response does not have all header fields. We
                    // have to use the header fields from the cache entry plus
                    // the new ones from the response.
                    entry.responseHeaders.putAll(responseHeaders);
                    // The cached body stands in for the missing 304 body.
                    return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, entry.data,
                            entry.responseHeaders, true,
                            SystemClock.elapsedRealtime() - requestStart, request.getDownGradeType());
                }

                // Some responses such as 204s do not have content.  We must check.
                if (httpResponse.getEntity() != null) {
                    // Reads the whole entity into memory.
                    responseContents = mNetwork.entityToBytes(httpResponse.getEntity());
                } else {
                    // Add 0 byte response as a way of honestly representing a
                    // no-content request.
                    responseContents = new byte[0];
                }

                // if the request is slow, log it.
                long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                mNetwork.logSlowRequests(requestLifetime, request, responseContents, statusLine);

                // Non-2xx codes become an exception so they take the same downgrade path, with the
                // response and body still available.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("server response code:" + statusCode);
                }



                // Parse failures thrown here are caught below like transport errors.
                return doFormatCheck(request,responseContents,responseHeaders,statusCode,requestStart);

            } catch (Exception e) {
                //when exception, do recorder
                rememberFailHostOrIp(request, host, e);
                //do downgrade when error
                performDowngrade(request,originalUrl,e,responseDelivery,httpResponse, responseContents, responseHeaders,requestStart);
            } catch (Throwable t) {
                // Only non-Exception throwables reach here and are wrapped without any downgrade.
                // A VolleyError thrown inside the Exception handler is not caught by this sibling
                // clause and propagates as is.
                throw new VolleyError("error occurred : " + t.toString() + ", with url : " + originalUrl);
            }
        }
        // Reached only when the request is cancelled before or between attempts.
        return null;
    }
}
