package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the web page of a timed task from a deep link: extras carry the page's "url", or a
 * "urlParamMap" with the "urlAction" key that names the address in it.
 */
public class DeepLinkFloatViewHelper {

    public static void startFloatViewActivity(Context context, Bundle extras) {
        DeepLinkCommonHelper.startWebActivity(context, extras, false);
    }
}
