package http;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cashier.request.BaseResponse;
import cashier.status.ResultCode;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.HttpListener;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.baseinfo.BaseInfo;

import param.RequestParam;

/**
 * One cashier pay request channel: the subclass fills the request from its parameters and parses
 * the answer; pay sends it to the cashier host and hands the answer to callback, marked SUC when
 * its code is "0" and FAILED (as an empty entity) otherwise.
 */
public abstract class BaseChannel {
    public CallBack callback;

    public abstract void buildRequest(IHttpSetting setting, RequestParam param);

    public abstract void onReady(IHttpConfig config);

    /** Never null: an empty entity when the text is empty or cannot be parsed. */
    public abstract BaseResponse parseResponse(String response);

    /** The parsed answer, or null. */
    public abstract BaseResponse parseRawResponse(String response);

    /**
     * Sends through the page's request group when the parameters hold a live page, otherwise
     * through the default group.
     */
    public void pay(RequestParam param) {
        HttpCreatorImpl.HostHttpSetting setting = new HttpCreatorImpl.HostHttpSetting();
        setting.setListener(new HttpListener() {
            @Override
            public void onReady(com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpConfig config) {
                BaseChannel.this.onReady(config);
            }

            @Override
            public void onEnd(String response) {
                BaseResponse result = null;
                try {
                    result = parseRawResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && TextUtils.equals(result.code, "0")) {
                    result.setResultCode(ResultCode.SUC);
                    deliver(result);
                } else {
                    fail();
                }
            }

            @Override
            public void onError(String errorResponse) {
                fail();
            }
        });
        setting.setNotifyUser(false);
        setting.setEffect(1);
        setting.setHost(Configuration.getCashierNativeHost());
        setting.putJsonParam("origin", "native");
        setting.putJsonParam("source", 2 == BaseInfo.getAppType() ? "wmapp" : 4 == BaseInfo.getAppType() ? "joyaiapp" : 8 == BaseInfo.getAppType() ? "liteapp" : "jdapp");
        setting.putJsonParam("client", "android");
        buildRequest(setting, param);
        FragmentActivity activity = param != null ? param.getActivity() : null;
        if (activity != null) {
            setting.doRequest(activity);
        } else {
            setting.doRequest();
        }
    }

    private void fail() {
        BaseResponse result = parseResponse(null);
        result.setResultCode(ResultCode.FAILED);
        deliver(result);
    }

    private void deliver(BaseResponse result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
