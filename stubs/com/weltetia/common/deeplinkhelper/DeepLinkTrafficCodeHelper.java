// Stand-in for the deeplink launcher of the pay SDK's traffic-code (transit pay code) screen: the pay SDK is
// not part of the build, so no traffic-code screen is started and nothing is paid.
package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

public final class DeepLinkTrafficCodeHelper {
    private DeepLinkTrafficCodeHelper() {
    }

    public static void starTrafficCodeActivity(Context context, Bundle bundle) {
    }
}
