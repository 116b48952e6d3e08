/*
 * Sends risk-control requests to gateway function ids and to a config endpoint, then acts on the
 * replies. The bypass, bypassinfo and getInfo methods each build a JMAHttpRequest with app, key
 * and token params and attach a listener. They pass it to sendRequest, which hands it to the HTTP
 * helper held in SdkGlobalContext or fails the listener directly. Listener callbacks queue their
 * work on TaskExecutor, where replies are parsed and failures are sent through ErrorReporter.
 * getConfig instead posts a URL-encoded JSON body through HttpReporter, and a good reply is
 * decrypted and may update SecurityConfig and the endAI rules. Every request reads its token from
 * TokenStore, and bypassinfo replaces that token when a reply carries a new one.
 */
package com.jd.stat.http;

import android.os.Build;
import android.text.TextUtils;

import com.jd.stat.common.AppInfoUtils2;
import com.jd.stat.common.JdKeyProvider;
import com.jd.stat.common.callback.DataCallback;
import com.jd.stat.common.utils.BaseParamUtils;
import com.jd.stat.common.utils.CryptoUtils2;
import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.PreferenceUtils;
import com.jd.stat.network.NetworkException;
import com.jd.stat.network.TaskExecutor;
import com.jd.stat.network.HttpReporter;
import com.jd.stat.network.HttpResponse2;
import com.jd.stat.network.ResponseCallback;
import com.jd.stat.security.ErrorReporter;
import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.SecurityConfig;
import com.jd.stat.security.TokenStore;
import com.jd.stat.security.jma.JMA;
import com.jd.stat.security.jma.send.FixedInfoReporter;
import com.jd.stat.security.jma.send.SendUrlProvider;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as one process-wide instance from getInstance; it has no instance fields, so all per-call
 * state lives in each JMAHttpRequest or HttpReporter and its listener.
 */
public class JMAHttpManager {

    private static final String TAG = "JDMob.Security.Http";

    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    private static JMAHttpManager mInstance;


