/*
 * Handles the quick-pay service reply. A SUC code with no errorCode and a live activity stores
 * payOrderId in CashierState and posts a PayData to the order repository. Every other outcome
 * shows errorMsg as a toast when present and passes the reply to JDPayService.handleJDPayResult.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.quickpay.bean.JDPayServiceEntity;
import com.weltetia.app.mall.utils.AuraHelper;

import pay.core.PayChannel;
import param.JdPayParam;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import cashier.request.BaseResponse;
import cashier.status.ResultCode;
import cashier.util.ActivityUtil;
import pay.model.PayData;

public final class QuickPayServiceCallBack implements CallBack<JDPayServiceEntity> {
    public final JDPayService channel;
    public final JdPayParam view;

    public QuickPayServiceCallBack(JDPayService channel, JdPayParam view) {
        this.channel = channel;
        this.view = view;
    }

    @Override
    public final void onResult(JDPayServiceEntity response) {
        final JDPayServiceEntity entity = ((JDPayServiceEntity) response);
        if (entity.getResultCode() == ResultCode.SUC) {
            //业务异常
            if (!TextUtils.isEmpty(entity.errorCode)) {
                // A SUC code with an errorCode is handled like a failed code, so both failure
                // paths end the same way.
                if (!TextUtils.isEmpty(entity.errorMsg)) {
                    AuraHelper.showToast(entity.errorMsg);
                }
                JDPayService.handleJDPayResult(channel, view.getActivity(), view, entity);
                return;
            }
            FragmentActivity activity = view.getActivity();
            // With a dead activity the success reply is dropped: nothing is stored or posted.
            if (ActivityUtil.isAlive(activity)) {
                CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class);
                ((CashierState) viewModel.getState()).payOrderId = entity.payOrderId;
                MutableLiveData data = viewModel.getOrderRepository();
                CashierState state = (CashierState) viewModel.getState();
                // PayData is only built when the state is non-null; it carries the state's
                // payContext, PayChannel.JDPAY and the whole reply.
                if (state != null) {
                    PayData payData = new PayData();
                    payData.payContext = state.payContext;
                    payData.request = PayChannel.JDPAY;
                    payData.jdPayService = entity;
                    // postValue delivers on the main thread later.
                    data.postValue(payData);
                }
            }
        } else {
            //默认异常
            if (!TextUtils.isEmpty(entity.errorMsg)) {
                AuraHelper.showToast(entity.errorMsg);
            }
            JDPayService.handleJDPayResult(channel, view.getActivity(), view, entity);
        }
    }
}
