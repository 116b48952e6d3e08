/*
 * Failure and loading helpers for the success-URL flow. Each method looks up CashierPayViewModel
 * from the activity and posts into one of its LiveData repositories, and skips the work when the
 * activity is no longer alive.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;
import com.weltetia.app.mall.utils.AuraHelper;

import cashier.result.CashierFinishHandler;
import cashier.param.CashierGetSuccessUrlParam;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import cashier.util.ActivityUtil;
import jma.util.MivaRen;
import pay.model.PayChannelInfo;

/**
 * 收银台辅助类
 *
 */
public final class NorteNorHelper extends CashierFinishHandler {

    /**
     * 错误处理
     */
    public static void showErrorAndFinish(FragmentActivity activity, String errorMsg, CashierGetSuccessUrlParam param, CashierGetSuccessUrlEntity entity) {
        // Loading is hidden first, so it goes away before the toast and the error post.
        hideLoading(activity);
        if (ActivityUtil.isAlive(activity)){
            CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class);
            ((CashierState) viewModel.getState()).finishing = false;
            boolean recommendFlow = ((CashierState) viewModel.getState()).isRecommendFlow();
            if (!TextUtils.isEmpty(errorMsg)) {
                AuraHelper.showToast(errorMsg);
            }
            // The last code is "5_0" in a recommend flow and "5" otherwise.
            MivaRen.reportCashierException(activity, param, entity, "platPayResult", recommendFlow ? "5_0" : "5");
            viewModel.getPayRepository().postError();
        }
    }

    /**
     * 隐藏 loading
     */
    public static void hideLoading(FragmentActivity activity) {
        if (ActivityUtil.isAlive(activity)){
            // The config repository receives a PayChannelInfo whose type is 4; nothing else on it
            // is set here.
            MutableLiveData data = ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class)).getConfigRepository();
            PayChannelInfo event = new PayChannelInfo();
            event.type = 4;
            data.postValue(event);
        }
    }
}
