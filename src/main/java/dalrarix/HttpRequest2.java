/*
 * Sends one signed POST form to the configured API endpoint, optionally encrypting selected
 * fields, and passes the JSON result to a fetcher callback and a config listener. run calls
 * dispatchResult, which calls executeWithRetry, which calls sendRequest one to three times.
 * sendRequest builds its form from buildParams and leaves the response headers and text in
 * instance fields that the later steps read. It retries at most once after a stale-timestamp
 * reply, which also updates the shared clock offset, and once more without encryption after a
 * decryption-failure reply.
 */
package dalrarix;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;
import com.weltetia.lib.light_http_toolkit.util.Supplier;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import configsupport.ConfigListener;

import encryption.FieldEncryptor;
import encryption.RetryState;

import app.http2.HttpSupport;

import httputil.ByteEncoder;
import httputil.ServerTime;
import httputil.ServerTime.ServerTimeHolder;
import httputil.SignatureUtil;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import lanvalor.SafeCallbacks;
import lanvalor.LanvaLorHelper;

import utils.PrefsHolder;
import utils.StringUtil;

public final class HttpRequest2 implements Runnable {
    /**
     * After each sendRequest, maps each response header name to its values joined by ";".
     * fixTimeFromHeaders reads this map.
     */
    public HashMap<String, String> headers;
    public Logger logger;

    public app.http2.RequestConfig client;
    public String url;
    public String requestUrl;
    public String functionId;
    public String appId;
    public String secret;
    public String sdkVersion;
    public String clientType;
    public HashMap<String, String> customParams;
    public String body;
    public SafeCallbacks.RequestCallback2 callback;

    /**
     * Body of the most recent response, or null when it had no body.
     */
    public String responseText;
    /**
     * Shared with every request from the same factory. Its failCount counts decryption failures,
     * and the factory stops encrypting once it reaches 3.
     */
    public RetryState encryptor;
    public boolean encrypt;

    /**
     * Set after a time-fix retry so that the stale-timestamp retry happens at most once per
     * instance.
     */
    public boolean timeFixed;

    @Override
    public final void run() {
        dispatchResult();
    }