    /**
     * Returns the cached instance without locking once set; otherwise it takes the class lock and
     * checks for null again, so only the first thread to enter the lock creates the instance.
     */
    public static JMAHttpManager getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (JMAHttpManager.class) {
            if (mInstance == null) {
                mInstance = new JMAHttpManager();
            }
        }
        return mInstance;
    }


    public void dataReport(String chdata, String jdkey) {
    }
    /**
     * Forwards a caller's JSONArray to the wsgw_bypass function id. functionId is not sent and
     * only labels log lines and error reports. An exception while building the request is logged
     * and swallowed, so the caller gets no signal of failure.
     */
    public void bypass(String functionId, JSONArray body) {
        try {
            JMAHttpRequest httpRequest = new JMAHttpRequest();
            httpRequest.setFunctionId("wsgw_bypass");
            httpRequest.putParam("appname", AppInfoUtils2.getAppName(SdkGlobalContext.context));
            httpRequest.putParam("appid", SdkGlobalContext.getExtraId());
            httpRequest.putParam("client", "android");
            httpRequest.putParam("jdkey", JdKeyProvider.getJdKey());
            httpRequest.putParam("body", body);
            httpRequest.putParam("whwswswws", TokenStore.getInstance(SdkGlobalContext.context).getToken());

            httpRequest.setResponseListener(new JMAHttpRequest.ResponseListener() {
                @Override
                public void onError(JMAHttpError e) {
                    // Both callbacks queue their work on TaskExecutor instead of running it inside
                    // the helper's callback.
                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_bypass " + functionId + " onError code=" + e.code + " msg=" + e.message);
                        ErrorReporter.report("wsgw_bypass", "network_anomaly", functionId, e.code + "", e.message);
                    });

                }

                @Override
                public void onEnd(JMAHttpResponse endResult) {

                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_bypass " + functionId + " onEnd response=" + endResult.getResponseStr());
                        String errMsg;
                        JSONObject tmpJSONObject = null;
                        try {
                            tmpJSONObject = new JSONObject(endResult.getResponseStr());

                            // Success means a code field equal to the string "0". For example,
                            // {"code":1} yields optString "1" and is reported as -11004, a missing
                            // code yields "" and is also -11004, and a body that is not JSON
                            // throws into the -11002 branch.
                            if (!"0".equals(tmpJSONObject.optString("code"))) {
                                errMsg = "response解析后格式异常";
                                ErrorReporter.report("wsgw_bypass","data_parsing_exception", functionId, "-11004", errMsg);
                            }

                        } catch (Throwable e) {
                            errMsg = "response解析报错:" + e.getMessage();
                            ErrorReporter.report("wsgw_bypass","data_parsing_exception", functionId, "-11002", errMsg);
                            Logger2.logThrowable(TAG, e);
                        }
                    });

                }

            });

            sendRequest(httpRequest);
        } catch (Exception e) {
            Logger2.debug(TAG, "wsgw_bypass " + functionId + " Exception msg=" + e.getMessage());
        }

    }

    /**
     * Unlike bypass, this wraps the body with BaseParamUtils.buildParams and puts functionId
     * inside it, so the server learns which kind of data was sent. fixeinfoData is used only on a
     * network error, to cache a failed fixedinfo payload.
     */
    public void bypassinfo(String functionId, JSONObject body, String fixeinfoData) {
        try {
            JMAHttpRequest httpRequest = new JMAHttpRequest();
            httpRequest.setFunctionId("wsgw_bypassinfo");
            JSONObject params = BaseParamUtils.buildParams(SdkGlobalContext.context, body);
            params.put("functionId", functionId);
            params.put("sdkversion", "5.1.5");
            httpRequest.putParam("appname", AppInfoUtils2.getAppName(SdkGlobalContext.context));
            httpRequest.putParam("jdkey", JdKeyProvider.getJdKey());
            httpRequest.putParam("appid", SdkGlobalContext.getExtraId());
            httpRequest.putParam("client", "android");
            httpRequest.putParam("whwswswws", TokenStore.getInstance(SdkGlobalContext.context).getToken());
            httpRequest.putParam("body", params);
            httpRequest.putParam("sdkversion", "5.1.5");
            httpRequest.putParam("appname", AppInfoUtils2.getAppName(SdkGlobalContext.context));
            httpRequest.putParam("clientversion", AppInfoUtils2.getVersionName(SdkGlobalContext.context));
            httpRequest.setResponseListener(new JMAHttpRequest.ResponseListener() {
                @Override
                public void onError(JMAHttpError e) {
                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_bypassinfo " + functionId + " onError code=" + e.code + " msg=" + e.message);
                        ErrorReporter.report("wsgw_bypassinfo", "network_anomaly", functionId, e.code + "", e.message);
                        // Only a fixedinfo upload is cached, and only on a network error. A reply
                        // that arrives but fails to parse is reported and not cached.
                        if ("fixedinfo".equals(functionId)) {
                            FixedInfoReporter.cacheFailedData(fixeinfoData);
                        }
                    });
                }

                @Override
                public void onEnd(JMAHttpResponse endResult) {


                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_bypassinfo " + functionId + " onEnd response=" + endResult.getResponseStr());
                        String errMsg;
                        JSONObject tmpJSONObject = null;
                        try {
                            tmpJSONObject = new JSONObject(endResult.getResponseStr());

                            // A reply counts as valid only when it carries a non-empty whwswswws
                            // token, which then replaces the stored one. A reply such as
                            // {"code":"0"} with no token is reported as -11004 and leaves the old
                            // token in place.
                            if (!TextUtils.isEmpty(tmpJSONObject.optString("whwswswws"))) {
                                TokenStore.getInstance(SdkGlobalContext.context).saveToken(tmpJSONObject.optString("whwswswws"));

                            } else {
                                errMsg = "response解析后格式异常";
                                ErrorReporter.report("wsgw_bypassinfo","data_parsing_exception", functionId, "-11004", errMsg);
                            }

                        } catch (Throwable e) {
                            errMsg = "response解析报错:" + e.getMessage();
                            ErrorReporter.report("wsgw_bypassinfo","data_parsing_exception", functionId, "-11002", errMsg);
                            Logger2.logThrowable(TAG, e);
                        }

                    });
                }

            });
            sendRequest(httpRequest);
        } catch (Exception e) {
            Logger2.debug(TAG, "wsgw_bypassinfo " + functionId + " Exception msg=" + e.getMessage());
        }

    }

    public void disposalReport(JSONObject body) {
    }

    public void disposalReportNoColor(String jdKey, JSONObject data) {
    }

    public void endAiReport(JSONArray scens, DataCallback<Integer, Throwable> callback) {
    }

    public void getCustomCtrl(JSONArray tkApps) {
    }

    public void getConfig(final JSONArray scenes) {
        try {
            if (scenes == null || scenes.length() == 0) { // scenes cannot be empty.
                Logger2.debug(TAG, "getConfig scenes is empty");
                return;
            }
            // Anonymous HttpReporter bound to the config URL; its buildBody supplies the form body
            // when send runs.
            HttpReporter sender = new HttpReporter(SendUrlProvider.getConfigUrl()) {
                @Override
                public String buildBody() {
                    try {
                        JSONObject uploads = new JSONObject();
                        uploads.put("udid", SdkGlobalContext.getExtUniqueId());
                        uploads.put("osversion", Build.VERSION.RELEASE);
                        uploads.put("scenes", scenes);
                        uploads.put("appid", SdkGlobalContext.getExtraId());
                        uploads.put("jdkey", JdKeyProvider.getJdKey());
                        uploads.put("appname", AppInfoUtils2.getAppName(SdkGlobalContext.context));
                        uploads.put("brand", BaseInfoForThird.getDeviceBrand("com/jd/stat/http/JMAHttpManager$d.a"));
                        uploads.put("whwswswws", TokenStore.getInstance(SdkGlobalContext.context).getToken());
                        uploads.put("sdkversion", "5.1.5");
                        uploads.put("clientversion", AppInfoUtils2.getVersionName(SdkGlobalContext.context));
                        uploads.put("appPackage", AppInfoUtils2.getPackageName(SdkGlobalContext.context));
                        uploads.put("client", "android");
                        uploads.put("model", BaseInfoForThird.getDeviceModel("com/jd/stat/http/JMAHttpManager$d.a"));
                        uploads.put("build", AppInfoUtils2.getVersionCode(SdkGlobalContext.context) + "");

                        // The whole JSON goes out as a single form field. For example, {"a":"b c"}
                        // becomes content=%7B%22a%22%3A%22b+c%22%7D.
                        String enData = "content=" + URLEncoder.encode(uploads.toString(), "UTF-8");
                        return enData;
                    } catch (Throwable t) {
                        Logger2.logThrowable(TAG, t);
                    }

                    // Reached only when building or encoding threw, so HttpReporter then receives
                    // a null body.
                    return null;
                }
            };

            sender.setCallback(new ResponseCallback() {
                @Override
                public void onError(NetworkException e) {
                    Logger2.debug(TAG, "getConfig onError code=" + e.getErrorCode() + " msg=" + e.getReportExceptInfo());
                    ErrorReporter.report("getConfig", "network_anomaly", "", e.getErrorCode() + "", e.getReportExceptInfo());
                }

                @Override
                public void onResponse(HttpResponse2 response) {
                    try {
                        Logger2.debug(TAG, "getConfig onResponse response=" + response.getBodyString());
                        JSONObject tmpObj = response.getJsonBody();
                        String errMsg;
                        // Only code "0" is processed further. An empty or absent data field under
                        // code "0" updates nothing and reports nothing.
                        if ("0".equals(tmpObj.optString("code"))) {
                            String data = tmpObj.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // The data field arrives encrypted. If the decrypted text is not
                                // JSON, the constructor below throws and the reply is reported as
                                // -11002.
                                String decryptData = CryptoUtils2.decrypt(data);
                                Logger2.debug(TAG, "getConfig onResponse decryptData=" + decryptData);
                                JSONObject newTmpObj = new JSONObject(decryptData);

                                // Each section is applied only when it is present and its own
                                // subCode is "0", so appConfig and endAI update independently. The
                                // object handed to updateConfig is the appConfig nested inside the
                                // appConfig section.
                                JSONObject configInfo = newTmpObj.optJSONObject("appConfig");
                                if (configInfo != null) {
                                    if ("0".equals(configInfo.optString("subCode"))) {
                                        SecurityConfig.getInstance().updateConfig(configInfo.optJSONObject("appConfig"));
                                    }
                                }
                                JSONObject endAI = newTmpObj.optJSONObject("endAI");
                                if (endAI != null) {
                                    if ("0".equals(endAI.optString("subCode"))) {
                                        refreshEndAI(endAI);
                                    }
                                }

                            }

                        } else {
                            errMsg = "response解析后格式异常";
                            ErrorReporter.report("getConfig","data_parsing_exception", "", "-11004", errMsg);
                        }

                    } catch (Throwable e) {
                        String errMsg = "response解析报错:" + e.getMessage();
                        ErrorReporter.report("getConfig","data_parsing_exception", "", "-11002", errMsg);
                        Logger2.logThrowable(TAG, e);
                    }
                }
            });
            // eid and wskey are added as separate params through addParam, outside the encoded
            // content body, and both are set before send.
            sender.addParam("eid", SdkGlobalContext.getEid());
            sender.addParam("wskey", SdkGlobalContext.getWsKey());
            sender.send();
        } catch (Throwable t) {
            Logger2.debug(TAG, "getConfig Exception msg=" + t.getMessage());
        }
    }

    /**
     * Requests the alterationinfo and fixedinfo datasets. The callback may be null. A network
     * error is reported and calls onFailed(104). A reply that parses as JSON goes to onSuccess as
     * is, with no code check. A reply that fails to parse is only reported, and the callback is
     * not called.
     */
    public void getInfo(JSONObject body, DataCallback<JSONObject, Integer> callback) {
        try {
            JMAHttpRequest httpRequest = new JMAHttpRequest();
            httpRequest.setFunctionId("wsgw_getinfo");
            httpRequest.putParam("appname", AppInfoUtils2.getAppName(SdkGlobalContext.context));
            httpRequest.putParam("whwswswws", TokenStore.getInstance(SdkGlobalContext.context).getToken());
            httpRequest.putParam("jdkey", JdKeyProvider.getJdKey());
            httpRequest.putParam("installtionid", SdkGlobalContext.getInstallationId());
            httpRequest.putParam("appid", SdkGlobalContext.getExtraId());
            JSONArray dataSets = new JSONArray();
            dataSets.put("alterationinfo");
            dataSets.put("fixedinfo");
            httpRequest.putParam("dataset", dataSets);
            httpRequest.putParam("sdkversion", "5.1.5");
            httpRequest.putParam("clientversion", AppInfoUtils2.getVersionName(SdkGlobalContext.context));
            httpRequest.putParam("client", "android");
            httpRequest.putParam("body", body);

            httpRequest.setResponseListener(new JMAHttpRequest.ResponseListener() {
                @Override
                public void onError(JMAHttpError e) {
                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_getinfo onError code=" + e.code + " msg=" + e.message);
                        ErrorReporter.report("wsgw_getinfo", "network_anomaly", "", e.code + "", e.message);
                        if (callback != null) {
                            callback.onFailed(104);
                        }
                    });

                }

                @Override
                public void onEnd(JMAHttpResponse endResult) {

                    TaskExecutor.getInstance().execute(() -> {
                        Logger2.debug(TAG, "wsgw_getinfo onEnd response=" + endResult.getResponseStr());
                        JSONObject tmpJSONObject = null;
                        try {
                            tmpJSONObject = new JSONObject(endResult.getResponseStr());
                            if (callback != null) {
                                callback.onSuccess(tmpJSONObject);
                            }
                        } catch (Throwable e) {
                            String errMsg = "response解析报错:" + e.getMessage();
                            ErrorReporter.report("wsgw_getinfo","data_parsing_exception", "", "-11002", errMsg);
                            Logger2.logThrowable(TAG, e);
                        }
                    });
                }

            });
            sendRequest(httpRequest);
        } catch (Exception e) {
            Logger2.debug(TAG, "wsgw_getinfo Exception msg=" + e.getMessage());
        }
    }



    /**
     * The one delivery path for the JMAHttpRequest calls above. A null request is ignored. With no
     * helper the listener gets -1002, and if the helper throws it gets -1001 with the exception
     * message. In both cases onError runs on the caller's thread before the listener queues it on
     * TaskExecutor.
     */
    public void sendRequest(JMAHttpRequest request) {
        if (request == null) {
            return;
        }
        try {
            if (SdkGlobalContext.getHttpHelper() != null) {
                SdkGlobalContext.getHttpHelper().request(request);
            } else {
                if (request.getResponseListener() != null) {
                    request.getResponseListener().onError(new JMAHttpError(-1002, "httpHelper is null"));
                }
            }
        } catch (Exception e) {
            if (request.getResponseListener() != null) {
                request.getResponseListener().onError(new JMAHttpError(-1001, e.getMessage()));
            }
        }

    }


    /**
     * Applies an endAI section from getConfig. It records the current version, merges the section
     * through JMA.refreshRule, then persists the section.
     */
    private void refreshEndAI(JSONObject endAI) {

        if (endAI == null) {
            return;
        }

        // 在合并前将老的endAI version存起来
        try {
            JMA.setEndAIVersion(JMA.getEndAIVersion());
            // 合并，并加载到内存
            JMA.refreshRule(endAI);

            // store into local
            Logger2.debug(TAG, "config_endAI put endAIStr=" + endAI);
            // The stored value is the raw endAI section from this reply, encrypted, under
            // config_endAI, not the merged rule set. Any throwable from the version call, the
            // merge or the write is logged and dropped, so a failing refreshRule skips the write.
            String enData = CryptoUtils2.encrypt(endAI.toString());
            Logger2.debug(TAG, "config_endAI put enData=" + enData);
            PreferenceUtils.putString("config_endAI", enData);

        } catch (Throwable e) {
            Logger2.error(TAG, "refreshEndAI exception:"+ e);
        }


    }


    /**
     * False when no helper is registered; otherwise it defers to the helper's own isEnable.
     */
    public boolean isEnable() {
        return SdkGlobalContext.getHttpHelper() != null && SdkGlobalContext.getHttpHelper().isEnable();
    }
}
