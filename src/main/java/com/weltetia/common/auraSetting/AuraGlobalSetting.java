package com.weltetia.common.auraSetting;

import android.app.Activity;
import android.content.res.Configuration;

/** Holds the one source of an activity's base (unscaled) configuration, once the app sets it. */
public final class AuraGlobalSetting {
    public interface IConfigurationFetcher {
        Configuration getConfiguration(Activity activity);
    }

    private static volatile IConfigurationFetcher configurationFetcher;

    private AuraGlobalSetting() {
    }

    public static void setConfigurationFetcher(IConfigurationFetcher fetcher) {
        configurationFetcher = fetcher;
    }

    public static boolean hasSetConfigurationFetcher() {
        return configurationFetcher != null;
    }

    /** Null when no source is set or it has none for this activity. */
    public static Configuration getNormalConfiguration(Activity activity) {
        IConfigurationFetcher fetcher = configurationFetcher;
        return fetcher == null ? null : fetcher.getConfiguration(activity);
    }
}