    /**
     * Header names are matched case-insensitively. The offset is updated only when the message is
     * exactly "stale" and a millis header is present. Otherwise it returns false and nothing
     * changes.
     */
    public final boolean fixTimeFromHeaders() {
        String message = null;
        String sign = null;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("X-API-Sign-Message".equalsIgnoreCase(entry.getKey())) {
                message = entry.getValue();
                logger.d("header - X-API-Sign-Message : " + message);
            } else if ("X-API-Sign-Millis".equalsIgnoreCase(entry.getKey())) {
                sign = entry.getValue();
                logger.d("header - X-API-Sign-Millis : " + sign);
            }
        }
        if ("stale".equals(message) && sign != null) {
            // The offset is server millis minus local millis. For example, a server value of
            // 1,000,500 and a local value of 1,000,000 give 500, so buildParams then sends t =
            // local time + 500. A non-numeric header throws NumberFormatException, which ends up
            // in dispatchResult's outer catch.
            long timeFix = Long.parseLong(sign) - System.currentTimeMillis();
            logger.d("timeFix: " + timeFix);
            ServerTimeHolder.instance.offset = timeFix;
            // The preferences object is created lazily on first use and kept in a static field, so
            // the stored offset is written to the same file every time.
            if (PrefsHolder.prefs == null) {
                PrefsHolder.prefs = HttpSupport.application.getSharedPreferences("dalraRixToolkit", Context.MODE_PRIVATE);
            }
            PrefsHolder.prefs.edit().putLong("timeFix", timeFix).apply();
            return true;
        }
        return false;
    }

    /**
     * Reports success only when the JSON "code" is "0". Any other code, or a parse failure,
     * reaches cb.onError. Network and other exceptions from executeWithRetry are caught below, so
     * none escape run.
     */
    public final void dispatchResult() {
        IConfigFetcherCallBack cb = null;
        JSONObject result = null;
        try {
            String apiResult = executeWithRetry();

            if (callback != null) {
                cb = callback.fetcherCallback;
                try {
                    result = new JSONObject(apiResult);
                    // optString also turns a numeric 0 into "0", so a string code and a number
                    // code are both accepted.
                    boolean ok = TextUtils.equals(result.optString("code"), "0");
                    if (cb != null) {
                        if (ok) {
                            cb.onSuccess(result);
                        } else {
                            cb.onError(new Exception("request failed, code: " + result.optString("code")));
                        }
                    }

                    // The listener hears the outcome in both the success and the error case. When
                    // JSON parsing fails, control jumps to the catch and the listener is not
                    // called.
                    ConfigListener listener = callback.owner.configRequestListener;
                    if (listener != null) {
                        listener.onRequestResult(ok, functionId);
                    }
                } catch (Exception e) {
                    LanvaLorHelper.logger.e(e);
                    if (cb != null) {
                        cb.onError(e);
                    }
                }
            }

        } catch (Exception e) {
            if (logger.isEnableLog()) {
                String errInfo = "<--- " + e.getClass().getSimpleName() + " occur during visit url [" + url + "], msg：" + e.getMessage();
                // IOExceptions are logged without a stack trace, and all other exceptions are
                // logged with one.
                if (e instanceof IOException) logger.e(errInfo);
                else logger.e(errInfo, e);
            }

            if (callback != null) {
                cb = callback.fetcherCallback;
                if (cb != null) {
                    cb.onError(e);
                }

                LanvaLorHelper.logger.e("JDMobileConfig", "request onError", e);
            }
        }
    }

    /**
     * Throws IOException on an empty url. HTTP error statuses do not throw, so their body is still
     * read into responseText.
     */
    public final void sendRequest() throws IOException {
        Map<String, String> form;

        if (TextUtils.isEmpty(url)) {
            throw new IOException("the request url is empty");
        }

        requestUrl = new String(url.toCharArray());
        // The query string carries only functionId. For example, a url ending in "/api" with
        // functionId "abc" becomes "/api?functionId=abc".
        requestUrl = requestUrl + "?" + "functionId" + '=' + functionId;

        // encrypt can be cleared between calls by executeWithRetry, so a retry after a decryption
        // failure takes the plain branch below.
        if (encrypt) {
            FieldEncryptor fieldEncryptor = encryptor.fieldEncryptor;
            Map<String, String> params = buildParams();
            String secret = this.secret;
            form = new LinkedHashMap<>();
            RequestConfig config = fieldEncryptor.config;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (config.encryptedFields == null) {
                    config.encryptedFields = com.weltetia.lib.light_http_toolkit.encrypt.DefaultEncryptedFields.FIELDS;
                }
                // fields on the encrypted list are sent encrypted, the rest as they are
                if (config.encryptedFields.contains(entry.getKey())) {
                    String value = entry.getValue();
                    if (value == null) {
                        if (config.logger == null) {
                            config.logger = new Logger();
                        }
                        config.logger.e("field " + entry.getKey() + " is null");
                        // A null value of an encrypted field is replaced by an empty string so
                        // that it can still be converted to bytes and encrypted.
                        value = "";
                    }
                    form.put(entry.getKey(), ByteEncoder.encode(ByteEncoder.encrypt(value.getBytes())));
                    continue;
                }
                form.put(entry.getKey(), entry.getValue());
            }
            // This step runs after the loop, so cryptoVersion replaces the plain sdkVersion from
            // buildParams. The signature comes last so that it is computed over every other field
            // in the form.
            form.put("sdkVersion", config.cryptoVersion);
            form.put("sign", SignatureUtil.sign(form, secret));
        } else {
            form = buildParams();

            form.put("sign", SignatureUtil.sign(form, secret));
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();

            // Null or empty values are left out of the posted body.
            if (!TextUtils.isEmpty(val)) {
                builder.add(key, val);
            }
        }

        FormBody body = builder.build();

        Request.Builder rb = new Request.Builder();
        Request request = rb.url(requestUrl)
                .post(body)
                .build();

        if (logger.isEnableLog()) {
            StringBuilder bodyContent = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                try {
                    bodyContent.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        bodyContent.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    bodyContent.append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The form always holds at least "sign", so a trailing "&" exists to remove.
            bodyContent.deleteCharAt(bodyContent.length() - 1);

            logger.i("POST[" + functionId + "] ---> " + requestUrl + " > " + bodyContent.toString());
        }

        // Try-with-resources closes the response even if reading the body throws.
        try (Response response = HttpSupport.getHttpClient().newCall(request).execute()) {
            // Clearing first means the headers from an earlier attempt cannot be mistaken for this
            // response's headers.
            headers.clear();
            for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                String value = TextUtils.join(";", entry.getValue());
                headers.put(entry.getKey(), value);
            }

            // The reset makes a response without a body yield null rather than the previous
            // attempt's text.
            responseText = null;

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseText = responseBody.string();
            }
        }
    }

    /**
     * The order matters. The time-fix check runs first, so the decryption check below looks at the
     * latest response. Each kind of retry happens at most once per instance.
     */
    public final String executeWithRetry() throws IOException {
        Logger logger = this.logger;

        try {
            sendRequest();
            if (logger.isEnableLog()) {
                logger.i("POST[" + functionId + "] <--- " + responseText);
            }

            if (!timeFixed && fixTimeFromHeaders()) {
                timeFixed = true;

                logger.i("retry [" + functionId + "] with time fix");
                // The retry calls buildParams again, so its "t" field now includes the new offset.
                sendRequest();
            }

            if (encrypt) {
                String response = responseText;
                String message = "";
                int code = 0;
                // If the text is not JSON, code stays 0 and no unencrypted retry happens.
                try {
                    JSONObject result = new JSONObject(response);
                    code = result.optInt("code", 0);
                    message = result.optString("message");
                } catch (JSONException e) {
                }
                // the server could not decrypt the parameters, so send them once more unencrypted
                if (code == 403 && !TextUtils.isEmpty(message) && message.contains("\u89e3\u5bc6")) {
                    // The count is shared, so repeated failures also switch later requests from
                    // the same factory to plain form.
                    encryptor.failCount++;
                    encrypt = false;

                    logger.i("retry [" + functionId + "] with no encrypt");
                    sendRequest();

                    if (logger.isEnableLog()) {
                        logger.i("POST[" + functionId + "] <--- " + responseText);
                    }
                }
            }

            return responseText;
        } catch (IOException e) {
            if (logger.isEnableLog())
                logger.e("<--- " + e.getClass().getSimpleName() + " occur during visit url [" + url + "], msg：" + e.getMessage());
            throw e;
        }
    }

    /**
     * LinkedHashMap keeps the insertion order of the fields. If collecting the values throws, the
     * exception is only logged and the partial map is still returned, signed and sent.
     */
    public final LinkedHashMap buildParams() {
        AbstractLogger logger = this.logger;

        LinkedHashMap form = new LinkedHashMap();
        try {
            app.http2.RequestConfig config = client;

            String appVersionName = BaseInfo.getAppVersionName();
            String appVersionCode = BaseInfo.getAppVersionCode() + "";

            form.put("appid", appId);
            form.put("functionId", functionId);
            form.put("client", clientType);
            form.put("clientVersion", appVersionName);
            form.put("build", appVersionCode);
            Supplier<String> uuidSupplier = config.labelSupplier;
            // Without a supplier the uuid is "defaultUuid". The supplier's value passes through
            // StringUtil.orDefault with "empty" as its fallback.
            form.put("uuid", StringUtil.orDefault(uuidSupplier == null ? "defaultUuid" : uuidSupplier.get(), "empty"));
            form.put("osVersion", StringUtil.orDefault(Build.VERSION.RELEASE, "empty"));
            form.put("screen", StringUtil.orDefault(BaseInfo.getDisplayMetrics(), "empty"));
            form.put("networkType", StringUtil.orDefault(BaseInfo.getNetworkType(), "UNKNOWN"));
            form.put("partner", StringUtil.orDefault(config.label, "empty"));
            form.put("d_brand", StringUtil.orDefault(BaseInfo.getDeviceBrand(), "empty"));
            form.put("d_model", StringUtil.orDefault(BaseInfo.getDeviceModel(), "empty"));
            form.put("sdkVersion", StringUtil.orDefault(sdkVersion, "empty"));
            ServerTime serverTime = ServerTimeHolder.instance;
            // The server offset from fixTimeFromHeaders is added to local time. Its value is 0
            // until a stale reply has been seen.
            form.put("t", String.valueOf(System.currentTimeMillis() + serverTime.offset));

            if (body != null) {
                form.put("body", body);
            }
        } catch (Exception e) {
            logger.e("exception occur when building form body.", e);
        }

        // Custom parameters are added last and replace any built-in field with the same name. For
        // example, a custom "client" replaces "android".
        if (customParams != null) {
            logger.d("customParams count: " + customParams.size());
            form.putAll(customParams);
        }

        return form;
    }
}
