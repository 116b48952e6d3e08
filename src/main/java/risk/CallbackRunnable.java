package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

/**
 * Main-thread task that delivers a completed risk-control result to the caller callback.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * The result and callback are fixed at construction, so each run delivers the same result.
     */
    public final RiskResult result;

    public final InteractionModule callback;

    /**
     * Creates a pending main-thread callback delivery for one result.
     */
    public CallbackRunnable(InteractionModule interactionModule, RiskResult riskResult) {
        this.callback = interactionModule;
        this.result = riskResult;
    }

    /**
     * Forwards the captured result to the captured callback.
     */
    @Override
    public final void run() {
        // This runs on whichever thread executes the Runnable. RiskDispatcher posts it to the main
        // handler.
        this.callback.onSuccess(this.result);
    }
}
