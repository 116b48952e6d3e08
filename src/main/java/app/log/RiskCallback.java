/*
 * Serves two roles through one target object. As an OkHttp callback for ReportTask uploads, the
 * target is a ShareBridge. As a verification listener, the target is a VerifyResultListener:
 * onSuccess posts the result to it on the main thread through CallbackRunnable, and onFail
 * forwards the error through RiskReporter. The constructor used fixes the target's type, so only
 * the matching methods can run without a ClassCastException.
 */
package app.log;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

import app.cashier.ShareBridge;
import risk.CallbackRunnable;
import risk.RiskReporter;
import risk.RiskResult;
import dortanor.VerifyResultListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RiskCallback implements Callback, InteractionModule {
    public final Object target;

    public RiskCallback(ShareBridge shareBridge) {
        this.target = shareBridge;
    }

    @Override // com.weltetia.app.mall.bundle.jdrhsdk.callback.DortaNorListener
    public void onFail(RallaViaHandleError rallaViaHandleError) {
        RiskReporter.notifyFail((VerifyResultListener) this.target, rallaViaHandleError);
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call2, IOException iOException) {
        ((ShareBridge) this.target).getClass();
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call2, Response response) throws IOException {
        // A successful body is read and parsed as a ServerResult; unsuccessful responses are
        // closed.
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }
            ServerResult serverResult = (ServerResult) JsonUtils.fromJson(body.string(), ServerResult.class);
        } else if (response != null) {
            response.close();
        }
    }

    @Override // com.weltetia.app.mall.bundle.jdrhsdk.callback.DortaNorListener
    public void onSuccess(Object obj) {
        RiskResult riskResult = (RiskResult) obj;
        VerifyResultListener verifyResultListener = (VerifyResultListener) this.target;
        JsonUtils.getMainHandler().post(new CallbackRunnable(verifyResultListener, riskResult));
    }

    /**
     * The RiskReporter argument is not stored; only the listener becomes the target.
     */
    public RiskCallback(RiskReporter riskReporter, VerifyResultListener verifyResultListener) {
        this.target = verifyResultListener;
    }
}
