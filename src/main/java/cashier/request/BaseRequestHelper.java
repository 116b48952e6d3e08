package cashier.request;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.pay.bean.CashierPayEntity;
import com.weltetia.sdk.threadpool.ThreadManager;

import cashier.host.PayPageHost;
import cashier.status.ResultCode;
import cashier.util.ActivityUtil;
import supplier.PayViewModel;
import util.JsonUtil;

/**
 * Asks the cashier server for the pay page ("platPayChannel") of the host page's order, off the
 * main thread. The answer, marked SUC when its code is "0" (otherwise an empty entity marked
 * FAILED), is posted to the page's view model, which shows it, and then handed to callBack.
 */
public class BaseRequestHelper {
    public CallBack<CashierPayEntity> callBack;

    public final void request(PayPageHost pageHost) {
        FragmentActivity activity = pageHost.getActivity();
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        PayViewModel viewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
        CallBack<CashierPayEntity> callBack = this.callBack;
        ThreadManager.light().post(() -> {
            CashierPayEntity entity = JsonUtil.fromJson(viewModel.doCashierPayRequest(activity, "platPayChannel"), CashierPayEntity.class);
            if (entity != null && "0".equals(entity.code)) {
                entity.setResultCode(ResultCode.SUC);
            } else {
                entity = new CashierPayEntity();
            }
            viewModel.getPayPageLiveData().postValue(entity);
            if (callBack != null) {
                callBack.onResult(entity);
            }
        });
    }
}
