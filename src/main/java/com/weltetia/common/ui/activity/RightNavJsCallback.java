/*
 * Logs the result of a right-navigation-button script in debug builds, and otherwise ignores it.
 */
package com.weltetia.common.ui.activity;

import com.weltetia.common.UnLog;

public final class RightNavJsCallback implements JDWebAddressActivity.JsCallback {
    @Override
    public final void onReceive(String result) {
        if (UnLog.D) UnLog.i("JDWebAddressActivity", "rightNavBtn navBack js result:" + result);
    }
}
