/*
 * Reports an exposure for a single view of the card. The view's reference id arrives as the third
 * call argument and is resolved through the external view API. eventId, spm and jsonParam from the
 * params then choose the report as the explore command does, except that the flow-map path uses
 * this resolved view.
 */
package cashier.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.aura.config.CashierMtaReporter;
import app.json.ReportHelper;

import com.jd.taronative.api.interfaces.view.TNExternalApi;

import org.json.JSONObject;

public final class TrackEventCommand extends BridgeCommand {

    @Override
    public void execute(Activity activity, TNExternalApi finialView) {
        //只处理单个view的mta
        if (null == finialView ||
                null == getRequest() ||
                null == getRequest().params ||
                null == getRequest().args ||
                getRequest().args.length < 3 ||
                !(getRequest().args[2] instanceof String)) {
            return;
        }
        // Resolved before the eventId check, but used only on the flow-map path below.
        View view = finialView.getRefObj((String) getRequest().args[2]);

        JSONObject jsonObject = getRequest().params;
        String eventId = jsonObject.optString("eventId");
        String spm = jsonObject.optString("spm");
        String jsonParam = jsonObject.optString("jsonParam");

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (ReportHelper.isFlowMapEnabled()) {
            ReportHelper.sendExposure(eventId, jsonParam, spm, view, activity);
        } else {
            // Without spm the payment-completed exposure is sent; with spm it is passed through.
            if (TextUtils.isEmpty(spm)) {
                CashierMtaReporter.sendPaymentCompletedExposure(activity, eventId, jsonParam);
            } else {
                CashierMtaReporter.sendCompleteExposure(activity, eventId, jsonParam, spm);
            }
        }
    }
}
