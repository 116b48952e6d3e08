/*
 * On a move to background with the customs reporting switch on, clears SensorListener's session
 * tag and unregisters the listener instance it holds; coming back to foreground does nothing.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.common.utils.BackForegroundWatcher;

public final class CustomsMtaWatcher implements BackForegroundWatcher.BackForegroundListener {
    @Override
    public void onForeToBackground() {
        if (SensorListener.isCustomsMtaEnabled()) {
            SensorListener.currentSessionTag = "";
            // getAndSet(false) lets only one background event do the unregister, even when several
            // arrive.
            if (SensorListener.listenerRegistered.getAndSet(false)) {
                BackForegroundWatcher.getInstance().unRegisterListener(SensorListener.backForegroundListener);
            }
        }
    }
    
    @Override
    public void onBackToForeground() {
    }
}
