package app.nortenor.title;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.basics.ITNStorage;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteBaseInfoEntity;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import app.json.JsonUtil;
import cashierparams.FinishParams;

/**
 * The pay-complete page's load state: its page, the common info answer and the request it
 * answered, the parsed common data, and that data as the dynamic page reads it.
 */
public final class CompleteState {
    public CashierUserContentCompleteActivity activity;
    public CashierUserContentCompleteBaseInfoEntity baseInfoEntity;
    public FinishParams requestParam;
    public CashierUserContentCompleteCommonData commonData;
    public String dynamicData;

    /**
     * Hands the answer's common data to the dynamic page: kept as JSON and stored where the page
     * removes it when it finishes.
     */
    public void handleResult() {
        if (baseInfoEntity == null || baseInfoEntity.commonData == null) {
            return;
        }
        dynamicData = JsonUtil.toJson(baseInfoEntity.commonData);
        ITNStorage storage = TaroNative.INSTANCE.getTNStorage();
        if (storage != null) {
            storage.setStorage("Cashier_finish_common_data", "dynCommonData", dynamicData);
        }
    }

    /**
     * Stores the dynamic data again when the page comes back, so the dynamic page reads this
     * page's data even if another page replaced it meanwhile.
     */
    public void onPageResume() {
        if (dynamicData == null) {
            return;
        }
        ITNStorage storage = TaroNative.INSTANCE.getTNStorage();
        if (storage != null) {
            storage.setStorage("Cashier_finish_common_data", "dynCommonData", dynamicData);
        }
    }
}
