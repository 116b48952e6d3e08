package info;

import android.app.Activity;
import android.provider.Settings;

/** Identifies this install on this device: the Android ID joined to the app's package name. */
public final class ActivityKeys {

    public static String getInfo(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? null : androidId + activity.getPackageName();
    }
}
