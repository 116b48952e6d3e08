/*
 * Handles the reply to a success-URL request and also serves as an RxJava two-argument equality
 * test. For the reply, onResult hides loading and sends failures to
 * NorteNorHelper.showErrorAndFinish. On success it records a finish-limit period when a cross
 * strategy type is given, then posts a PayResultEvent built from the entity and the request to the
 * pay repository. The field state holds whatever the chosen constructor stored, so call needs the
 * Func2 constructor and onResult needs the param constructor; the other pairing fails its cast.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;
import com.jd.lib.cashier.sdk.core.utils.CallBack;

import cashier.finishlimit.NorteNorLimitUtil;
import cashier.finishlimit.PayChannelChecker;
import cashier.param.CashierGetSuccessUrlParam;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import cashier.request.BaseResponse;
import cashier.status.ResultCode;
import cashier.util.ActivityUtil;
import pay.model.PayResultEvent;
import rx.functions.Func2;
import rx.internal.operators.NotificationLite;

public final class CashierSuccessCallBack implements CallBack<BaseResponse>, Func2 {

    public CashierSuccessCallBack(Func2 callback) {
        this.state = callback;
    }

    @Override
    public Object call(Object first, Object second) {
        // 两侧都已结束时相等，只有一侧结束时不相等，否则交给比较函数
        Object completed = NotificationLite.completed();
        boolean firstCompleted = first == completed;
        boolean secondCompleted = second == completed;
        if (firstCompleted && secondCompleted) {
            return Boolean.TRUE;
        }
        if (!firstCompleted && !secondCompleted) {
            // Both sides carry values, e.g. 3 and 3, so the answer is whatever the wrapped Func2
            // returns, which must be a Boolean for this cast to succeed.
            return (Boolean) ((Func2) this.state).call(first, second);
        }
        return Boolean.FALSE;
    }

    public final Object state;

    public CashierSuccessCallBack(NorteNorHelper norteNorHelper, CashierGetSuccessUrlParam cashierGetSuccessUrlParam) {
        this.state = cashierGetSuccessUrlParam;
    }
    @Override
    public void onResult(BaseResponse baseResponse) {
        // The cast assumes the reply object is a CashierGetSuccessUrlEntity.
        final CashierGetSuccessUrlEntity entity = (CashierGetSuccessUrlEntity) baseResponse;
        CashierGetSuccessUrlParam param = (CashierGetSuccessUrlParam) state;
        // For the channel matched by PayChannelChecker.isALIPAYFOREIGNBANKCARDPay the loading
        // stays up on success, while the failure branch still hides it because showErrorAndFinish
        // calls hideLoading first.
        if (!PayChannelChecker.isALIPAYFOREIGNBANKCARDPay(param.channelCode)) {
            NorteNorHelper.hideLoading(param.getActivity());
        }
        // Either test alone means failure, e.g. a SUC code with errorCode "E1" still goes to the
        // error path.
        if (entity.getResultCode() != ResultCode.SUC || !TextUtils.isEmpty(entity.errorCode)) {
            NorteNorHelper.showErrorAndFinish(param.getActivity(), entity.errorMsg, param, entity);
            return;
        }
        // 跳转成功页
        final FragmentActivity activity = param.getActivity();
        String autoPayFlag = param.autoPayFlag;
        // With a dead activity no event is posted and the finishing flag is left as it was.
        if (ActivityUtil.isAlive(activity)){
            if (entity.crossTiredStrategy != null) {
                // The period is recorded only when the strategy exists and names a non-empty
                // crossType.
                if(!TextUtils.isEmpty(entity.crossTiredStrategy.crossType)) {
                    NorteNorLimitUtil.recordFinishLimitPeriod(activity, entity.crossTiredStrategy.crossType, entity.crossTiredStrategy);
                }
            }
            CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class);
            MutableLiveData data = viewModel.getPayRepository();
            String channelTag = ((CashierState) viewModel.getState()).channelTag;
            PayResultEvent event = new PayResultEvent();
            event.channelTag = channelTag;
            event.payStatus = entity.payStatus;
            event.successUrl = entity.successUrl;
            event.autoPayFlag = autoPayFlag;
            event.successUrlType = entity.successUrlType;
            event.businessMapInfo = entity.businessMapInfo;
            event.failToastText = entity.failToastText;
            event.successToastText = entity.successToastText;
            event.resultType = "1";
            event.successDynamicStyle = entity.successDynamicStyle;
            event.touchstoneExpids = entity.touchstone_expids;
            event.expLabel = entity.expLabel;
            event.pinLabelBuried = entity.pinLabelBuried;
            // postValue hands the event to the main thread later, so finishing is reset before
            // observers see it; two posts before delivery keep only the last.
            data.postValue(event);
            ((CashierState) viewModel.getState()).finishing = false;
        }
        else{
            NorteNorHelper.hideLoading(activity);
        }
    }
}
