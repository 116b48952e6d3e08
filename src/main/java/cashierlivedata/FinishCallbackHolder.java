package cashierlivedata;

import androidx.lifecycle.MutableLiveData;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteCreateFloorViewData;

/** The pay-complete page's floor list changes. */
public class FinishCallbackHolder extends MutableLiveData<CashierUserContentCompleteCreateFloorViewData> {
}
