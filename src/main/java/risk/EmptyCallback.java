package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

/**
 * No-op completion callback for fire-and-forget risk-control diagnostics.
 */
public final class EmptyCallback implements InteractionModule {
    /**
     * Intentionally ignores background report failures.
     */
    @Override
    public final void onFail(RallaViaHandleError error) {
    }

    /**
     * Intentionally ignores successful background report responses.
     */
    @Override
    public final void onSuccess(Object obj) {
        // A value that is not a RiskResult still throws ClassCastException here. Otherwise the
        // value is ignored.
        RiskResult riskResult = (RiskResult) obj;
    }
}
