package report;

import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;

/**
 * Reloads the page report switches whenever the remote config store has new values.
 */
public final class MobileConfigListener implements JDMoblieConfigListener {
    @Override
    public void onConfigUpdate() {
        ReportConfig.loadConfig();
    }
}
