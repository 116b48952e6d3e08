package com.jd.cashier.app.jdlibcutter.protocol.router;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the pay-finish page for a result, as a request for the given code.
 */
public interface ICashierRouter {

    void routerToPluginDynamicFinishPage(Activity activity, Bundle bundle, int requestCode);
}
