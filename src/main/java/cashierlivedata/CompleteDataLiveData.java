package cashierlivedata;

import androidx.lifecycle.MutableLiveData;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteBaseInfoData;

/** The answers of the pay-complete page's finishCommonInfo requests. */
public class CompleteDataLiveData extends MutableLiveData<CashierUserContentCompleteBaseInfoData> {
}
