package com.weltetia.app.mall.bundle.mobileConfig;

/**
 * Called after the remote config store has taken in new values.
 */
public interface JDMoblieConfigListener {
    void onConfigUpdate();
}
