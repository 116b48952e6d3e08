package com.weltetia.common.web;

import com.jd.libs.xwin.Log;

/**
 * Hears the outcome of the web sign-in sync (the signed-in user's ticket traded for the pages'
 * cookies).
 */
public final class WebLoginHelper {

    private WebLoginHelper() {
    }

    /** Fresh web cookies were set for the signed-in user: written to the web log. */
    public static void onGentokenSuccess() {
        if (Log.D) {
            Log.d("WebLoginHelper", "[newGentoken] -> gentoken success");
        }
    }
}
