/*
 * Packs one of five deferred actions into a single Runnable: kind selects the action, and target
 * and arg are cast to the types that action needs, so a wrong pairing fails with
 * ClassCastException only when run executes. Kinds 0 to 3 forward to a JCache callback, an XBridge
 * message dispatch, a view tag or multi-tab frame setup, and every other kind runs the card
 * exposure check.
 */
package app.download;

import android.view.View;

import com.jd.lib.ttt.frame.interfaces.IMultiTabFrames;
import com.jd.xbridge.XBridge;
import com.weltetia.common.R;
import com.weltetia.common.babelrn.in.MultiTabFramesHelper;
import com.weltetia.common.corepage.core.CardExposureManager;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdsdk.xdownloader.JCache;

import pagetype.TaskError;

public final class DispatchRunnable implements Runnable {
    public final Object arg;
    public final Object target;
    public final int kind;

    public DispatchRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                JCache.ICallback iCallback = (JCache.ICallback) this.target;
                // A null callback makes kind 0 a no-op.
                if (iCallback != null) {
                    iCallback.onResult((TaskError) this.arg);
                    return;
                }
                return;
            case 1:
                XBridge.dispatchMessage((XBridge) this.target, (String) this.arg);
                return;
            case 2:
                ((View) this.target).setTag(R.id.jdma_flow_map_tag_id, (FlowMapInterfaceBean) this.arg);
                return;
            case 3:
                MultiTabFramesHelper.runFramesWithMultiTab((MultiTabFramesHelper) this.target, (IMultiTabFrames) this.arg);
                return;
            default:
                CardExposureManager cardExposureManager = (CardExposureManager) this.target;
                CardExposureManager.CardExposureState cardExposureState = (CardExposureManager.CardExposureState) this.arg;
                // Reports only for a card that is exposed, not yet business-exposed, visible at or
                // above the ratio getExposureThreshold gives from the config default, and shown
                // for at least minExposureTime. The same timestamp is used for the duration check
                // and the report. With a 1000 minimum, a duration of 1200 reports and 800 does
                // nothing.
                if (cardExposureState.isExposed && !cardExposureState.hasBusinessExposed()) {
                    CardExposureManager.ExposureConfig config = cardExposureManager.config;
                    if (cardExposureState.lastVisibleRatio >= cardExposureState.getExposureThreshold(config.defaultExposureThreshold)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (cardExposureState.getExposureDuration(currentTimeMillis) >= config.minExposureTime) {
                            cardExposureManager.reportBusinessExposure(cardExposureState, currentTimeMillis);
                        }
                    }
                }
                return;
        }
    }
}
