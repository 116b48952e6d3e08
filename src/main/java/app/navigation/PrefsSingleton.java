/*
 * Lazy, synchronized singleton like PreferenceHolder. Here the preference lookup and edit call run
 * inside getInstance before the instance is published, so they happen on the first call only.
 */
package app.navigation;

import android.content.SharedPreferences;

import app.mainframe.MainFrameHelper;
import com.weltetia.common.utils.CommonBase;

public final class PrefsSingleton {
    public static PrefsSingleton instance;

    public static synchronized PrefsSingleton getInstance() {
        if (instance == null) {
            PrefsSingleton prefsSingleton = new PrefsSingleton();
            SharedPreferences sharedPreferences = MainFrameHelper.instance.activityRef != null ? CommonBase.getJdSharedPreferences() : null;
            if (sharedPreferences != null) {
                sharedPreferences.edit();
            }
            instance = prefsSingleton;
        }
        return instance;
    }
}
