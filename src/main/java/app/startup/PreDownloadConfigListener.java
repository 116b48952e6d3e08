package app.startup;

import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.app.mall.init.PreDownloadHelper;

/** A hot update of the mobile config asks for the scene pre-download config, after the helper's random delay. */
public final class PreDownloadConfigListener implements JDMoblieConfigListener {
    public final PreDownloadHelper helper;

    public PreDownloadConfigListener(PreDownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConfigUpdate() {
        helper.schedule(true);
    }
}
