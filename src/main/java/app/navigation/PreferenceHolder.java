/*
 * Lazily created singleton. Its constructor fetches the shared preferences only when the main
 * frame has an activity reference, and opens an editor on them. getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package app.navigation;

import android.content.SharedPreferences;

import app.mainframe.MainFrameHelper;
import com.weltetia.common.utils.CommonBase;

public final class PreferenceHolder {
    public static PreferenceHolder instance;

    public PreferenceHolder() {
        SharedPreferences sharedPreferences = MainFrameHelper.instance.activityRef != null ? CommonBase.getJdSharedPreferences() : null;
        if (sharedPreferences != null) {
            sharedPreferences.edit();
        }
    }

    public static synchronized PreferenceHolder getInstance() {
        if (instance == null) {
            instance = new PreferenceHolder();
        }
        return instance;
    }
}
