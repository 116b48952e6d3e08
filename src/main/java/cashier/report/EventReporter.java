/*
 * Lazily created, process-wide reporter that sends exposure events for the completion page and
 * stamps the stored appId into their parameters.
 */
package cashier.report;

import android.text.TextUtils;

import app.aura.config.CashierMtaReporter;
import app.json.JsonUtil;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import java.util.HashMap;
import java.util.Map;

public final class EventReporter {

    public static volatile EventReporter instance = null;
    public Map<String, Object> params = new HashMap<>();
    public String appId;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized ((EventReporter.class)) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 无域id上报、埋点统一管理
     */
    public void sendEvent(CashierUserContentCompleteActivity activity, Map jsonParams, String eventId) {

        // Writes into the caller's map, so the caller sees the added "appid" entry. This is
        // skipped for a null map or an empty appId.
        if(jsonParams != null && !TextUtils.isEmpty(appId)){
            jsonParams.put("appid", appId);
        }

        // Only the no-grid event id takes the fixed extParam branch; every other id goes out
        // without one.
        boolean isNoFloor = TextUtils.equals(eventId, "payment_completed_no_grid_expo");
        String jsonParam = JsonUtil.toJson(jsonParams);
        if(isNoFloor){
            String extParam = "a0003.b000082.c00003155.no_grid";
            CashierMtaReporter.sendCompleteExposure(activity,"payment_completed_no_grid_expo", jsonParam, extParam);
        }else {
            CashierMtaReporter.sendPaymentCompletedExposure(activity, eventId, jsonParam);
        }
    }
}
