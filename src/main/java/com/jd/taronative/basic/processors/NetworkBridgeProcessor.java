/*
 * Bridges two methods, "request" and "getNetworkType", for script calls. The string-argument
 * execute hands off to BridgeInvoker, while the other execute switches on the method name. For
 * "request", a JSONObject is parsed by Gson into RequestParams, the calling Activity is attached,
 * and the request goes to the config's network service. Replies come back through a
 * RequestCallback that splits them between the success and failure bridge callbacks.
 */
package com.jd.taronative.basic.processors;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.jd.taronative.api.interfaces.network.RequestParams;
import com.weltetia.jdsdk.utils.NetUtils;

import app.taro.BridgeInvoker;
import app.storage.TaroNativeConfig;
import util.ArrayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关桥接方法
 * 该注册的方法为：request
 * 参数依次为请求参数、success回调和failure回调，解析请求参数异常时回调failure（code为-1000）
 *
 * 获取网络连接方式
 * 该注册的方法为：getNetworkType
**/
public final class NetworkBridgeProcessor implements IBridgeProcessor {

    /**
     * Excluding transient fields keeps RequestParams.activity out of parsing, so script JSON can
     * never fill it.
     */
    public final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT)
            .create();

    /**
     * When this is null, requests are parsed but never sent and getNetworkType returns null.
     */
    public final TaroNativeConfig service ;


    public NetworkBridgeProcessor(TaroNativeConfig service) {
        this.service = service;
    }

    @Nullable
    @Override
    public final Object execute(@NonNull WeakReference contextRef, @NonNull String methodName, @NonNull String args1, @Nullable Object... args2) {return BridgeInvoker.invokeBridge(this, contextRef, methodName, args1, args2);}

    @Nullable
    @Override
    public final Object execute(@NonNull WeakReference<Activity> contextRef, @Nullable String methodName, @Nullable Object... args) {
        // A null or empty name returns null at once, before the switch.
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        TaroNativeConfig api = service;
        switch (methodName) {
            case "request":
                // Needs at least one argument; otherwise null is returned and no callback is
                // called.
                if (!ArrayUtils.isNotEmpty(args) || args.length < 1) {
                    return null;
                }
                //参数1
                Object arg_0 = args[0];
                // A first argument that is not a JSONObject is ignored without calling the failure
                // callback.
                if (!(arg_0 instanceof JSONObject)) {
                    return null;
                }
                JSONObject networkRequestParams = (JSONObject) arg_0;

                //参数2 处理
                IBridgeCallback successFunction = null;
                // The callbacks are optional and positional; any other value in slot 2 or 3 is
                // treated as missing.
                if (args.length >= 2 && (args[1] instanceof IBridgeCallback)) {
                    successFunction = (IBridgeCallback) args[1];
                }
                final IBridgeCallback successCallback = successFunction;
                //参数3 处理
                IBridgeCallback failureFunction = null;
                if (args.length >= 3 && (args[2] instanceof IBridgeCallback)) {
                    failureFunction = (IBridgeCallback) args[2];
                }
                final IBridgeCallback failureCallback = failureFunction;

                try {
                    // Keys must match RequestParams field names, and unknown keys are ignored. For
                    // example {"url":"a","requestTimeout":"x"} throws JsonSyntaxException, which
                    // reaches the catch below.
                    RequestParams requestParams = gson.fromJson(networkRequestParams.toString(), RequestParams.class);
                    if (requestParams != null) {
                        // Set after parsing because the transient field cannot come from JSON.
                        requestParams.setActivity(contextRef);

                        if (api != null) {
                            api.networkRequest.request(requestParams, new RequestCallback(successCallback, failureCallback));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (failureCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", -1000);
                            jsonObject.put("message", e.getMessage());
                        } catch (JSONException e1) {
                        }
                        failureCallback.call(jsonObject);
                    }
                }
                // Always null; request results arrive only through the callbacks.
                return null;
            case "getNetworkType":
                if (api != null) {
                        // When the service is null, control falls out of the switch to the final
                        // return null.
                        return NetUtils.getNetworkType();
                }
        }
        return null;
    }

    /**
     * Turns network replies into bridge callback calls, holding both callbacks for the life of one
     * request.
     */
    public static class RequestCallback implements IBridgeCallback, INetWorkRequest.ResponseCallBack {
        private IBridgeCallback success;
        private IBridgeCallback failure;

        public RequestCallback(IBridgeCallback success, IBridgeCallback failure) {
            this.success = success;
            this.failure = failure;
        }

        @Override
        public Object call(Object... args) {
            if (args == null || args.length < 1) {
                return null;
            }
            Object obj = args[0];
            if (!(obj instanceof JSONObject)) {
                return null;
            }
            JSONObject jsonObject = (JSONObject) obj;
            // Either callback may be missing. A missing one is simply not called.
            if (success == null && failure == null) {
                return null;
            }
            // Only a true "isSuccess" counts as success: {"isSuccess":true} goes to success, while
            // {"code":0} or a false flag goes to failure.
            boolean isBusinessNetSuccess = jsonObject.optBoolean("isSuccess", false);
            if (isBusinessNetSuccess) {
                if (success != null) {
                    success.call(jsonObject);
                }
            } else if (failure != null) {
                failure.call(jsonObject);
            }
            return null;
        }

        /** A JSON answer of the network service goes through call. */
        @Override
        public void onSuccess(JSONObject response) {
            call(response);
        }

        /** A body that is not JSON goes through call too, which drops it. */
        @Override
        public void onSuccessWithStr(String response) {
            call(response);
        }

        /** A failed request goes to the failure callback with its code and message. */
        @Override
        public void onError(INetWorkRequest.ErrorResponse error) {
            // The error JSON uses the keys errorCode and errorMsg, unlike the code and message
            // keys that parse failures send, so failure callbacks receive two shapes.
            if (failure == null || error == null) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", error.errorCode);
                json.put("errorMsg", error.errorMsg);
            } catch (JSONException ignored) {
            }
            failure.call(json);
        }
    }
}
