/*
 * Declares a config plugin whose only member is the shared EventConfigStore instance, read once
 * when the object is created.
 */
package config2;

import app.security.report.EventConfigStore;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;

public final class StoreHolderPlugin implements IConfigPlugin {
    public final EventConfigStore eventConfigStore = EventConfigStore.InstanceHolder.INSTANCE;
}
