/*
 * Packs one of two deferred actions into a Runnable, chosen by the mode fixed at construction.
 * Mode 0 passes target and argument to XBridge.applyActivityKeys. Any other mode runs an exposure
 * check on a CardExposureManager and one of its CardExposureState objects. Target and argument are
 * stored untyped and cast only in run, so a mode paired with the wrong types throws
 * ClassCastException there.
 */
package com.jd.xbridge;

import com.weltetia.common.corepage.core.CardExposureManager;

public final class CardExposureCheck implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public CardExposureCheck(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                XBridge.applyActivityKeys((XBridge) this.target, (ActivityKeys) this.argument);
                return;
            default:
                CardExposureManager cardExposureManager = (CardExposureManager) this.target;
                CardExposureManager.CardExposureState cardExposureState = (CardExposureManager.CardExposureState) this.argument;
                // Returns at once for a card that is not exposed or whose state already reports a
                // business exposure.
                if (cardExposureState.isExposed && !cardExposureState.hasBusinessExposed()) {
                    float exposureThreshold = cardExposureState.getExposureThreshold(cardExposureManager.config.defaultExposureThreshold);
                    // The state's threshold, read with the config default passed in, must be met
                    // by the last visible ratio; for example, a ratio of 0.4 against a threshold
                    // of 0.5 returns without reporting.
                    if (cardExposureState.lastVisibleRatio >= exposureThreshold) {
                        // One timestamp serves both the duration check and the report, so the two
                        // agree.
                        long currentTimeMillis = System.currentTimeMillis();
                        if (cardExposureState.getExposureDuration(currentTimeMillis) >= cardExposureManager.config.minExposureTime) {
                            cardExposureManager.reportBusinessExposure(cardExposureState, currentTimeMillis);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
