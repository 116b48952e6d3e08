package jd;

import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;

/**
 * Folds the channels again when the close entry is clicked.
 */
public class CloseChannelListener implements PrePayEventManager.PrePayEventListener {
    public final PrePayChannelController controller;

    public CloseChannelListener(PrePayChannelController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(String action, Object data) {
        controller.close();
    }
}
