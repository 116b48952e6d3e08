/*
 * Lazily creates one shared holder for the private SharedPreferences file named jd_global_sp.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class GlobalPrefs {
    public static GlobalPrefs INSTANCE;
    public SharedPreferences prefs;

    // 获取唯一实例
    public static synchronized GlobalPrefs getInstance(Context context) {
        // Synchronized, so only one instance is ever built; the context is read only on this first
        // call and ignored afterwards.
        if (INSTANCE == null) {
            GlobalPrefs globalPrefs = new GlobalPrefs();
            globalPrefs.prefs = context.getSharedPreferences("jd_global_sp", Context.MODE_PRIVATE);
            INSTANCE = globalPrefs;
        }
        return INSTANCE;
    }
}
