// Stand-in for the deeplink launcher of the pay SDK's screen: the pay SDK is not part of the build, so
// no pay screen is started, nothing is paid and no result comes back to the caller's request code.
package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.os.Bundle;

public final class DeeplinkJDpaySdkHelper {
    private DeeplinkJDpaySdkHelper() {
    }

    public static void startJDPayActivityForResult(Activity activity, Bundle bundle, int requestCode) {
    }
}
