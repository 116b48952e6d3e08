/*
 * Handles a JDPayPaymentACCEntity reply. A SUC code with an empty errorCode and a live activity
 * builds a PayApiParam and starts payment through JDPayWXFailedFunction when PayState allows it.
 * Any other code, or a non-empty errorCode, is handed to JdPayAccChannel.handleResult for failure
 * reporting.
 */
package cashier.pay.jdpay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.cashier.sdk.core.paychannel.jdpay.entity.JDPayPaymentACCEntity;
import com.jd.lib.cashier.sdk.core.utils.CallBack;

import base.BaseViewModel2;
import cashier.state.PayState;
import supplier.PayViewModel;
import cashier.request.BaseResponse;
import cashier.status.ResultCode;
import cashier.util.ActivityUtil;
import pay.channel.JDPayWXFailedFunction;
import pay.params.PayApiParam;
import pay.params.PayPaymentAccParam;

public final class JdPayAccCallBack implements CallBack<BaseResponse> {
    public final JdPayAccChannel channel;
    public final PayPaymentAccParam payParams;

    public JdPayAccCallBack(JdPayAccChannel channel, PayPaymentAccParam payParams) {
        this.channel = channel;
        this.payParams = payParams;
    }

    @Override
    public final void onResult(BaseResponse response) {
        // The cast assumes the reply object is a JDPayPaymentACCEntity.
        final JDPayPaymentACCEntity entity = ((JDPayPaymentACCEntity) response);
        if (entity.getResultCode() == ResultCode.SUC) {
            //业务异常
            if (!TextUtils.isEmpty(entity.errorCode)) {
                JdPayAccChannel.handleResult(channel, payParams.getActivity(), payParams, payParams.appId, entity);
                return;
            }
            FragmentActivity activity = payParams.getActivity();
            if (ActivityUtil.isAlive(activity)) {
                // The values mix sources: appId, sdkParam and payOrderId come from the reply,
                // source, orderId and channelCode come from the request, and changeTag, channelId
                // and jdPayChannel are set to null.
                PayApiParam mPayApiParam = new PayApiParam();
                mPayApiParam.appId           = entity.appId;
                mPayApiParam.source          = payParams.from;
                mPayApiParam.orderId         = payParams.orderId;
                mPayApiParam.sdkParam        = entity.sdkParam;
                mPayApiParam.changeTag       = null;
                mPayApiParam.channelId       = null;
                mPayApiParam.payOrderId      = entity.payOrderId;
                mPayApiParam.channelCode     = payParams.channelCode;
                mPayApiParam.jdPayChannel = null;
                // 扩展字段参数
                if (!TextUtils.isEmpty(entity.controllActionParam)) {
                    mPayApiParam.extendInfo = entity.controllActionParam;
                }

                BaseViewModel2 mViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
                // When payAllowed is false nothing is started and, unlike the failure paths,
                // nothing is reported.
                if (((PayState) mViewModel.getState()).payAllowed) {
                    new JDPayWXFailedFunction(0).startPay(activity, mPayApiParam);
                }
            }
        } else {
            //默认异常
            JdPayAccChannel.handleResult(channel, payParams.getActivity(), payParams, payParams.appId, entity);
        }
    }
}
