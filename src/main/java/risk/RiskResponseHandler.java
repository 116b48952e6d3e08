package risk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;
import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnErrorCallback;
import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnResultCallback;
import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.Token;

import app.log.JsonUtils;

import http.ResponseHolder;
import rallavia.handle.RiskResultHandler;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Handles the responses of the checkDisposal request.
 *
 * <p>Network failures are forwarded to the caller as errors. Responses are checked, their
 * {@code extra} payload is decrypted and matched against the request's session, and the resulting
 * {@link RiskResult} is forwarded to the caller. Every outcome is reported for diagnostics.</p>
 */
public final class RiskResponseHandler implements Token, OnErrorCallback, OnResultCallback {
    /** Original request used to obtain the current session identifier. */
    public final ClearCoreDataTask request;

    /** Caller-provided callback that receives the final normalized result. */
    public final RiskResultHandler callback;

    /** Client that reports the request outcome. */
    public final RiskRequestClient client;

    /** Network bridge associated with this request, used for reporting purposes. */
    public final NetworkParamsBridge channel;

    /**
     * Creates a response handler for a single risk-control API request.
     */
    public RiskResponseHandler(RiskRequestClient client, RiskResultHandler callback, ClearCoreDataTask request, NetworkParamsBridge channel) {
        // The handler serves one request, and the request's session identifier is what the
        // decrypted payload is matched against.
        this.client = client;
        this.callback = callback;
        this.request = request;
        this.channel = channel;
    }

    /**
     * Receives failed network results and delivers an error callback.
     */
    @Override
    public final void onResult(RiskException networkError) {
        // The reported code is the HTTP status unless it is 200, in which case the network error
        // code is used instead.
        app.log.RiskReporter.reportRequest("checkDisposal", "network_anomaly", androidx.appcompat.view.menu.b_2.c(networkError.getHttpCode() == 200 ? networkError.getErrorCode() : networkError.getHttpCode(), ""), RiskRequestClient.buildErrorJson(client, networkError));
        RallaViaHandleError error = new RallaViaHandleError();
        error.setCode(networkError.getErrorCode());
        error.setMsg(networkError.getMessage());
        // onFail runs before reportFailure, so an exception thrown while reporting does not keep
        // the caller from being told.
        callback.onFail(error);
        client.reportFailure(error.getCode(), error.getMsg(), "checkDisposal", channel, networkError);
    }

    /**
     * Parses the backend envelope, decrypts business data when possible, and forwards the result.
     */
    @Override
    public final void onError(ResponseHolder responseHolder) {
        JSONObject json = responseHolder.json;
        // A missing body or any code other than 0 ends here with -2003. An absent code counts as
        // -1, and no success callback follows.
        if (json == null || json.optInt("code", -1) != 0) {
            RallaViaHandleError error = new RallaViaHandleError();
            error.setCode(-2003);
            error.setMsg("接口返回数据格式异常");
            callback.onFail(error);
            client.reportSuccess(error.getCode(), error.getMsg(), "checkDisposal", channel, responseHolder);
            app.log.RiskReporter.reportRequest("checkDisposal", "data_parsing_exception", "-11004", "response解析异常");
            return;
        }
        RiskResult result = new RiskResult();
        result.code = json.optInt("code");
        result.msg = json.optString("msg");
        // data stays "1" unless the decrypted payload carries the same sessionId as the request.
        result.data = "1";
        // Any exception below, including invalid decrypted JSON, is swallowed, and the result is
        // still delivered as success.
        try {
            // Stays null when the session matches and nothing has to be reported
            String errorCode = null;
            String msg = null;
            String extra = json.optString("extra", "");
            if (TextUtils.isEmpty(extra)) {
                result.data = "1";
                msg = "extra data is empty";
                errorCode = "-12001";
            } else {
                String decrypted;
                try {
                    String aesKey;
                    // Without an application Context the same fallback as a missing key resource
                    // applies.
                    Context context = JsonUtils.appContext;
                    if (context != null) {
                        aesKey = context.getResources().getString(R.string.jdrhsdk_jdrhnet_aes_key);
                        if (TextUtils.isEmpty(aesKey)) {
                            aesKey = "";
                        }
                    } else {
                        aesKey = "";
                    }
                    byte[] encrypted;
                    try {
                        // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING (8 + 2 + 1). A decode error
                        // is rethrown so that it reaches the same catch as a decryption error.
                        encrypted = Base64.decode(extra, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    } catch (Throwable decodeError) {
                        throw new UnsupportedEncodingException();
                    }
                    byte[] aesCipher = app.log.RiskReporter.aesCipher(encrypted, Cipher.DECRYPT_MODE, aesKey.getBytes("UTF-8"));
                    decrypted = new String(aesCipher, "UTF-8");
                } catch (Throwable th) {
                    th.getMessage();
                    // Every decode or decrypt failure collapses to an empty string, which is
                    // reported as -12002 below.
                    decrypted = "";
                }
                if (TextUtils.isEmpty(decrypted)) {
                    msg = "decrypt data is empty";
                    errorCode = "-12002";
                    result.data = "1";
                } else {
                    JSONObject payload = new JSONObject(decrypted);
                    String sessionId = payload.optString("sessionId", "");
                    // A payload with a matching session but no data field still yields "1".
                    if (sessionId.equals(request.getSessionId())) {
                        result.data = payload.optString("data", "1");
                        payload.optString("data", "");
                    } else {
                        result.data = "1";
                        errorCode = "-12003";
                        msg = "sessionId not match!resp_sessionId is " + sessionId + " ,req_sessionId is " + request.getSessionId();
                    }
                }
            }
            // Only the three problem branches set errorCode, so a matching session reports nothing
            // here.
            if (errorCode != null) {
                app.log.RiskReporter.reportCheckDisposal(errorCode, msg);
            }
        } catch (Throwable th) {
            th.getMessage();
        }
        // Every response with code 0 reaches onSuccess, even when data fell back to "1", and is
        // reported as a success.
        callback.onSuccess(result);
        client.reportSuccess(result.code, result.getMsg(), "checkDisposal", channel, responseHolder);
        app.log.RiskReporter.reportRequest("checkDisposal", "success", "0", "成功");
    }
}
