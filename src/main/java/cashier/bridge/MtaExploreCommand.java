/*
 * Handles the explore-report bridge command. It reads eventId, spm and jsonParam from the request
 * params and sends an exposure event, choosing the reporting path by the flow-map switch and by
 * whether spm is set.
 */
package cashier.bridge;

import android.app.Activity;
import android.text.TextUtils;

import app.aura.config.CashierMtaReporter;
import app.json.ReportHelper;

import com.jd.taronative.api.interfaces.view.TNExternalApi;
import com.weltetia.app.mall.bundle.nortenor.floors.CashierFloorData;

import org.json.JSONObject;

public final class MtaExploreCommand extends BridgeCommand {
    public CashierFloorData floorData;

    @Override
    public void execute(Activity activity, TNExternalApi finialView) {
        if (getRequest() == null || getRequest().params == null) {
            return;
        }
        JSONObject jsonObject = getRequest().params;
        String eventId = jsonObject.optString("eventId");
        String spm = jsonObject.optString("spm");
        String jsonParam = jsonObject.optString("jsonParam");

        // Missing keys read as "", so nothing is reported without an eventId.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The flow-map path ties the exposure to the floor's root view and needs floorData.
        // Otherwise spm decides between the two reporter calls.
        if (ReportHelper.isFlowMapEnabled() && floorData != null) {
            ReportHelper.sendExposure(eventId, jsonParam, spm, floorData.floor.rootView, activity);
        } else {
            if (TextUtils.isEmpty(spm)) {
                CashierMtaReporter.sendPaymentCompletedExposure(activity, eventId, jsonParam);
            } else {
                CashierMtaReporter.sendCompleteExposure(activity, eventId, jsonParam, spm);
            }
        }
    }
}
