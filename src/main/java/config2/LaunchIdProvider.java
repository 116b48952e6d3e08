/*
 * Supplies a launch id, which is either a random upper-case UUID made at construction or a server
 * value that updateLaunchId accepts when it is non-empty and not the text "null". The
 * AtomicBoolean decides which of the two getLaunchId returns. Once a server value is accepted,
 * later skipped updates don't switch back to the local id. saveLaunchIdTime separately writes the
 * current time into the event-config store's preferences.
 */
package config2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.security.report.EventConfigStore;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;
import com.jd.security.norbelor.core.base.interfaces.ILaunchId;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class LaunchIdProvider implements ILaunchId, IConfigPlugin {
    public String serverLaunchId;
    public final AtomicBoolean hasServerLaunchId = new AtomicBoolean(false);
    public String localLaunchId;

    public LaunchIdProvider() {
        // localLaunchId has no initializer, so this check always passes and each instance gets a
        // fresh id.
        if (TextUtils.isEmpty(this.localLaunchId)) {
            this.localLaunchId = UUID.randomUUID().toString().toUpperCase();
        }
    }

    public final String getLaunchId() {
        if (this.hasServerLaunchId.get()) {
            return this.serverLaunchId;
        }
        return this.localLaunchId;
    }

    public final void updateLaunchId(JSONObject json, boolean z) {
        String launchId = json.optString("launchid");
        // A missing key yields an empty string from optString, so it is ignored like a literal
        // "null".
        if (!TextUtils.isEmpty(launchId) && !"null".equals(launchId)) {
            this.serverLaunchId = launchId;
            this.hasServerLaunchId.set(true);
        }
    }

    public final void saveLaunchIdTime() {
        EventConfigStore store = EventConfigStore.InstanceHolder.INSTANCE;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = store.editor;
        // The write is skipped when the store has no editor; commit writes synchronously.
        if (editor != null) {
            editor.putLong("eva_conf_lid_update_l_ts", currentTimeMillis);
            editor.commit();
        }
    }
}
