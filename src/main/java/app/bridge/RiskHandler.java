/*
 * Handles a disposal request from the security SDK by launching the risk-handling flow over the
 * current activity. The request is tagged with source "endAI" and carries the disposal data, and
 * the outcome returns to the given callback through RiskCallbackAdapter.
 */
package app.bridge;

import com.jd.stat.common.callback.DataCallback;
import com.jd.stat.security.IJDDortaNor;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleOption;
import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.common.handle.RallaViaHandleHelper;
import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONObject;

/**
 * 风险处理回调处理。
 */
public final class RiskHandler implements IJDDortaNor {

    @Override
    public void onDisposal(JSONObject disposalData, final DataCallback callback) {
        try {
            if (OKLog.D && disposalData != null) {
                disposalData.toString();
            }

            // Runs on every disposal, before the option is built.
            RallaViaHandleHelper.checkJDMobileConfig();

            RallaViaHandleOption option = new RallaViaHandleOption();
            option.setSource("endAI");
            option.setObject(disposalData);
            // Any Throwable from here on ends the call without invoking the callback.
            RallaViaHandleManager.getInstance().jumpToDortaNor(
                    ActivityManagerUtil.getScreenManager().currentActivity(),
                    option,
                    new RiskCallbackAdapter(callback));
        } catch (Throwable ignored) {
        }
    }
}
