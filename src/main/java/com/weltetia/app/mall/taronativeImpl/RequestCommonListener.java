/*
 * Adapts network-layer events for one request to the response callback. onReady maps to onStart,
 * onEnd to a string or JSON success, and onError to an ErrorResponse. The request's custom params
 * decide whether the body is passed on as raw text.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.jd.taronative.api.interfaces.network.RequestParams;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.JSONObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestCommonListener implements HttpGroup.OnCommonListener {

    public final INetWorkRequest.ResponseCallBack responseCallBack;
    public final RequestParams requestParams;

    public RequestCommonListener(RequestParams requestParams, INetWorkRequest.ResponseCallBack responseCallBack) {
        this.responseCallBack = responseCallBack;
        this.requestParams = requestParams;
    }

    @Override
    public void onEnd(HttpResponse httpResponse) {
        // String mode is on only when custom params exist and the key isUseStr equals "1". Any
        // other value, such as "true", selects JSON.
        boolean isResStr = requestParams.getCustomParams()!= null &&"1".equals(requestParams.getCustomParams().get("isUseStr"));
        JSONObject response;
        if (isResStr && responseCallBack != null) {
            responseCallBack.onSuccessWithStr(httpResponse.getString());
        } else {
            JSONObjectProxy jsonResult = httpResponse.getJSONObject();
            //防止出现{}
            if (jsonResult == null || jsonResult.toString().length() == 2) {
                JSONObject fastJsonResult = jsonResult;
                try {
                    // If this parse throws, fastJsonResult keeps the original jsonResult, which
                    // may be null.
                    fastJsonResult = new JSONObject(httpResponse.getFastJsonObject().toJSONString());
                } catch (JSONException e) {
                }

                //防止fastjson解析的时候出现'{}'的string类型
                if (fastJsonResult == null || fastJsonResult.toString().length() == 2) {
                    try {
                        fastJsonResult = new JSONObject(httpResponse.getString());
                    } catch (JSONException e) {
                    }
                }
                // When every attempt fails or yields "{}", the callback receives that empty object
                // or null.
                response = fastJsonResult;
            } else {
                response = jsonResult;
            }
            if (responseCallBack != null) {
                responseCallBack.onSuccess(response);
            }
        }
    }

    @Override
    public void onError(HttpError httpError) {
        if (responseCallBack != null) {
            try {
                // The error carries the HTTP error's code and its toString text. A JSON body from
                // the failed response, if there is one, is attached as the raw response.
                INetWorkRequest.ErrorResponse errorResponse = new INetWorkRequest.ErrorResponse(httpError.getErrorCode(), httpError.toString());
                if (httpError.getHttpResponse() != null) {
                    JSONObjectProxy errBody = httpError.getHttpResponse().getJSONObject();
                    if (errBody != null) {
                        errorResponse.response = errBody.innerJSONObject();
                    }
                }
                responseCallBack.onError(errorResponse);
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams httpSettingParams) {
        if (responseCallBack != null) {
            responseCallBack.onStart();
        }
    }
}
