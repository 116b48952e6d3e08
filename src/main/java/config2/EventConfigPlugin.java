/*
 * Sets configChanged by comparing the event-config version in a server JSON object (key "ever")
 * with the version stored under the "event_config_event_" prefix. A rollBack object whose "ever"
 * equals the stored version clears the flag and writes the incoming version to the store. Any
 * other rollBack version marks the config changed. This method does not touch enabled.
 */
package config2;

import app.security.report.EventConfigStore;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;

import org.json.JSONObject;

public final class EventConfigPlugin implements IConfigPlugin {
    public boolean configChanged = false;
    public boolean enabled = false;
    public int configVersion = 0;

    public final void applyEventConfig(JSONObject jsonObject, boolean z) {
        EventConfigStore store = EventConfigStore.InstanceHolder.INSTANCE;
        int storedVersion = store.getStoredVersion("event_config_event_");
        if (jsonObject.has("ever")) {
            this.configVersion = jsonObject.optInt("ever");
            // A stored version of 0 always counts as changed; e.g. stored 3 and incoming 5 set
            // configChanged, as does stored 0 with incoming 0.
            if (storedVersion == 0 || storedVersion != this.configVersion) {
                this.configChanged = true;
            }
        }
        // If "ever" is absent, configVersion keeps its earlier value (0 on a fresh instance), so a
        // stored 0 skips the rollback check.
        if (this.configVersion != storedVersion && jsonObject.has("rollBack")) {
            JSONObject rollBack = jsonObject.optJSONObject("rollBack");
            if (rollBack != null && rollBack.has("ever")) {
                if (rollBack.optInt("ever", 0) != storedVersion) {
                    this.configChanged = true;
                    return;
                }
                // rollback targets the stored version: keep it and record the new one
                this.configChanged = false;
                store.updateVersion(this.configVersion, "event_config_event_");
            }
        }
    }
}
