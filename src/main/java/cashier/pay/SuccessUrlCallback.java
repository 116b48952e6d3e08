/*
 * Handles the success-URL response of a pay-result query. requestParam must hold the
 * CashierGetSuccessUrlParam before onResult runs. Unless the channel is ALIPAY_FOREIGNBANKCARD,
 * the WeChat auto-pay loading event is posted first. A response counts as success only with SUC
 * and empty errorCode and errorMsg. A successful response with a valid activity clears
 * delayLoadingDismiss, then posts either a non-cancelable presale pop-up or a type "1" forward
 * event carrying the result fields. Any failed response goes to PayResultHelper.showPayFailure.
 */
package cashier.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;
import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.weltetia.app.mall.bundle.seltanix.listener.PrepayListener;

import cashier.status.ResultCode;
import cashier.event.PayDialogEvent;
import cashier.finishlimit.NorteNorLimitUtil;
import cashier.forward.PayForwardEvent;
import cashier.param.CashierGetSuccessUrlParam;
import cashier.request.BaseResponse;
import cashier.state.PayState;
import cashier.util.ActivityUtil;
import supplier.PayViewModel;

public final class SuccessUrlCallback implements CallBack<BaseResponse>, PrepayListener {
    /**
     * This is set by the caller before the response arrives, and it is cast to
     * CashierGetSuccessUrlParam without a check.
     */
    public Object requestParam;

    @Override
    public void onResult(BaseResponse response) {
        CashierGetSuccessUrlEntity t = (CashierGetSuccessUrlEntity) response;
        CashierGetSuccessUrlParam param = (CashierGetSuccessUrlParam) this.requestParam;
        // The foreign bank card channel is the only one that skips this first loading event.
        if(!TextUtils.equals("ALIPAY_FOREIGNBANKCARD",param.channelCode)){
            PayResultHelper.showWxAutoPayLoading(param.getActivity());
        }
        // All three conditions must hold. For example, a SUC response whose errorMsg is non-empty
        // is still treated as a failure.
        if (t.getResultCode() == ResultCode.SUC && TextUtils.isEmpty(t.errorCode) && TextUtils.isEmpty(t.errorMsg)) {
            FragmentActivity activity = param.getActivity();
            String selectChannelCode = param.channelCode;
            String isSelectChannelAutoPay = param.autoPayFlag;
            if (ActivityUtil.isActivityValid(activity)) {
                PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
                ((PayState) payViewModel.getState()).delayLoadingDismiss = false;
                // The presale combined-pay pop-up takes priority: it posts the loading event again
                // and shows the dialog instead of forwarding.
                if (t.globalPresaleCombinedPayPopup != null) {//预售尾款组合支付弹窗
                    PayResultHelper.showWxAutoPayLoading(activity);
                    if (t.globalPresaleCombinedPayPopup != null) {
                        PayDialogEvent dialogEvent = new PayDialogEvent();
                        (dialogEvent.presaleCombinedPayPopup = t.globalPresaleCombinedPayPopup).cancelable = false;
                        payViewModel.getPayShowDialogLiveData().postValue(dialogEvent);
                    }
                } else {
                    // The finish limit is recorded only when crossTiredStrategy exists and its
                    // crossType is non-empty.
                    if (t.crossTiredStrategy != null && !TextUtils.isEmpty(
                            t.crossTiredStrategy.crossType)) {
                        NorteNorLimitUtil.recordFinishLimitPeriod(
                                activity,
                                t.crossTiredStrategy.crossType,
                                t.crossTiredStrategy
                        );
                    }
                    String cardTypeCode = ((PayState) payViewModel.getState()).payChannelCodeHandleCardTypeCode;
                    // The channel and auto-pay flag come from the request param, and the remaining
                    // fields come from the response. forwardType "1" with fromPayResult true marks
                    // this as the success forward.
                    PayForwardEvent forwardEvent = new PayForwardEvent();
                    forwardEvent.payChannelCode = selectChannelCode;
                    forwardEvent.autoPayFlag = isSelectChannelAutoPay;
                    forwardEvent.payStatus = t.payStatus;
                    forwardEvent.successUrl = t.successUrl;
                    forwardEvent.successUrlType = t.successUrlType;
                    forwardEvent.businessMapInfo = t.businessMapInfo;
                    forwardEvent.failToastText = t.failToastText;
                    forwardEvent.successToastText = t.successToastText;
                    forwardEvent.touchstoneExpids = t.touchstone_expids;
                    forwardEvent.expLabel = t.expLabel;
                    forwardEvent.successDynamicStyle = t.successDynamicStyle;
                    forwardEvent.payFailedRec = t.payFailedRec;
                    forwardEvent.forwardType = "1";
                    forwardEvent.fromPayResult = true;
                    payViewModel.getPayForwardLiveData().postValue(forwardEvent);
                }
            } else {
                PayResultHelper.showWxAutoPayLoading(activity);
            }
        } else {
            // Failure covers non-SUC codes and SUC responses that carry an errorCode or errorMsg.
            // errorMsg is passed on as the toast text.
            PayResultHelper.showPayFailure(param.getActivity(), t.errorMsg, param, t);
        }
    }
}
