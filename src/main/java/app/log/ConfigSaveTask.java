/*
 * Runnable that serializes a config object to JSON once. If a degrade strategy is registered, it
 * re-parses that JSON into the strategy's config class and stores the result on the holder's
 * settings. It then persists the JSON in shared preferences under a key that starts with the SDK
 * name.
 */
package app.log;

import android.content.SharedPreferences;

import com.branorio.trace.config.DegradeStrategy;

public final class ConfigSaveTask implements Runnable {

    public final TraceSettings settings;

    public final Object source;

    public final DeviceInfo2 appInfo;

    public ConfigSaveTask(TraceSettings settings, Object source, DeviceInfo2 appInfo) {

        this.settings = settings;
        this.source = source;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {

        String config = JsonUtils.toJson(this.source);
        // toJson returns null when serialization throws, and then nothing is applied or saved.
        if (config != null) {

            DegradeHolder degrade = settings.sessionHolder.degrade;

            if (degrade != null) {

                DegradeStrategy strategy = degrade.degradeStrategy;
                if (strategy != null) {
                    Class configClass = strategy.getConfigClass();
                    // Round-tripping through JSON converts the source into whatever class the
                    // strategy declares; a parse failure yields null, and that null is still
                    // stored.
                    Object data = JsonUtils.fromJson(config, configClass);
                    degrade.settings.degradeConfig = data;
                }
            }

            SharedPreferences preferences = SessionHolder.getConfigPreferences();
            if (preferences != null) {

                SharedPreferences.Editor editor = preferences.edit();
                DeviceInfo2 info = this.appInfo;
                // apply() writes asynchronously. When no context is available the preferences are
                // null and the save is skipped.
                editor.putString(info.sdkName + "_QI_SELF_CONFIG", config).apply();
            }
        }

    }
}
