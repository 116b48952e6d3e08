/*
 * Drives the launch configuration exchange. request() builds a CONFIG request from app, device and
 * launch-id details. The onSuccess, onAccepted, onNotAccepted and onFailed callbacks store what
 * the server returns through plugins that the constructor registers and findPlugin retrieves by
 * class. When dynamic config is enabled, only the launch id and update timestamp are refreshed.
 * Otherwise the interval, event and script configs, invoke config and current version are stored
 * too, and onSuccess raises applyFlag when either config changed; apply() reports that flag once.
 * A single shared instance lives in EventConfigHolder.
 */
package config;

import com.jd.security.norbelor.core.Bridge;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

import config2.EventConfigPlugin;
import config2.LaunchIdProvider;
import config2.NoopConfigPlugin;
import config2.RandomVersionDecorator;
import config2.ScriptConfigPlugin;

import app.security.report.EventConfigStore;

import app.guard.DynamicConfig;

/**
 * 启动配置操作功能类
 *
 */
public final class EventConfigItem extends BaseConfigItem {
    /**
     * 应用配置标记
     */
    public final AtomicBoolean applyFlag = new AtomicBoolean(false);

    /**
     * The instance is created when the holder class is first used; UpgradeConfigItem also reads
     * this item's plugins through it.
     */
    public static final class EventConfigHolder {
        public static final EventConfigItem instance = new EventConfigItem();
    }

    @Override
    public final String getConfigKey() {
        // This is also the key that saveUpdateTime writes, so getLastUpdateTime reflects the saves
        // this item makes.
        return "event_config_event_config_update_l_ts";
    }

    /**
     * 构造方法，对于特定的配置直接添加
     */
    public EventConfigItem() {
        //启动ID管理
        addPlugin(new LaunchIdProvider());
        //事件管理
        addPlugin(new EventConfigPlugin());
        //脚本管理
        addPlugin(new ScriptConfigPlugin());
        addPlugin(new NoopConfigPlugin());
    }

    @Override
    public final long getUpdateInterval() {
        final long interval;
        // Without preferences the interval is 0. Otherwise it is the stored value, which
        // saveInterval overwrites, defaulting to 86,400,000 ms (one day).
        if (store.prefs == null) {
            interval = 0;
        } else {
            interval = store.prefs.getLong("event_config_event_config_interval_mills", 86400000L);
        }
        return interval;
    }

    /**
     * apply
     */
    @Override
    public final boolean apply() {
        // getAndSet(false) reports a pending change only once; later calls return false until
        // onSuccess sets the flag again.
        return applyFlag.getAndSet(false);
    }

