/*
 * Handles the verification-type risk. preload warms up the Verify library, and destroy releases
 * that preloader. handle marks the handler busy and loading, copies scene, bizId, token, sid and
 * session key from the request into a ClearCoreDataTask, and asks RiskRequestClient for a session
 * id. VerifyResultListener handles the outcome of that request and then calls initVerify and
 * starts verification.
 */
package dortanor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jd.verify.PreLoader;
import com.jd.verify.Verify;
import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.BaseRiskHandler;
import com.weltetia.app.mall.utils.AppDiagnosticsProvider;

import app.aura.config.CashierHelper;
import app.aura.config.SdkConfigAdapter;
import app.log.RiskCallback;
import app.log.RiskReporter;
import risk.ClearCoreDataTask;
import risk.RiskRequestClient;
import riskinfo.RequestInfo;

public final class VerifyRiskHandler extends BaseRiskHandler {
    /**
     * Set by preload; destroy releases it and sets it back to null.
     */
    public PreLoader preLoader;
    /**
     * Created lazily by initVerify; TaskCallback frees it and sets it to null when a verification
     * ends.
     */
    public Verify verify;

    public VerifyRiskHandler(Activity activity) {
        super(activity);
    }
    @Override
    public final String getActionText() {
        Context context = activity;
        return context == null ? "" : context.getResources().getString(R.string.jdrhsdk_safe_verify);
    }

    @Override
    public final void destroy() {
        if (preLoader != null) {
            preLoader.onDestroy();
            preLoader = null;
        }
    }

    @Override
    public final void preload() {
        // Library logging follows the app's crash-report log switch.
        if (com.weltetia.sdk.jdcrashreport.LogSwitch.isEnabled()) {
            Verify.setLog(true);
        }
        preLoader = Verify.preLoad(activity);
    }


    @Override
    public final String getTipText() {
        Context context = activity;
        return context == null ? "" : context.getResources().getString(R.string.jdrhsdk_please_click_to_verify);
    }

    @Override
    public final void handle() {
        // handling is set before anything can throw, so the outer catch below is able to clear it
        // again.
        handling = true;
        try {
            setLoading(true);
            ClearCoreDataTask riskRequest = new ClearCoreDataTask();
            RequestInfo requestInfo = getRequestInfo();
            riskRequest.scene = requestInfo.getScene();
            riskRequest.bizId = requestInfo.getBizId();
            riskRequest.token = requestInfo.getToken();
            // A null or empty sid is sent as an empty string; the other fields are copied
            // unchanged.
            riskRequest.sid = TextUtils.isEmpty(requestInfo.sid) ? "" : requestInfo.sid;
            riskRequest.sessionKey = requestInfo.getSessionKey();
            risk.RiskReporter manager = risk.RiskReporter.getInstance();
            VerifyResultListener verifyResultListener = new VerifyResultListener(this, requestInfo);
            try {
                RiskRequestClient.getInstance().requestSid(riskRequest, new RiskCallback(manager, verifyResultListener));
            } catch (Exception ignored) {
                // A throw from requestSid is turned into a -1001 error and handed to the listener
                // through notifyFail, instead of reaching the outer catch.
                RallaViaHandleError error = new RallaViaHandleError();
                error.setCode(-1001);
                error.setMsg("本地系统代码异常");
                risk.RiskReporter.notifyFail(verifyResultListener, error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures show the exception text, clear the loading and busy flags and report
            // the result with the exception message.
            onError(e.toString());
            setLoading(false);
            handling = false;
            RiskReporter.reportHandleResult("fail_show_jcap_no_sid",e.getMessage());
        }
    }


    /**
     * Reuses an existing Verify instance. Toasts are turned off, and the three proxies are set
     * again with new instances on every call.
     */
    public final void initVerify() {
        if (verify == null) {
            verify = Verify.getInstance();
        }
        verify.isShowToast(false);
        verify.setProxy(new CashierHelper());
        verify.setPrivacyInfoProxy(new AppDiagnosticsProvider());
        verify.setParamProxy(new SdkConfigAdapter());
    }
}
