package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

/** Opens a web address in the app's web page (its "url" page argument). */
public class DeepLinkMHelper {

    /** False when the address is empty or no web page of the app can open it. */
    public static boolean startWebActivity(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        return DeepLinkCommonHelper.startWebActivity(context, extras, false);
    }

    /** Opens the app's web page with the given page arguments (e.g. a "urlParamMap" and its "urlAction"). */
    public static boolean startWebActivity(Context context, Bundle extras) {
        return DeepLinkCommonHelper.startWebActivity(context, extras, false);
    }
}
