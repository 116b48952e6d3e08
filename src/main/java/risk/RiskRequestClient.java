/*
 * Builds and sends the risk requests: create a session id, check a token, check a sample, check a
 * disposal, and report an invoke log. Each request method fills a NetworkParamsBridge with the
 * host for the current environment, a function id and fixed SDK parameters, encrypts a JSON body
 * into the "enbody" parameter, attaches a per-request callback and enqueues it on a dispatcher
 * from HttpRequestFactory. Local failures reach the caller's callback as -2006 when encryption
 * yields nothing and as -1001 when building the request throws. The result callbacks call back
 * into reportSuccess or reportFailure, which send a reportInvokeLog request through the same path.
 */
package risk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;

import app.log.JsonUtils;
import app.log.RiskCallback;
import app.log.RiskReporter;

import dortanor2.DortaNorHelper;

import http.HttpRequestFactory;
import http.ResponseHolder;

import rallavia.handle.RiskResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class RiskRequestClient {
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    public static RiskRequestClient instance;
    /**
     * Selects the backend: 1 is beta, 3 is test, and 2 or any other value is release. It is read
     * each time a request is built, so a change affects only later requests.
     */
    public static int environment;

    /**
     * Never returns null: a failure while building the JSON leaves the empty string. A missing
     * cause is written as the text "null", so the exception key is present either way.
     */
    public static String buildErrorJson(RiskRequestClient client, RiskException riskException) {
        String string;
        string = "";
        try {
            JSONObject json = new JSONObject();
            json.put("httpCode", riskException.getHttpCode());
            json.put("message", riskException.getMessage());
            json.put("errorCode", riskException.getErrorCode());
            json.put("errorCodeStr", riskException.getErrorCodeStr());
            json.put("exception", riskException.getException() == null ? "null" : riskException.getException().getMessage());
            string = json.toString();
        } catch (Throwable ignored) {
        }
        return string;
    }

    /**
     * The pipeline is JSON text, then UTF-8 bytes, then RiskReporter.aesCipher in encrypt mode,
     * then Base64. Any Throwable along the way yields "", which callers turn into an encryption
     * error through failIfEmpty.
     */
    public static String encodeBody(JSONObject params) {
        try {
            String encodeToString;
            String plainText = params.toString();
            String aesKey = "";
            Context context = JsonUtils.appContext;
            // The key is read from the string resource only when an app context is set and the
            // resource is non-empty; otherwise aesKey keeps its initial value.
            if (context != null && !TextUtils.isEmpty(context.getResources().getString(R.string.jdrhsdk_jdrhnet_aes_key))) {
                aesKey = context.getResources().getString(R.string.jdrhsdk_jdrhnet_aes_key);
            }
            byte[] aesCipher = RiskReporter.aesCipher(plainText.getBytes("UTF-8"), Cipher.ENCRYPT_MODE, aesKey.getBytes("UTF-8"));
            try {
                // URL_SAFE uses '-' and '_' in place of '+' and '/', NO_WRAP drops line breaks and
                // NO_PADDING drops trailing '=', so the text contains none of those characters.
                encodeToString = Base64.encodeToString(aesCipher, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (Throwable ignored) {
                // Rethrown so the outer catch turns an encoding failure into the same empty result
                // as a cipher failure.
                throw new UnsupportedEncodingException();
            }
            return encodeToString;
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Called when building a request throws. It reports code -1001, so the caller is answered even
     * though nothing was sent.
     */
    public static void failWithLocalError(InteractionModule riskCallback) {
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setMsg("本地系统代码异常");
        rallaViaHandleError.setCode(-1001);
        riskCallback.onFail(rallaViaHandleError);
    }

    /**
     * Returns true, after failing the callback with -2006, when encryption produced an empty body.
     * Callers return at once on true, so no request goes out without a body.
     */
    public static boolean failIfEmpty(String encodedBody, InteractionModule riskCallback) {
        if (!TextUtils.isEmpty(encodedBody)) {
            return false;
        }
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(-2006);
        rallaViaHandleError.setMsg("接口参数加密异常");
        riskCallback.onFail(rallaViaHandleError);
        return true;
    }

    /**
     * Example: environment 3 gives the test host, while 0, the value before anything sets it,
     * falls to the default and gives the same host as 2.
     */
    public static String getHost() {
        switch (environment) {
            case 1:
                return "beta-api.example";
            case 2:
                return "api.example";
            case 3:
                return "api.test.example";
            default:
                return "api.example";
        }
    }

    /**
     * Mirrors getHost, with case 2 sharing the default branch, so every value other than 1 and 3
     * is named release.
     */
    public static String getEnvName() {
        switch (environment) {
            case 1:
                return "beta";
            case 2:
            default:
                return "release";
            case 3:
                return "test";
        }
    }

    public static RiskRequestClient getInstance() {
        // The fast path reads the field without locking; the second check inside the class lock
        // stops two first callers from each creating an instance.
        RiskRequestClient riskRequestClient = instance;
        if (riskRequestClient != null) {
            return riskRequestClient;
        }
        synchronized (RiskRequestClient.class) {
            if (instance == null) {
                instance = new RiskRequestClient();
            }
            return instance;
        }
    }

    /**
     * Logs a failed call with the request params text when present and with the response JSON
     * carried inside the exception if any; each falls back to an empty string. Exceptions are
     * swallowed so that a logging problem does not reach the caller's failure path.
     */
    public final void reportFailure(int code, String msg, String api, NetworkParamsBridge networkParamsBridge, RiskException riskException) {
        try {
            String responseInfo = "";
            String requestInfo = networkParamsBridge.params != null ? networkParamsBridge.params.toString() : responseInfo;
            if (riskException.getResponse() != null && riskException.getResponse().json != null) {
                responseInfo = riskException.getResponse().json.toString();
            }
            reportLog(msg, code, api, requestInfo, responseInfo);
        } catch (Exception unused) {
        }
    }

    /**
     * Same as reportFailure, but for a completed response; a null JSON body, as in the -2003 case,
     * is logged as an empty response.
     */
    public final void reportSuccess(int code, String msg, String api, NetworkParamsBridge networkParamsBridge, ResponseHolder responseHolder) {
        try {
            String requestInfo = networkParamsBridge.params != null ? networkParamsBridge.params.toString() : "";
            reportLog(msg, code, api, requestInfo, responseHolder.json != null ? responseHolder.json.toString() : "");
        } catch (Exception unused) {
        }
    }

    /**
     * Null or empty strings are normalized to "" before sending, and the outcome is dropped
     * through NoopCallback. The callback in sendInvokeLog calls neither reportSuccess nor
     * reportFailure, so sending a log does not trigger another log.
     */
    public final void reportLog(String msg, int code, String api, String requestInfo, String responseInfo) {
        try {
            ClearCoreDataTask clearCoreDataTask = new ClearCoreDataTask();
            clearCoreDataTask.code = code;
            clearCoreDataTask.msg = TextUtils.isEmpty(msg) ? "" : msg;
            clearCoreDataTask.apiName = TextUtils.isEmpty(api) ? "" : api;
            clearCoreDataTask.requestInfo = TextUtils.isEmpty(requestInfo) ? "" : requestInfo;
            clearCoreDataTask.responseInfo = TextUtils.isEmpty(responseInfo) ? "" : responseInfo;
            sendInvokeLog(clearCoreDataTask, new NoopCallback());
        } catch (Exception unused) {
        }
    }

    /**
     * Uses RiskResponseHandler as its callback rather than one of the classes in this package.
     * forcehand is sent as the constant "0", and the request id goes under sessionId.
     */
    public final void requestDisposalCheck(ClearCoreDataTask clearCoreDataTask, RiskResultHandler dortaNorDelegate) {
        try {
            NetworkParamsBridge networkParamsBridge = new NetworkParamsBridge();
            networkParamsBridge.host = getHost();
            networkParamsBridge.functionId = "checkDisposal";
            networkParamsBridge.addParam("sdkClient", "android");
            networkParamsBridge.addParam("sdkVersion", "android_4.0.0");
            JSONObject json = new JSONObject();
            json.put("evEvent", clearCoreDataTask.getEvApi());
            json.put("source", clearCoreDataTask.getSource());
            json.put("evType", clearCoreDataTask.getEvType());
            json.put("forcehand", "0");
            json.put("eid", DortaNorHelper.getEid());
            json.put("pin", DortaNorHelper.getPin2());
            json.put("sessionId", clearCoreDataTask.getRequestId());
            Context context = JsonUtils.appContext;
            // The package name falls back to "" when no app context is set, here and in the other
            // builders.
            json.put("X-Referer-Package", context != null ? context.getPackageName() : "");
            String encodeBody = encodeBody(json);
            // On an empty body the delegate has already been failed with -2006, so this return is
            // the whole error path.
            if (failIfEmpty(encodeBody, dortaNorDelegate)) {
                return;
            }
            networkParamsBridge.addParam("enbody", encodeBody);
            DortaNorHelper.fillAppInfo(networkParamsBridge);
            networkParamsBridge.setCallback(new RiskResponseHandler(this, dortaNorDelegate, clearCoreDataTask, networkParamsBridge));
            HttpRequestFactory.createDispatcher().enqueue(networkParamsBridge);
        } catch (Exception e) {
            e.printStackTrace();
            failWithLocalError(dortaNorDelegate);
        }
    }

    /**
     * Local failures, -2006 or -1001, are reported to sampleCallback, while the network outcome is
     * handled by CheckSampleCallback.
     */
    public final void requestSampleCheck(ClearCoreDataTask clearCoreDataTask, InteractionModule sampleCallback) {
        try {
            NetworkParamsBridge networkParamsBridge = new NetworkParamsBridge();
            networkParamsBridge.host = getHost();
            networkParamsBridge.functionId = "checkSample";
            networkParamsBridge.addParam("sdkClient", "android");
            networkParamsBridge.addParam("sdkVersion", "android_4.0.0");
            JSONObject json = new JSONObject();
            json.put("requestId", clearCoreDataTask.getRequestId());
            json.put("evApi", clearCoreDataTask.getEvApi());
            json.put("evType", clearCoreDataTask.getEvType());
            String str = "";
            // token and endType go in as "" when null or empty, so both keys are present in every
            // body.
            json.put("token", TextUtils.isEmpty(clearCoreDataTask.token) ? str : clearCoreDataTask.token);
            json.put("eid", DortaNorHelper.getEid());
            json.put("pin", DortaNorHelper.getPin2());
            Context context = JsonUtils.appContext;
            json.put("X-Referer-Package", context != null ? context.getPackageName() : str);
            json.put("endType", !TextUtils.isEmpty(clearCoreDataTask.endType) ? clearCoreDataTask.endType : str);
            json.put("source", clearCoreDataTask.getSource());
            String encodeBody = encodeBody(json);
            if (failIfEmpty(encodeBody, sampleCallback)) {
                return;
            }
            networkParamsBridge.addParam("enbody", encodeBody);
            DortaNorHelper.fillAppInfo(networkParamsBridge);
            networkParamsBridge.setCallback(new CheckSampleCallback(this, sampleCallback, networkParamsBridge));
            HttpRequestFactory.createDispatcher().enqueue(networkParamsBridge);
        } catch (Exception e) {
            e.printStackTrace();
            failWithLocalError(sampleCallback);
        }
    }

    public final void requestTokenCheck(ClearCoreDataTask clearCoreDataTask, RiskDispatcher dispatcher) {
        try {
            NetworkParamsBridge networkParamsBridge = new NetworkParamsBridge();
            networkParamsBridge.host = getHost();
            networkParamsBridge.functionId = "checkToken";
            networkParamsBridge.addParam("sdkClient", "android");
            networkParamsBridge.addParam("sdkVersion", "android_4.0.0");
            JSONObject json = new JSONObject();
            json.put("requestId", clearCoreDataTask.getRequestId());
            json.put("evApi", clearCoreDataTask.getEvApi());
            json.put("evType", clearCoreDataTask.getEvType());
            json.put("sid", TextUtils.isEmpty(clearCoreDataTask.sid) ? "" : clearCoreDataTask.sid);
            // Unlike the sample check, the token is URL-encoded before it is placed in the JSON;
            // for example, "a+b c" becomes "a%2Bb+c". If the encoding call throws, the catch below
            // answers with -1001.
            json.put("token", URLEncoder.encode(TextUtils.isEmpty(clearCoreDataTask.token) ? "" : clearCoreDataTask.token, "UTF-8"));
            json.put("shshshfpb", DortaNorHelper.getJmafinger());
            json.put("eid", DortaNorHelper.getEid());
            json.put("pin", DortaNorHelper.getPin2());
            // sid above and evSid here both default to "" when unset.
            json.put("evSid", !TextUtils.isEmpty(clearCoreDataTask.evSid) ? clearCoreDataTask.evSid : "");
            json.put("source", clearCoreDataTask.getSource());
            String encodeBody = encodeBody(json);
            if (failIfEmpty(encodeBody, dispatcher)) {
                return;
            }
            networkParamsBridge.addParam("enbody", encodeBody);
            DortaNorHelper.fillAppInfo(networkParamsBridge);
            // A new callback is bound to this request, so the dispatcher and the logged parameters
            // belong to the call that produced the response.
            networkParamsBridge.setCallback(new CheckTokenCallback(this, dispatcher, networkParamsBridge));
            HttpRequestFactory.createDispatcher().enqueue(networkParamsBridge);
        } catch (Exception e) {
            e.printStackTrace();
            failWithLocalError(dispatcher);
        }
    }

    /**
     * The createSid body carries no pin or token; its answer is the data string that
     * CreateSidCallback requires to be non-empty.
     */
    public final void requestSid(ClearCoreDataTask clearCoreDataTask, RiskCallback riskCallback) {
        try {
            NetworkParamsBridge networkParamsBridge = new NetworkParamsBridge();
            networkParamsBridge.host = getHost();
            networkParamsBridge.functionId = "createSid";
            networkParamsBridge.addParam("sdkClient", "android");
            networkParamsBridge.addParam("sdkVersion", "android_4.0.0");
            JSONObject json = new JSONObject();
            json.put("requestId", clearCoreDataTask.getRequestId());
            json.put("evApi", clearCoreDataTask.getEvApi());
            json.put("evType", clearCoreDataTask.getEvType());
            json.put("shshshfpb", DortaNorHelper.getJmafinger());
            json.put("eid", DortaNorHelper.getEid());
            Context context = JsonUtils.appContext;
            json.put("X-Referer-Package", context != null ? context.getPackageName() : "");
            json.put("evSid", !TextUtils.isEmpty(clearCoreDataTask.evSid) ? clearCoreDataTask.evSid : "");
            json.put("source", clearCoreDataTask.getSource());
            String encodeBody = encodeBody(json);
            if (failIfEmpty(encodeBody, riskCallback)) {
                return;
            }
            networkParamsBridge.addParam("enbody", encodeBody);
            DortaNorHelper.fillAppInfo(networkParamsBridge);
            networkParamsBridge.setCallback(new CreateSidCallback(this, riskCallback, networkParamsBridge));
            HttpRequestFactory.createDispatcher().enqueue(networkParamsBridge);
        } catch (Exception e) {
            e.printStackTrace();
            failWithLocalError(riskCallback);
        }
    }

    /**
     * Sends one invoke-log entry. The body combines the code, msg, requestInfo and responseInfo
     * filled in by reportLog with the identifiers the checks send. evApi appears twice, as evApi
     * and apikey, and the request id is sent as rpid.
     */
    public final void sendInvokeLog(ClearCoreDataTask clearCoreDataTask, InteractionModule riskCallback) {
        try {
            NetworkParamsBridge networkParamsBridge = new NetworkParamsBridge();
            networkParamsBridge.host = getHost();
            networkParamsBridge.functionId = "reportInvokeLog";
            networkParamsBridge.addParam("sdkClient", "android");
            networkParamsBridge.addParam("sdkVersion", "android_4.0.0");
            JSONObject json = new JSONObject();
            json.put("code", clearCoreDataTask.code);
            json.put("msg", clearCoreDataTask.msg);
            json.put("evApi", clearCoreDataTask.getEvApi());
            json.put("requestInfo", clearCoreDataTask.requestInfo);
            json.put("responseInfo", clearCoreDataTask.responseInfo);
            Context context = JsonUtils.appContext;
            json.put("package", context != null ? context.getPackageName() : "");
            json.put("localVersion", "4.7.9");
            json.put("version", "2");
            json.put("rpid", clearCoreDataTask.getRequestId());
            json.put("evType", clearCoreDataTask.getEvType());
            json.put("source", clearCoreDataTask.getSource());
            json.put("apikey", clearCoreDataTask.getEvApi());
            json.put("eid", DortaNorHelper.getEid());
            // The current time in milliseconds is sent as a decimal string rather than as a
            // number.
            json.put("reportTime", "" + System.currentTimeMillis());
            json.put("pageName", DortaNorHelper.tag);
            json.put("eventId", TextUtils.isEmpty(clearCoreDataTask.eventId) ? "" : clearCoreDataTask.eventId);
            json.put("hcode", !TextUtils.isEmpty(clearCoreDataTask.hcode) ? clearCoreDataTask.hcode : "");
            String encodeBody = encodeBody(json);
            if (failIfEmpty(encodeBody, riskCallback)) {
                return;
            }
            networkParamsBridge.addParam("enbody", encodeBody);
            DortaNorHelper.fillAppInfo(networkParamsBridge);

            // This local class captures riskCallback and reports only to RiskReporter and that
            // callback.
            final class ReportCallback implements com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.Token,
                    com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnResultCallback,
                    com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnErrorCallback {
                @Override
                public final void onResult(RiskException riskException) {
                    int code = riskException.getHttpCode();
                    // If that value is 200, getErrorCode() is logged in its place.
                    RiskReporter.reportRequest("reportInvokeLog", "network_anomaly", androidx.appcompat.view.menu.b_2.c(code == 200 ? riskException.getErrorCode() : code, ""), buildErrorJson(RiskRequestClient.this, riskException));
                    InteractionModule callback = riskCallback;
                    RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
                    rallaViaHandleError.setCode(riskException.getErrorCode());
                    rallaViaHandleError.setMsg(riskException.getMessage());
                    // The callback gets the exception's own error code and message, not the HTTP
                    // status logged above.
                    callback.onFail(rallaViaHandleError);
                }

                @Override
                public final void onError(ResponseHolder responseHolder) {
                    String desc;
                    String result;
                    String resultCode;
                    InteractionModule callback = riskCallback;
                    JSONObject json = responseHolder.json;
                    // Any parsed body counts as success, whatever its code. The three result
                    // strings are set in each branch, so the single reportRequest call after the
                    // if covers both cases.
                    if (json != null) {
                        RiskResult riskResult = new RiskResult();
                        riskResult.code = json.optInt("code");
                        riskResult.msg = json.optString("msg");
                        riskResult.data = json.optString("data");
                        callback.onSuccess(riskResult);
                        resultCode = "0";
                        result = "success";
                        desc = "成功";
                    } else {
                        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
                        rallaViaHandleError.setCode(-2003);
                        rallaViaHandleError.setMsg("接口返回数据格式异常");
                        callback.onFail(rallaViaHandleError);
                        resultCode = "-11004";
                        result = "data_parsing_exception";
                        desc = "response解析异常";
                    }
                    RiskReporter.reportRequest("reportInvokeLog", result, resultCode, desc);
                }
            }

            networkParamsBridge.setCallback(new ReportCallback());
            HttpRequestFactory.createDispatcher().enqueue(networkParamsBridge);
        } catch (Exception e) {
            e.printStackTrace();
            // When the call comes from reportLog, this -1001 reaches NoopCallback, so such
            // failures go unnoticed apart from the printed stack trace.
            failWithLocalError(riskCallback);
        }
    }
}
