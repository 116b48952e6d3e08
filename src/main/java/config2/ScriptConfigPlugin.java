/*
 * Sets configChanged by comparing the script-config version in a server JSON object (key "pver")
 * with the version stored under the "event_config_script_" prefix. A rollBack object whose "pver"
 * equals the stored version clears the flag and stores the incoming version. Any other rollBack
 * version marks the config changed. This method does not touch enabled.
 */
package config2;

import app.security.report.EventConfigStore;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;

import org.json.JSONObject;

public final class ScriptConfigPlugin implements IConfigPlugin {
    public boolean configChanged = false;
    public boolean enabled = false;
    public int configVersion = 0;

    public final void applyScriptConfig(JSONObject jsonObject, boolean z) {
        EventConfigStore store = EventConfigStore.InstanceHolder.INSTANCE;
        int storedVersion = store.getStoredVersion("event_config_script_");
        if (jsonObject.has("pver")) {
            this.configVersion = jsonObject.optInt("pver");
            // A stored version of 0 always counts as changed; e.g. stored 2 and incoming 7 set
            // configChanged.
            if (storedVersion == 0 || storedVersion != this.configVersion) {
                this.configChanged = true;
            }
        }
        // Without "pver", configVersion keeps its earlier value (0 on a fresh instance), so a
        // stored 0 skips the rollback check.
        if (this.configVersion != storedVersion && jsonObject.has("rollBack")) {
            JSONObject rollBack = jsonObject.optJSONObject("rollBack");
            if (rollBack != null && rollBack.has("pver")) {
                if (rollBack.optInt("pver", 0) != storedVersion) {
                    this.configChanged = true;
                    return;
                }
                // rollback targets the stored version: keep it and record the new one
                this.configChanged = false;
                store.updateVersion(this.configVersion, "event_config_script_");
            }
        }
    }
}
