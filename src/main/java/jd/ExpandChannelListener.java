/*
 * Links the pre-pay event bus to the channel controller, so that an event this listener hears
 * unfolds the folded channels.
 */
package jd;

import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;

/**
 * Unfolds the channels when the expand entry is clicked.
 */
public class ExpandChannelListener implements PrePayEventManager.PrePayEventListener {
    public final PrePayChannelController controller;

    public ExpandChannelListener(PrePayChannelController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(String action, Object data) {
        // The action and data are ignored, so any event this listener is registered for triggers
        // expand.
        controller.expand();
    }
}
