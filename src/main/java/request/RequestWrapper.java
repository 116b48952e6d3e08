package request;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cashier.request.BaseResponse;

import cashierlivedata.CompleteDataLiveData;

import cashierparams.FinishParams;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteBaseInfoData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteBaseInfoEntity;

import nortenor.NorteNorViewModel;

/**
 * One finishCommonInfo request's values; its answer goes to the sending activity's view model,
 * whose page data observers take it from there.
 */
public class RequestWrapper {
    public FinishParams params;

    /** Does nothing once the sending activity is gone. */
    public void onCallBack(BaseResponse result) {
        FragmentActivity activity = params != null && params.fragmentActivity != null ? params.fragmentActivity.get() : null;
        if (activity == null) {
            return;
        }
        NorteNorViewModel model = new ViewModelProvider(activity).get(NorteNorViewModel.class);
        if (model.configHolder == null) {
            model.configHolder = new CompleteDataLiveData();
        }
        CashierUserContentCompleteBaseInfoData data = new CashierUserContentCompleteBaseInfoData();
        data.baseInfoEntity = (CashierUserContentCompleteBaseInfoEntity) result;
        data.requestParam = params;
        model.configHolder.postValue(data);
    }
}
