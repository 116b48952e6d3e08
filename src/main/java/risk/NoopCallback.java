/*
 * Discards both outcomes; reportLog passes it when sending invoke logs whose result is not needed.
 */
package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

public final class NoopCallback implements InteractionModule {
    @Override
    public final void onFail(RallaViaHandleError rallaViaHandleError) {
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException for anything other than a RiskResult; otherwise the
        // value is not used.
        RiskResult riskResult = (RiskResult) obj;
    }
}
