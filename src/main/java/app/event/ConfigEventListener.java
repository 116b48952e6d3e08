/*
 * Network listener bound to one WindowTask. Only a successful reply marks the task as uploaded and
 * persists it through the owner's store2 under "event_config_invoke_". Failures and the
 * two-argument callback leave the task untouched.
 */
package app.event;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

import taskmodel.WindowTask;

public final class ConfigEventListener implements Netty.IListener {
    public final EventCenter owner;

    public ConfigEventListener(EventCenter owner, WindowTask event) {
        this.owner = owner;
        this.event = event;
    }
    public final WindowTask event;

    @Override
    public final void onFailed(String s) {
    }

    @Override
    public final void a(int i, JSONObject jSONObject) {
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        WindowTask event = this.event;
        // The flag is set before saving so that the stored copy records the upload.
        event.upload = true;
        owner.store2.saveEvent("event_config_invoke_", event, true);
    }
}
