/*
 * Removes the stored data version from a preferences file named after the running app's
 * versionCode, so each installed version keeps a separate file.
 */
package app.aura.update;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.log.LogAdapter;

public final class AuraUpdateDataCleaner {
    public static final LogAdapter logger = new LogAdapter("AuraUpdateFileUtil");
    /**
     * Set on the first successful call and reused afterwards; the synchronized method guards this
     * lazy setup.
     */
    public static SharedPreferences sharedPreferences = null;

    public static synchronized void clearDataVersion(Application application) {
        if (application != null) {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = application.getSharedPreferences("aura_update_" + application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode, Context.MODE_PRIVATE);
                }
                // apply writes asynchronously; a null application does nothing and any failure is
                // only logged.
                sharedPreferences.edit().remove("dataVersion_auraupdate").apply();
                logger.info("clear data version success");
            } catch (Throwable th) {
                logger.error("clear data version failed", th);
            }
        }
    }
}
