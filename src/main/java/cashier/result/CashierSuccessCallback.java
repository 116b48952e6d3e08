/*
 * Turns the answer of the success-page request for one order into a CashierResultEvent. It stops
 * if the activity is gone. Otherwise it fills the event from the server's entity and the request's
 * param, and posts it to the activity's CashierPayViewModel result live data, where the page's
 * observers act on it.
 */
package cashier.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;
import com.jd.lib.cashier.sdk.core.utils.CallBack;

import java.util.HashMap;

import cashier.event.CashierResultEvent;
import cashier.param.CashierGetSuccessUrlParam;
import cashier.status.ResultCode;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

/**
 * Turns the success-page answer into the short-finish page's result: 2000 with the success page
 * and the order's values when the server answered, 4000 (the order list) otherwise.
 */
public final class CashierSuccessCallback implements CallBack {
    public final CashierFinishHandler handler;
    public final CashierGetSuccessUrlParam param;

    public CashierSuccessCallback(CashierFinishHandler handler, CashierGetSuccessUrlParam param) {
        this.handler = handler;
        this.param = param;
    }

    @Override
    public void onResult(Object response) {
        // The response must be the CashierGetSuccessUrlEntity that the success-page channel
        // produces.
        CashierGetSuccessUrlEntity entity = (CashierGetSuccessUrlEntity) response;
        FragmentActivity activity = param.getActivity();
        // A finishing or destroyed activity drops the answer without posting any event, since the
        // view model is taken from that activity.
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        CashierResultEvent event = new CashierResultEvent();
        // The event's scene is the action the request was sent with.
        event.scene = param.action;
        // Both checks must pass: an answer marked SUC that still carries an errorCode goes to the
        // 4000 branch.
        if (entity.getResultCode() == ResultCode.SUC && TextUtils.isEmpty(entity.errorCode)) {
            event.code = 2000;
            event.toastMessage = entity.successToastText;
            HashMap<String, String> extras = new HashMap<>();
            // The server's values (url, style, experiment ids, label) are mixed with the order
            // values from the request param; null values are stored as they are, which HashMap
            // allows.
            extras.put("url", entity.successUrl);
            extras.put("appId", param.appId);
            extras.put("orderId", param.orderId);
            extras.put("orderType", param.orderType);
            extras.put("orderPrice", param.orderPrice);
            extras.put("orderTypeCode", param.orderTypeCode);
            extras.put("paySourceId", param.paySourceId);
            extras.put("paySign", param.paySign);
            extras.put("successDynamicStyle", entity.successDynamicStyle);
            extras.put("touchstone_expids", entity.touchstone_expids);
            extras.put("expLabel", entity.expLabel);
            event.extras = extras;
        } else {
            event.code = 4000;
            // For a fallback entity built when no answer was parsed, errorMsg is null, so the
            // toast text is null.
            event.toastMessage = entity.errorMsg;
        }
        // postValue lets this run off the main thread; observers receive the event on the main
        // thread.
        new ViewModelProvider(activity).get(CashierPayViewModel.class).getResultLiveData().postValue(event);
    }
}
