/*
 * Answers foreground checks for the base-info SDK: foreground while the app is initializing or
 * visible, or whenever forceForeground is set.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.sdk.baseinfo.IBackForegroundCheck;

public final class ForegroundChecker implements IBackForegroundCheck {
    public boolean forceForeground;

    @Override
    public final boolean isAppForeground() {
        return BackForegroundWatcher.getInstance().isAppInitStateOrForeground() || forceForeground;
    }
}
