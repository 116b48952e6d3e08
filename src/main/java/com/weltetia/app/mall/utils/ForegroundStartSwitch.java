/*
 * Reports the "NoStartForeground" setting as a switch value, and wraps an error code, message and
 * detail in a UiError that it passes to a listener's onError.
 */
package com.weltetia.app.mall.utils;

import com.jd.android.sdk.oaid.Switch;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class ForegroundStartSwitch implements Switch {
    public static void notifyError(int errorCode, String errorMessage, String errorDetail, IUiListener listener) {
        listener.onError(new UiError(errorCode, errorMessage, errorDetail));
    }

    @Override
    public boolean getSwitchValue() {
        return BaseInfoHelper.isSwitchOn("NoStartForeground", "1");
    }

}
