/*
 * Handles the network response for the test-case activity's demo request. Every response reports
 * timing to PerfMonitor and is logged. onEnd accepts only code 0 with a non-empty floors array.
 * When activity.isNewTn is set, it passes the whole array to a task run on the UI thread.
 * Otherwise it pulls tnData and tnConfig from the first floor and posts a TestCaseInitTask onto
 * the activity's frameLayout. Errors are only logged; nothing is shown to the user.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.basic.processors.TestCaseInitTask;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.JSONObjectProxy;
import com.weltetia.sdk.perfmonitor.PerfMonitor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DemoInfoListener implements HttpGroup.OnCommonListener {

    public final TNTestCaseActivity activity;

    public DemoInfoListener(TNTestCaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(HttpError error) {
        // The error variant of onResponse carries the error code and message; onEnd uses the
        // two-argument form.
        PerfMonitor.getInstance().onResponse("com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity", "tnDemoInfos", error.getErrorCode(), error.getMessage());
        Log.d("TNTestCaseActivity", "requestSOA:onError:" + error);
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams httpSettingParams) {
        Log.d("TNTestCaseActivity", "request:onReady:" + httpSettingParams);
    }

    @Override
    public void onEnd(HttpResponse httpResponse) {
        PerfMonitor.getInstance().onResponse("com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity", "tnDemoInfos");
        Log.d("TNTestCaseActivity", "request:onEnd:" + httpResponse.getJSONObject());
        try {
            JSONObjectProxy response = httpResponse.getJSONObject();
            int code = response.optInt("code", -1);
            JSONArray floors = response.optJSONArray("floors");
            // Anything other than code 0 with a non-empty floors array ends silently; for example,
            // {"code":0,"floors":[]} stops here because its length is 0.
            if (code != 0 || floors == null || floors.length() <= 0) {
                return;
            }
            // When isNewTn is set, the whole floors array, not only the first floor, is handed to
            // a task run on the UI thread.
            if (activity.isNewTn) {
                activity.runOnUiThread(new androidx.room.f(2, this, floors));

            } else {
                // The old path uses only the first floor. A missing data object stops here, while
                // a missing tnData or tnConfig is passed on as null.
                JSONObject floorData = floors.optJSONObject(0).optJSONObject("data");
                if (floorData == null) {
                    return;
                }
                JSONObject tnData = floorData.optJSONObject("tnData");
                final JSONObject tnConfig = floorData.optJSONObject("tnConfig");
                Log.d("TNTestCaseActivity", "onEnd: tnData:" + tnData);
                Log.d("TNTestCaseActivity", "onEnd: tnConfig:" + tnConfig);
                // View.post moves the test-case initialisation onto the UI thread.
                activity.frameLayout.post(new TestCaseInitTask(this, tnData, tnConfig, 1));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("TNTestCaseActivity", "t:" + t.getMessage());
        }
    }

}
