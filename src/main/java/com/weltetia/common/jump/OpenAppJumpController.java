package com.weltetia.common.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands "openapp" links (scheme openapp.jdmobile, destination in the JSON query parameter
 * "params") to the screen of this app that handles them.
 */
public class OpenAppJumpController {

    /** Opens the link that intent carries inside this app; false when no screen handles it. */
    public static boolean dispatchJumpRequest(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            return false;
        }
        Intent target = new Intent(intent);
        if (target.getAction() == null) {
            target.setAction(Intent.ACTION_VIEW);
        }
        target.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (target.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(target);
        return true;
    }

    public static boolean dispatchJumpRequestInApp(Context context, Uri uri) {
        return uri != null && dispatchJumpRequest(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** scheme://host/path of uri, without query or fragment. */
    public static String getUrlWithoutParamQuery(Uri uri) {
        if (uri == null) {
            return "";
        }
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
