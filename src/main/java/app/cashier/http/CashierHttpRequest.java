/*
 * Shared base for cashier requests: request builds an HttpSetting with common client fields, lets
 * the subclass add its own through fillSetting, and queues it on an HttpGroup with this object as
 * listener. The group then calls onEnd or onError. onEnd passes the response JSON text to
 * parseResult and reports success only when the parsed code is "0". Every other outcome goes
 * through onFailure, which reports a FAILED result built by createResult, so the callback field
 * must be set before request is called.
 */
package app.cashier.http;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cashier.request.BaseResponse;
import cashier.status.ResultCode;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.baseinfo.BaseInfo;

import param.RequestParam;

/**
 * 收银台公共请求类
 *
 */
public abstract class CashierHttpRequest<P extends RequestParam, E extends BaseResponse> implements HttpGroup.OnCommonListener {

    /**
     * Receives either the success or the failure result; while it is null, finished responses are
     * dropped without being parsed.
     */
    public CallBack<E> callback;

    public final void request(P param) {
        HttpSetting httpSetting = new HttpSetting();
        httpSetting.setListener(this);
        httpSetting.setNotifyUser(false);
        httpSetting.setUseFastJsonParser(true);
        httpSetting.setEffect(1);
        httpSetting.setHost(Configuration.getCashierNativeHost());
        httpSetting.putJsonParam("origin", "native");
        // Chooses the source value from the app type: 2, 4 and 8 each map to their own value, and
        // any other type, for example 3, falls through to the last one.
        httpSetting.putJsonParam("source", 2 == BaseInfo.getAppType() ? "wmapp" : 4 == BaseInfo.getAppType() ? "joyaiapp" : 8 == BaseInfo.getAppType() ? "liteapp" : "jdapp");
        httpSetting.putJsonParam("client", "android");
        // Runs after the shared fields are set and before the setting is queued, so the subclass
        // works on an already prepared setting.
        fillSetting(httpSetting, param);
        FragmentActivity imageUnits = param.getActivity();
        // When the parameter carries an activity, the pool is obtained for that activity;
        // otherwise the default asynchronous pool is used.
        HttpGroup httpGroup = imageUnits != null ? HttpGroupUtils.getHttpGroupaAsynPool(1000, imageUnits) : HttpGroupUtils.getHttpGroupaAsynPool();
        httpGroup.add(httpSetting);
    }

    public abstract void fillSetting(HttpSetting httpSetting, P param);

    public final void onFailure(String message) {
        if (callback == null) {
            return;
        }
        BaseResponse result = createResult();
        result.setResultCode(ResultCode.FAILED);
        callback.onResult((E) result);
    }

    @Override
    public final void onEnd(HttpResponse httpResponse) {
        if (callback == null) {
            return;
        }
        try {
            String jo = httpResponse.getFastJsonObject().toString();
            if (callback != null) {
                E resultEntity = parseResult(jo);
                // A null parse result or any code other than "0" is handled as a failure.
                if (resultEntity != null && TextUtils.equals(resultEntity.code, "0")) {
                    resultEntity.setResultCode(ResultCode.SUC);
                    callback.onResult(resultEntity);
                    return;
                }
                onFailure(null);
                return;
            }
        } catch (Exception e) {
            onFailure(null);
            e.printStackTrace();
        }
    }

    public abstract E parseResult(String jo);

    @Override
    public final void onError(HttpError httpError) {
        String message = null;
        if (httpError != null && httpError.getHttpResponse() != null) {
            message = httpError.getHttpResponse().getString();
        }
        onFailure(message);
    }

    public abstract BaseResponse createResult();
}
