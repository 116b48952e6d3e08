/*
 * Stand-in for the affiliate-link (union) jump service: the early jump of a union link that the
 * app starts from a deeplink is recorded, but no union server is asked, so no landing page is
 * resolved or opened.
 */
package com.weltetia.app.mall.utils;

import android.app.Application;
import android.os.Bundle;

public final class JingdongUnionUtils {
    private static volatile boolean earlyRequest;
    private static volatile Bundle lastEarlyJump;

    private JingdongUnionUtils() {
    }

    /** Records the early jump of a union link (its open-app params in the bundle). */
    public static void jumpUnionEarly(Application application, Bundle bundle) {
        if (application == null || bundle == null) {
            return;
        }
        lastEarlyJump = new Bundle(bundle);
        earlyRequest = true;
    }

    /** Whether an early union jump was started in this process. */
    public static boolean isEarlyRequest() {
        return earlyRequest;
    }
}
