package cashierlivedata;

import androidx.lifecycle.MutableLiveData;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteTitleData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;

/** The pay-complete page's title bar changes, posted once the page data has loaded or failed. */
public class FinishChecker extends MutableLiveData<CashierUserContentCompleteTitleData> {

    /**
     * A failed load, or common data without a guide bar, shows the plain title bar; otherwise the
     * server's guide bar is shown.
     */
    public void onResult(CashierUserContentCompleteCommonData commonData, boolean failed) {
        CashierUserContentCompleteTitleData titleData = new CashierUserContentCompleteTitleData();
        if (failed || commonData == null || commonData.guideBar == null) {
            titleData.showTitleBarVisible = true;
        } else {
            titleData.showTitleBarVisible = false;
            titleData.guideBar = commonData.guideBar;
        }
        postValue(titleData);
    }
}