    @Override
    public final void onAccepted(final JSONObject param) {
        if (DynamicConfig.isDynEnabled()) {
            try {
                final JSONObject json = new JSONObject();
                // On this path the server's param is ignored and only a fixed placeholder launch
                // id is passed on.
                json.putOpt("launchid", "00000000-0000-0000-0000-000000000000");
                LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
                // The constructor always registers a LaunchIdProvider, so the lookup finds it. Any
                // exception is swallowed, which skips the saves that follow it.
                launchIdProvider.updateLaunchId(json, false);
                launchIdProvider.saveLaunchIdTime();
                saveUpdateTime();
            } catch (Throwable e) {
            }
        } else {
            try {
                LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
                launchIdProvider.updateLaunchId(param, false);
                launchIdProvider.saveLaunchIdTime();
                saveInterval(param);
                saveUpdateTime();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public final void onNotAccepted(final JSONObject json) {
        // Same branching as onAccepted(). Otherwise only the interval and timestamp are saved.
        if (DynamicConfig.isDynEnabled()) {
            try {
                final JSONObject resp = new JSONObject();
                resp.putOpt("launchid", "00000000-0000-0000-0000-000000000000");
                LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
                launchIdProvider.updateLaunchId(resp, false);
                launchIdProvider.saveLaunchIdTime();
                saveUpdateTime();
            } catch (Throwable e) {
            }
        } else {
            try {
                // A null json throws inside saveInterval and is caught, so the timestamp is then
                // not saved either.
                saveInterval(json);
                saveUpdateTime();
            } catch (Throwable e) {
            }
        }
    }

    public final void saveInterval(JSONObject param) {
        if (param.has("updateInterval")) {
            // The server sends minutes: 30 becomes 30 × 60 × 1000 = 1,800,000 ms. optInt yields 0
            // for a non-numeric value, which stores an interval of 0.
            long interval = param.optInt("updateInterval") * 60 * 1000L;
            if (store.editor != null) {
                store.editor.putLong("event_config_event_config_interval_mills", interval);
                store.editor.commit();
            }
        }
    }

    @Override
    public final void onFailed() {
        // A failed request still records the time, so getLastUpdateTime advances even on failure.
        saveUpdateTime();
    }

    /**
     * 处理服务端返回的数据
     */
    @Override
    public final void onSuccess(JSONObject param) {
        try {
            // 不下发脚本
            if (DynamicConfig.isDynEnabled()) {
                LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
                launchIdProvider.updateLaunchId(param, false);
                launchIdProvider.saveLaunchIdTime();
                saveUpdateTime();
            } else {
                LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
                launchIdProvider.updateLaunchId(param, false);
                launchIdProvider.saveLaunchIdTime();

                saveInterval(param);

                EventConfigPlugin eventPlugin = (EventConfigPlugin) findPlugin(EventConfigPlugin.class);
                eventPlugin.applyEventConfig(param, false);
                ScriptConfigPlugin scriptPlugin = (ScriptConfigPlugin) findPlugin(ScriptConfigPlugin.class);
                scriptPlugin.applyScriptConfig(param, false);
                // needUpdate is taken before the flags are cleared below; each plugin's enabled
                // then records whether its own config changed in this response.
                final boolean needUpdate = eventPlugin.configChanged || scriptPlugin.configChanged;
                if (eventPlugin.configChanged) {
                    eventPlugin.configChanged = false;
                    eventPlugin.enabled = true;
                } else {
                    eventPlugin.enabled = false;
                }
                if (scriptPlugin.configChanged) {
                    scriptPlugin.configChanged = false;
                    scriptPlugin.enabled = true;
                } else {
                    scriptPlugin.enabled = false;
                }
                // The flag is set, not or-ed, so a response with no changes clears a pending apply
                // that has not yet been consumed.
                applyFlag.set(needUpdate);

                // 缓存Invoke配置
                if (param.has("invoke")) {
                    final JSONObject invoke = param.optJSONObject("invoke");
                    if (invoke != null) {
                        store.updateConfig("event_config_invoke_", invoke, false,
                                new RandomVersionDecorator());
                    }
                }

                // 缓存CurVer配置
                if (param.has("cver")) {
                    final int cver = param.optInt("cver");
                    // request() reads this version back under the same prefix and sends it as
                    // cver.
                    store.updateVersion(cver, "event_config_event_config_");
                }

                // The timestamp is saved last, so an exception earlier in this branch leaves the
                // last-update time unchanged.
                saveUpdateTime();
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
            LaunchIdProvider launchIdProvider = (LaunchIdProvider) findPlugin(LaunchIdProvider.class);
            final String id;
            // The flag picks between the server-issued id and the local id; lid_n tells the server
            // which one was sent, 1 for server and 0 for local.
            if (launchIdProvider.hasServerLaunchId.get()) {
                json.putOpt("lid_n", "1");
                id = launchIdProvider.serverLaunchId;
            } else {
                json.putOpt("lid_n", "0");
                id = launchIdProvider.localLaunchId;
            }
            json.putOpt("lid", id);

            // non launchid values...
            if (!DynamicConfig.isDynEnabled()) {
                // store and EventConfigStore.InstanceHolder.INSTANCE are the same object, so all
                // three versions come from one store under different prefixes.
                json.putOpt("cver", store.getStoredVersion("event_config_event_config_"));
                json.putOpt("ever", EventConfigStore.InstanceHolder.INSTANCE.getStoredVersion("event_config_event_"));
                json.putOpt("pver", EventConfigStore.InstanceHolder.INSTANCE.getStoredVersion("event_config_script_"));
                final Object[] resp = Bridge.entry(102, new Object[]{"36", "2"});
                // A null bridge result leaves vmver null, and putOpt then adds no key.
                final String vmv = (resp == null ? null : (String) resp[0]);
                json.putOpt("vmver", vmv);
                //系统的版本
                json.putOpt("osver", BaseInfo.getAndroidVersion());
                json.putOpt("brand", BaseInfo.getDeviceBrand());
                json.putOpt("mode", BaseInfo.getDeviceModel());
            }
        } catch (Throwable e) {
        }
        // A failure partway stops filling fields, but a request is still returned with whatever
        // was added before it.
        final ConfigRequest req = new ConfigRequest();
        req.json = json;
        req.type = ConfigRequest.RequestType.CONFIG;
        return req;
    }
}
