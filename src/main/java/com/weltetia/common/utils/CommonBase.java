package com.weltetia.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.HttpError;

/** The app's shared preferences and the hand-off of a URL to the system browser. */
public class CommonBase {
    public static final String JD_SHARE_PREFERENCE = "jdAndroidClient";

    /** Result of a request for a new URL (e.g. after payment). */
    public interface BrowserNewUrlListener {
        void onComplete(String url);

        void onError(HttpError error);
    }

    /** Like BrowserNewUrlListener, told first that the request starts. */
    public interface BrowserAllUrlListener {
        void onReady();

        void onComplete(String url);

        void onError(HttpError error);
    }

    public static SharedPreferences getJdSharedPreferences() {
        return JdSdk.getInstance().getApplicationContext()
                .getSharedPreferences(JD_SHARE_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanFromPreference(String key, boolean defValue) {
        return getJdSharedPreferences().getBoolean(key, defValue);
    }

    /** Opens uri in the system browser (or whichever app handles it). */
    public static void toBrowser(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            JdSdk.getInstance().getApplicationContext().startActivity(intent);
        } catch (Exception ignored) {
            // no app can open it
        }
    }
}
