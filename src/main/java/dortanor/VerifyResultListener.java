/*
 * Receives the result of the session-id request made by VerifyRiskHandler. On failure, or when the
 * session id is empty, it shows the error on the handler and clears the handler's loading and busy
 * flags. On success it initializes Verify, builds a JSON config with session id, device uuid,
 * account, language and autoClose, and starts verification with a JDQRCodeModule bound to the same
 * session id.
 */
package dortanor;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleInfoHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

import app.log.RiskReporter;
import risk.RiskResult;
import dortanor2.DortaNorHelper;
import riskinfo.RequestInfo;

import org.json.JSONObject;

public final class VerifyResultListener implements InteractionModule {
    public final VerifyRiskHandler verifyHandler;
    public final RequestInfo params;

    public VerifyResultListener(VerifyRiskHandler handler, RequestInfo params) {
        this.verifyHandler = handler;
        this.params = params;
    }

    @Override
    public final void onFail(RallaViaHandleError error) {
        error.getCode();
        error.getMsg();
        VerifyRiskHandler verifyRiskHandler = this.verifyHandler;
        // Both flags are reset so the handler can run handle again; the fail_show_jcap_no_sid
        // result is reported here as well as for an empty sid.
        verifyRiskHandler.onError("接口错误:" + error.getMsg());
        this.verifyHandler.setLoading(false);
        this.verifyHandler.handling = false;
        RiskReporter.reportHandleResult("fail_show_jcap_no_sid", "");
    }

    @Override
    public final void onSuccess(Object obj) {
        RiskResult riskResult = (RiskResult) obj;
        riskResult.getData();
        if (TextUtils.isEmpty(riskResult.getData())) {
            this.verifyHandler.onError("接口返回sid为空");
            this.verifyHandler.setLoading(false);
            this.verifyHandler.handling = false;
            RiskReporter.reportHandleResult("fail_show_jcap_no_sid", "");
            return;
        }
        String data = riskResult.getData();
        // getLocale must not return null, because equals is called on it below.
        String locale = this.params.getLocale();
        VerifyRiskHandler verifyRiskHandler = this.verifyHandler;
        try {
            // initVerify must run first, since it creates verify when absent; this ensures verify
            // is non-null for the initCommon call below.
            verifyRiskHandler.initVerify();
            JSONObject json = new JSONObject();
            json.put("sessionId", data);
            // udid falls back to an empty string when no info helper is set, when its uuid is
            // empty, or when reading the uuid throws.
            String udid = "";
            try {
                RallaViaHandleInfoHelper infoHelper = DortaNorHelper.infoHelper;
                if (infoHelper != null) {
                    String uuid = infoHelper.getUuid();
                    if (!TextUtils.isEmpty(uuid)) {
                        udid = uuid;
                    }
                }
            } catch (Throwable ignored) {
                // fall back to an empty udid
            }
            json.put("udid", udid);
            json.put("account", DortaNorHelper.getPin2());
            String language;
            // Maps the locale to a language code: en_US gives "en", zh_HK gives "tc", and anything
            // else, such as zh_CN, gives "zh".
            if (locale.equals("en_US")) {
                language = "en";
            } else if (locale.equals("zh_HK")) {
                language = "tc";
            } else {
                language = "zh";
            }
            json.put("language", language);
            // autoClose is passed as the string "0", not as a number.
            json.put("autoClose", "0");
            verifyRiskHandler.verify.initCommon(verifyRiskHandler.activity, json, new JDQRCodeModule(verifyRiskHandler, data));
        } catch (Exception e) {
            // Any failure while configuring or starting verification shows the exception message,
            // clears both flags and reports a fail_exception result.
            verifyRiskHandler.onError(e.getMessage());
            verifyRiskHandler.handling = false;
            verifyRiskHandler.setLoading(false);
            RiskReporter.reportHandleResult("fail_exception", "verify Exception=" + e.getMessage());
        }
    }
}
