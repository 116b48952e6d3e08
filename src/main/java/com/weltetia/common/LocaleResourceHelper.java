/*
 * Returns an activity's Resources with text scaling and locale forced: fontScale becomes 1,
 * scaledDensity becomes density, and the locale becomes either the multi-language setting's locale
 * or the fixed host locale MultiLanguageManager.ZH_LOCALE. Both getters first call
 * updateLastResourcePage. It raises the activity's needResetResourceConfig flag whenever a
 * different activity asks for resources than the last one recorded in
 * BaseActivity.sLastGetResourcePage. applyLocaleConfig then runs only while that flag is set, and
 * clears it once the configuration is applied. While the same activity keeps asking, the super
 * resources are returned without reapplying anything.
 */
package com.weltetia.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.common.auraSetting.AuraGlobalSetting;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Locale;

public final class LocaleResourceHelper {

    /**
     * Every apply here locks on BaseActivity.class, so it is serialized with the other method's
     * locked path.
     */
    public static Resources getActivityResources (BaseActivity activity) {
        updateLastResourcePage(activity);

        Resources resources = activity.getSuperResources();
        // False means this activity's configuration was already applied since it last became the
        // resource page.
        if (activity.needResetResourceConfig) {
            synchronized(BaseActivity.class) {
                resources = applyLocaleConfig(activity, resources);
            }
        }
        return resources;
    }

    /**
     * The lock is taken only when isMultiWindow is true, the API level is 24 or higher and the
     * activity is really in multi-window mode; otherwise the apply runs unlocked.
     */
    public static Resources getActivityResourcesForWindow (BaseActivity activity, boolean isMultiWindow) {
        updateLastResourcePage(activity);

        Resources resources = activity.getSuperResources();
        if (activity.needResetResourceConfig) {
            // The SDK check comes before isInMultiWindowMode so that call is short-circuited away
            // below API 24, where it does not exist.
            if (isMultiWindow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                synchronized (BaseActivity.class) {
                    resources = applyLocaleConfig(activity, resources);
                }
            } else {
                resources = applyLocaleConfig(activity, resources);
            }
        }
        return resources;
    }

    /**
     * Mutates and returns the same Resources object. A Throwable anywhere before the flag is
     * cleared is swallowed and leaves needResetResourceConfig true, so the next call tries again.
     */
    public static Resources applyLocaleConfig(BaseActivity activity, Resources resources) {
        try {
            Configuration appConfiguration = resources.getConfiguration();

            // The host locale is the fallback whenever multi-language is off globally or for this
            // activity.
            Locale hostLocale = MultiLanguageManager.ZH_LOCALE;
            Locale appLocale = MultiLanguageManager.getInstance().getAppLocale(appConfiguration);
            boolean multiLanguageEnable = MultiLanguageManager.getInstance().enableMultiLanguage();
            boolean activityEnableMultiLanguage = activity.enableMultiLanguage();
            boolean localeSameWithIntl = MultiLanguageManager.getInstance().isSameWithSetting(appConfiguration);

            // If either locale is null, localeSame stays false, so the fallback path below treats
            // it as a mismatch and sets the host locale.
            boolean localeSame = false;
            if (hostLocale != null && appLocale != null) {
                localeSame = MultiLanguageManager.getInstance().compareLocale(appLocale, hostLocale);
            }

            // This is the locale of the current language setting, applied when both global and
            // per-activity multi-language are on.
            Locale multiLanguage = MultiLanguageManager.getInstance().getLocale(MultiLanguageManager.getInstance().getCurrentLanguage());
            //大字体+多语言双判
            if (AuraGlobalSetting.hasSetConfigurationFetcher()) {
                Configuration baseConfiguration = AuraGlobalSetting.getNormalConfiguration(activity);
                // An early return happens only if the current configuration has no difference from
                // the base one and the font scale is exactly 1.0. Even then, the locale must
                // already be right for one of three cases: the host locale when the activity opts
                // out, the setting's locale when it opts in, or the host locale when
                // multi-language is off.
                if (null != baseConfiguration && appConfiguration.diff(baseConfiguration) == 0 &&
                        resources.getConfiguration().fontScale == 1.0f
                ) {
                    //多语言 本地化时 保底基准配置
                    if (multiLanguageEnable && !activityEnableMultiLanguage && localeSame) {
                        activity.needResetResourceConfig = false;
                        return resources;
                    }
                    if (multiLanguageEnable && activityEnableMultiLanguage && localeSameWithIntl){
                        activity.needResetResourceConfig = false;
                        return resources;
                    }
                    //单语言 保底基准配置
                    if (!multiLanguageEnable && localeSame) {
                        activity.needResetResourceConfig = false;
                        return resources;
                    }
                }
                // Otherwise the configuration is rebuilt from the base one through a new context.
                // The display metrics also come from that context, and both are pushed into the
                // activity's resources.
                if (null != baseConfiguration) {
                    Context context = activity.createConfigurationContext(baseConfiguration);
                    Configuration configuration = context.getResources().getConfiguration();
                    configuration.fontScale = 1f;

                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    // Equating scaledDensity with density makes sp equal dp: at density 3.0, 14sp
                    // text is 42px whatever the system font size.
                    displayMetrics.scaledDensity = displayMetrics.density;
                    applyLocaleToConfiguration(multiLanguageEnable, activityEnableMultiLanguage, configuration, multiLanguage, hostLocale);

                    resources.updateConfiguration(configuration, displayMetrics);
                    activity.needResetResourceConfig = false;
                    return resources;
                }
            }



            // This path is reached when there is no configuration fetcher, or when the fetcher
            // returned a null base configuration; it edits the current configuration in place.
            appConfiguration.fontScale = 1f;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            displayMetrics.scaledDensity = displayMetrics.density;

            // Global on and activity on uses the setting's locale unless it already matches;
            // global on and activity off, or global off, uses the host locale unless it is already
            // the same.
            if (multiLanguageEnable) {
                if (activityEnableMultiLanguage) {
                    if (!localeSameWithIntl) {
                        multiLanguage = MultiLanguageManager.getInstance().getLocale(MultiLanguageManager.getInstance().getCurrentLanguage());
                        appConfiguration.setLocale(multiLanguage);
                        if (OKLog.D) {
                            multiLanguage.getLanguage();
                        }
                    }
                } else {
                    if (!localeSame) {
                        appConfiguration.setLocale(hostLocale);
                        if (OKLog.D) {
                            hostLocale.getLanguage();
                        }
                    }
                }

            } else {
                if (!localeSame) {
                    appConfiguration.setLocale(hostLocale);
                    if (OKLog.D) {
                        hostLocale.getLanguage();
                    }
                }
            }

            // 更新配置
            resources.updateConfiguration(appConfiguration, displayMetrics);
            // The flag is cleared only after updateConfiguration returns, so a failure before this
            // point leaves the flag set.
            activity.needResetResourceConfig = false;
        } catch(Throwable th) {

        }
        return resources;
    }

