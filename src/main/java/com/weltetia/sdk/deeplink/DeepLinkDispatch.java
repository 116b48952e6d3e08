package com.weltetia.sdk.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens the app's own screen that declares a deeplink (e.g. "jingdong://fairy/home"). */
public final class DeepLinkDispatch {
    private DeepLinkDispatch() {
    }

    /** Starts the in-app screen for uri with extras; false when no screen of the app takes it. */
    public static boolean startActivityDirect(Context context, String uri, Bundle extras) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
