package cashierlivedata;

import androidx.lifecycle.MutableLiveData;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteLoadingData;

/** The pay-complete page's loading changes. */
public class LoadingLiveData extends MutableLiveData<CashierUserContentCompleteLoadingData> {
}