    /**
     * 确认configuration的locale 如何应用。
     */
    public static void applyLocaleToConfiguration(boolean multiLanguageEnable, boolean activityEnableMultiLanguage, Configuration configuration, Locale multiLanguage, Locale hostLocale) {
        // Follows the same decision table as the fallback path, but re-reads the app locale from
        // the given configuration. On API 24+ it also replaces the LocaleList so its single entry
        // matches.
        if (multiLanguageEnable) {
            if (activityEnableMultiLanguage) {
                if (!MultiLanguageManager.getInstance().isSameWithSetting(configuration)) {
                    int target = Build.VERSION.SDK_INT;
                    configuration.setLocale(multiLanguage);
                    if (target >= 24){
                        configuration.setLocales(new android.os.LocaleList(multiLanguage));
                    }
                    if (OKLog.D) {
                        multiLanguage.getLanguage();
                    }
                }
            } else {
                Locale appLocale = MultiLanguageManager.getInstance().getAppLocale(configuration);
                // Unlike the fallback path, a null host or app locale here means no change.
                if (hostLocale != null && appLocale != null
                        && !MultiLanguageManager.getInstance().compareLocale(appLocale, hostLocale)) {
                    int target = Build.VERSION.SDK_INT;
                    configuration.setLocale(hostLocale);
                    if (target >= 24){
                        configuration.setLocales(new android.os.LocaleList(hostLocale));
                    }
                    if (OKLog.D) {
                        hostLocale.getLanguage();
                    }
                }
            }

        } else {
            Locale appLocale = MultiLanguageManager.getInstance().getAppLocale(configuration);
            if (hostLocale != null && appLocale != null
                    && !MultiLanguageManager.getInstance().compareLocale(appLocale, hostLocale)) {
                int target = Build.VERSION.SDK_INT;
                configuration.setLocale(hostLocale);
                if (target >= 24){
                    configuration.setLocales(new android.os.LocaleList(hostLocale));
                }
                if (OKLog.D) {
                    hostLocale.getLanguage();
                }
            }
        }
    }

    /**
     * Identifies the page by the activity's toString() string. TextUtils.equals treats two nulls
     * as equal and null against non-null as different, so the first non-null page always marks a
     * reset.
     */
    public static void updateLastResourcePage(BaseActivity activity) {
        final String currentResourcePage = activity.toString();
        // Going A then B then A flags each incoming activity, so A reapplies its configuration on
        // return.
        if (!TextUtils.equals(BaseActivity.sLastGetResourcePage, currentResourcePage)) {
            activity.needResetResourceConfig = true;
            BaseActivity.sLastGetResourcePage = currentResourcePage;
        }
    }

}
