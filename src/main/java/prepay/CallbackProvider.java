package prepay;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongFileUploadCallback;
import com.weltetia.app.mall.bundle.seltanix.mta.FlowMtaHandler;

/** Hands out the callback that answers whether flow map reporting is on, created on first use. */
public final class CallbackProvider {
    private static volatile FlowMtaHandler imageModulesCallback;

    public static FlowMtaHandler getImageModulesCallback() {
        if (imageModulesCallback == null) {
            imageModulesCallback = new DongFileUploadCallback();
        }
        return imageModulesCallback;
    }
}
