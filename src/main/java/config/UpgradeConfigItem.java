/*
 * Handles the upgrade configuration exchange: it sends an UPGRADE request and applies policy and
 * event configs from the reply. It reads the launch id and the event and script plugin flags from
 * the shared EventConfigItem instance, so the flags it sees are the ones that item's onSuccess
 * last set. A busy field in the reply can request a delayed retry through the base class's
 * retryFlag and delayMillis.
 */
package config;

import com.jd.security.norbelor.controller.interfaces.IScriptsDecorator;
import com.jd.security.norbelor.core.Bridge;
import com.weltetia.sdk.baseinfo.BaseInfo;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

import config2.EventConfigPlugin;
import config2.LaunchIdProvider;
import config2.PolicyConfigPlugin;
import config2.ScriptConfigPlugin;
import config2.StoreHolderPlugin;

import app.guard.DynamicConfig;

/**
 * UpgradeConfigItem 升级配置网络请求管理工具功能类
 *
 */
public final class UpgradeConfigItem extends BaseConfigItem {
    /**
     * The shared instance is created on first access to the holder.
     */
    public static final class UpgradeConfigHolder {
        public static final UpgradeConfigItem instance = new UpgradeConfigItem();
    }

    @Override
    public final String getConfigKey() {
        return "event_config_upgrade_update_l_ts";
    }


    public UpgradeConfigItem() {
        //策略升级配置管理
        addPlugin(new PolicyConfigPlugin());
        addPlugin(new StoreHolderPlugin());
    }

    @Override
    public final long getUpdateInterval() {
        if (store.prefs == null) {
            return 0L;
        } else {
            // Reads the same interval key as EventConfigItem but defaults to 60,000 ms (one
            // minute) when none is stored, and to 0 without preferences.
            return store.prefs.getLong("event_config_event_config_interval_mills", 60L * 1000);
        }
    }

    @Override
    public final boolean apply() {
        // This item never asks for its config to be applied.
        return false;
    }

    @Override
    public final void onAccepted(final JSONObject json) {
    }

    @Override
    public final void onNotAccepted(final JSONObject json) {
    }

    @Override
    public final void onFailed() {
    }

    @Override
    public final void onSuccess(JSONObject json) {
        try {
            // These are reset on every success, so an earlier busy reply does not keep requesting
            // retries.
            retryFlag = false;
            delayMillis = 0;
            if (json.has("busy")) {
                final long busy = json.optLong("busy");
                // A busy value of 0 or more is a wait in seconds: 5 gives delayMillis 5000 and a
                // retry, and nothing else in the reply is applied. A non-numeric busy reads as 0,
                // giving a retry with no delay.
                if (busy >= 0) {
                    delayMillis = busy * 1000;
                    retryFlag = true;
                    return;
                } else if (busy == -2L) {
                    return;
                }
            }
            boolean eventEffective;
            try {
                EventConfigPlugin eventPlugin = (EventConfigPlugin) EventConfigItem.EventConfigHolder.instance.findPlugin(EventConfigPlugin.class);
                ScriptConfigPlugin scriptPlugin = (ScriptConfigPlugin) EventConfigItem.EventConfigHolder.instance.findPlugin(ScriptConfigPlugin.class);
                // Event config counts as effective only when the last event response changed
                // events but not scripts. Any failure, such as a missing plugin, treats it as not
                // effective.
                eventEffective = (eventPlugin.enabled) && (!scriptPlugin.enabled);
            } catch (Throwable e) {
                eventEffective = false;
            }
            PolicyConfigPlugin policyPlugin = (PolicyConfigPlugin) findPlugin(PolicyConfigPlugin.class);
            policyPlugin.applyPolicies(json, eventEffective);

            StoreHolderPlugin storeHolder = (StoreHolderPlugin) findPlugin(StoreHolderPlugin.class);
            if (json.has("events")) {
                final JSONObject events = json.optJSONObject("events");
                if (events != null) {
                    // Events are stored under the same prefix that request() reads back as ever.
                    storeHolder.eventConfigStore.updateConfig("event_config_event_", events, false, new IScriptsDecorator[0]);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final ConfigRequest request() {
        final JSONObject json = new JSONObject();
        try {
            json.putOpt("sdk_v", "3.5.6");
            json.putOpt("app_v", BaseInfo.getAppVersionName());
            json.putOpt("app_build", BaseInfo.getAppVersionCode());
            json.putOpt("app_n", BaseInfo.getAppPackageName());
            json.putOpt("eid", DynamicConfig.getGuardInfo());
            // The launch id comes from the EventConfigItem's provider, since this item registers
            // none of its own.
            json.putOpt("launchid", ((LaunchIdProvider) EventConfigItem.EventConfigHolder.instance.findPlugin(LaunchIdProvider.class)).getLaunchId());
            StoreHolderPlugin storeHolder = (StoreHolderPlugin) findPlugin(StoreHolderPlugin.class);
            json.putOpt("ever", storeHolder.eventConfigStore.getStoredVersion("event_config_event_"));
            PolicyConfigPlugin policyPlugin = (PolicyConfigPlugin) findPlugin(PolicyConfigPlugin.class);
            json.putOpt("pver", policyPlugin.eventConfigStore.getStoredVersion("event_config_script_"));
            // A null bridge result leaves vmver null, and putOpt then skips the key.
            final Object[] resp = Bridge.entry(102, new Object[]{"36", "2"});
            final String vmv;
            if (resp != null) {
                vmv = (String) resp[0];
            } else {
                vmv = null;
            }
            json.putOpt("vmver", vmv);
            //系统的版本
            json.putOpt("osver", BaseInfo.getAndroidVersion());
            json.putOpt("brand", BaseInfo.getDeviceBrand());
            json.putOpt("mode", BaseInfo.getDeviceModel());
        } catch (Throwable e) {
        }
        // Even if filling the json failed partway, a request is returned with the fields added so
        // far.
        final ConfigRequest req = new ConfigRequest();
        req.json = json;
        req.type = ConfigRequest.RequestType.UPGRADE;
        return req;
    }
}
