/*
 * Turns the outcome of one risk HTTP request into callbacks on the NetworkParamsBridge it was
 * built for. onResponse stores the status code and JSON body in a ResponseHolder, then
 * parseResponse throws RiskException when the body's code field is not numeric or not zero. Any
 * exception from parsing, and each network error passed to onNetworkError, ends in onError, which
 * hands the RiskException to the bridge's resultCallback. A normal parse instead goes to the
 * bridge's errorCallback with the holder. The request field must be set before any callback runs.
 */
package http;

import android.text.TextUtils;

import app.log.JsonUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.callback.RiskHandler;
import com.weltetia.app.mall.bundle.jdrhsdk.error.NetworkError;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;
import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import rallavia.handle.HttpResponseData;

import java.util.Objects;

import org.json.JSONObject;

public final class HttpCallback implements RiskHandler {
    /**
     * Set by the dispatcher right after construction; every method reads its callbacks or
     * functionId from it, so a null value fails with NullPointerException.
     */
    public NetworkParamsBridge request;

    public final void onNetworkError(NetworkError riskError) {
        RiskException handleError = new RiskException(riskError);
        // Network failures get code 4 and a fixed message, so the result callback sees the same
        // fields that a server error fills in.
        handleError.setCode(4);
        handleError.setMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5\uff01");
        onError(handleError);
    }

    public final void onError(RiskException riskException) {
        boolean isOpen = JsonUtils.isOpen;
        NetworkParamsBridge networkParamsBridge = this.request;
        // Diagnostic output runs only when JsonUtils.isOpen is set; the callback below runs either
        // way.
        if (isOpen) {
            int requestId = networkParamsBridge.requestId;
            riskException.toString();
            if (riskException.getSource() instanceof NetworkError) {
                ((NetworkError) riskException.getSource()).report();
            }
            riskException.printStackTrace();
        }
        RiskCallbacks.OnResultCallback onResultCallback = networkParamsBridge.resultCallback;
        if (onResultCallback != null) {
            onResultCallback.onResult(riskException);
        }
    }

    public final void onResponse(HttpResponseData httpResponseData) {
        ResponseHolder responseHolder = new ResponseHolder();
        responseHolder.errorCode = httpResponseData.statusCode;
        try {
            parseResponse(responseHolder, httpResponseData);
        } catch (Exception e) {
            // A RiskException thrown by parseResponse keeps its own cause; any other exception is
            // wrapped.
            RiskException riskException = e instanceof RiskException ? (RiskException) e : new RiskException(e);
            riskException.setResponse(responseHolder);
            riskException.setErrorCode(responseHolder.errorCode);
            JSONObject json = responseHolder.json;
            // When a body was read, the server's code and msg are copied in; for a body
            // {"code":"5","msg":"x"} the exception carries code 5 and message x, with the HTTP
            // status as errorCode.
            if (json != null) {
                riskException.setCode(json.optInt("code"));
                riskException.setMessage(responseHolder.json.optString("msg"));
            }
            onError(riskException);
            return;
        }
        // Reached only when parseResponse returned normally, that is when the code field parsed to
        // 0.
        NetworkParamsBridge networkParamsBridge = this.request;
        RiskCallbacks.OnErrorCallback onErrorCallback = networkParamsBridge.errorCallback;
        if (onErrorCallback != null) {
            onErrorCallback.onError(responseHolder);
        }
    }

    public final void parseResponse(ResponseHolder responseHolder, HttpResponseData httpResponseData) throws RiskException {
        Integer code;
        JSONObject json = httpResponseData.body;
        responseHolder.json = json;
        String functionId = this.request.functionId;
        if (JsonUtils.isOpen) {
            Objects.toString(json);
        }
        try {
            // A missing code gives an empty string from optString, and Integer.valueOf throws
            // NumberFormatException for that and for any non-numeric text; a null body fails here
            // too, and each case becomes RiskException.
            code = Integer.valueOf(json.optString("code"));
        } catch (NumberFormatException e) {
            throw new RiskException(e);
        } catch (Exception e) {
            throw new RiskException(e);
        }
        try {
            TextUtils.isEmpty(json.getString("msg"));
        } catch (Exception ignored) {
        }
        // code is never null here, since valueOf either returns a value or throws; any nonzero
        // value, such as "401", fails with the message jsonCode: 401.
        if (code != null && code.intValue() != 0) {
            throw new RiskException(new Exception("jsonCode: " + code));
        }
    }
}
