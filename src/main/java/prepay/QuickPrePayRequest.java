/*
 * Builds the platQuickPayChannelList request from a parameter object and parses its JSON answer
 * into a Result. fillSetting sets the function id on every call, then adds each session field only
 * when it is non-empty. parseResult copies code, errorCode and errorMsg as strings and converts
 * the data object to the type the TeeCallback reports.
 */
package prepay;

import android.text.TextUtils;

import app.cashier.http.CashierHttpRequest;

import cashier.request.BaseResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.app.mall.bundle.seltanix.callback.TeeCallback;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import params.CouponCenterDismissListener;

/**
 * Asks the cashier for the channels the quick-pay sheet may switch to, for the pre-pay session in
 * the parameters; the answer's data is parsed as the type named by the TeeCallback.
 */
public class QuickPrePayRequest<T> extends CashierHttpRequest<CouponCenterDismissListener, QuickPrePayRequest.Result<T>> {

    /** The answer: the server's code and the parsed data. */
    public static class Result<T> extends BaseResponse {
        public T data;
    }

    /**
     * Supplies the runtime type of the data object, since T itself is erased at runtime.
     */
    private final TeeCallback<T> dataType;

    public QuickPrePayRequest(TeeCallback<T> dataType) {
        this.dataType = dataType;
    }

    @Override
    public void fillSetting(HttpSetting httpSetting, CouponCenterDismissListener param) {
        httpSetting.setFunctionId("platQuickPayChannelList");
        // With no parameters the request goes out carrying only its function id.
        if (param == null) {
            return;
        }
        // Null or empty values are left out of the JSON body instead of being sent as empty
        // strings.
        if (!TextUtils.isEmpty(param.requireUUID)) {
            httpSetting.putJsonParam("requireUUID", param.requireUUID);
        }
        if (!TextUtils.isEmpty(param.sessionId)) {
            httpSetting.putJsonParam("sessionId", param.sessionId);
        }
        if (!TextUtils.isEmpty(param.backData)) {
            httpSetting.putJsonParam("backData", param.backData);
        }
        if (!TextUtils.isEmpty(param.sessionTransInfo)) {
            httpSetting.putJsonParam("sessionTransInfo", param.sessionTransInfo);
        }
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }

    @Override
    public Result<T> parseResult(String jo) {
        JSONObject json = JSON.parseObject(jo);
        // A body that fastjson parses to null gives a null result, not an empty Result.
        if (json == null) {
            return null;
        }
        Result<T> result = new Result<>();
        result.code = json.getString("code");
        result.errorCode = json.getString("errorCode");
        result.errorMsg = json.getString("errorMsg");
        JSONObject data = json.getJSONObject("data");
        // Without a data object, result.data stays null; otherwise the object is serialized again
        // and parsed as dataType's type.
        if (data != null) {
            result.data = JSON.parseObject(data.toJSONString(), dataType.getType());
        }
        return result;
    }

    @Override
    public BaseResponse createResult() {
        return new Result<T>();
    }
}
