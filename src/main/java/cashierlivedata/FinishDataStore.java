package cashierlivedata;

import androidx.lifecycle.MutableLiveData;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteErrorViewData;

/** The pay-complete page's error view changes. */
public class FinishDataStore extends MutableLiveData<CashierUserContentCompleteErrorViewData> {
}
