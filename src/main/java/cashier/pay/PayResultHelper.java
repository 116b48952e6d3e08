/*
 * Handles the visible side of a pay-result query. showPayFailure first posts the WeChat auto-pay
 * loading event, then a forward event of type "2", then clears PayState.delayLoadingDismiss. It
 * then passes the error message to AuraHelper.showToast and reports the exception as
 * "platPayResult" with "5". The view-model steps are skipped for an invalid activity, but the
 * toast and the report still run.
 */
package cashier.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;
import com.weltetia.app.mall.utils.AuraHelper;

import cashier.errorlog.BaseCashierHelper;
import cashier.event.WxAutoPayLoadingEvent;
import cashier.forward.PayForwardEvent;
import cashier.param.CashierGetSuccessUrlParam;
import cashier.state.PayState;
import cashier.util.ActivityUtil;
import jma.util.MivaRen;
import supplier.PayViewModel;

public final class PayResultHelper extends BaseCashierHelper {
    /**
     * 结果回调失败时调用
     */
    public static void showPayFailure(FragmentActivity activity, String errorMsg, CashierGetSuccessUrlParam param, CashierGetSuccessUrlEntity entity) {
        // The loading event comes first. It returns early by itself when the activity is invalid.
        showWxAutoPayLoading(activity);
        if (ActivityUtil.isActivityValid(activity)) {
            PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
            PayForwardEvent forwardEvent = new PayForwardEvent();
            forwardEvent.forwardType = "2";
            // Forward type "2" marks the failure path, as opposed to "1" on success and "3" for
            // the M cashier redirect.
            payViewModel.getPayForwardLiveData().postValue(forwardEvent);
            ((PayState) payViewModel.getState()).delayLoadingDismiss = false;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AuraHelper.showToast(errorMsg);
        }
        // The exception is reported even when the activity is invalid and no view-model event was
        // posted.
        MivaRen.reportCashierException(activity, param, entity, "platPayResult", "5");
    }

    public static void showWxAutoPayLoading(FragmentActivity activity) {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }

        PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
        WxAutoPayLoadingEvent loadingEvent = new WxAutoPayLoadingEvent();
        // loadingType 4 is the value posted for the WeChat auto-pay loading event.
        loadingEvent.loadingType = 4;
        payViewModel.getWxAutoPayLoadingLiveData().postValue(loadingEvent);
    }
}
