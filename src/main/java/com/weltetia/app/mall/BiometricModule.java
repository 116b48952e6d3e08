package com.weltetia.app.mall;

import com.weltetia.app.mall.utils.PushNotificationUtils;

/**
 * Idle work the main frame posts to the looper thread once it is shown: reports whether the
 * user has notifications switched on.
 */
public final class BiometricModule implements Runnable {
    public final MainFrameActivity activity;

    public BiometricModule(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushNotificationUtils.reportNotificationSwitch();
    }
}
