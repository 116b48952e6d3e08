package app.json;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.weltetia.jdsdk.mta.JDMtaUtils;

import config.ConfigSwitch;

/**
 * Exposure reports of cashier pages and the switch for flow-map (view-bound) exposure.
 * Instances are handed to the security and device-info modules as their report helper.
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";

    /** Flow-map exposure is off unless the mobile config turns it on. */
    public static boolean isFlowMapEnabled() {
        return ConfigSwitch.isEnabled("JDCashier", "flowMap", "enable", "0", "1");
    }

    /**
     * Sends the exposure event with its JSON parameters on the page of the activity; the SPM
     * position goes with the page parameters. The view is where the exposure was seen.
     */
    public static void sendExposure(String eventId, String jsonParam, String spm, View view, Activity activity) {
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        JDMtaUtils.sendExposureDataWithExt(activity, eventId, "", "", page, spm, jsonParam, null);
    }

    /**
     * Records one face-verify image record (already encrypted and encoded) with its index; no
     * upload channel exists for it here, so only its size is logged.
     */
    public static void uploadVerifyRecord(String record, int index, Object session) {
        Log.i(TAG, "verify record " + index + " length=" + (record == null ? 0 : record.length()));
    }
}
