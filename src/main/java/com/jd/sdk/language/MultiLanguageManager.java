package com.jd.sdk.language;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Which of the app's languages is in use, and the locales that go with them. The current language
 * follows the system locale: Chinese of Hong Kong, Macau or Taiwan gives {@link Language#zh_rHK},
 * any English gives {@link Language#en_rUS}, anything else the host language
 * {@link Language#zh_rCN}.
 */
public class MultiLanguageManager {

    /** The host (default) locale. */
    public static final Locale ZH_LOCALE = Locale.SIMPLIFIED_CHINESE;

    private static final MultiLanguageManager INSTANCE = new MultiLanguageManager();

    /** Views whose text must be left as it is by page translation. */
    private final Set<View> unTranslated = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private MultiLanguageManager() {
    }

    public static MultiLanguageManager getInstance() {
        return INSTANCE;
    }

    public boolean enableMultiLanguage() {
        return true;
    }

    public Language getCurrentLanguage() {
        Locale system = Locale.getDefault();
        if (TextUtils.equals("en", system.getLanguage())) {
            return Language.en_rUS;
        }
        if (TextUtils.equals("zh", system.getLanguage())) {
            String country = system.getCountry();
            if ("HK".equals(country) || "MO".equals(country) || "TW".equals(country)) {
                return Language.zh_rHK;
            }
        }
        return Language.zh_rCN;
    }

    /** The locale of a language; the host locale for null. */
    public Locale getLocale(Language language) {
        return language != null ? language.getLocale() : ZH_LOCALE;
    }

    /** The first locale of a configuration, or null. */
    public Locale getAppLocale(Configuration configuration) {
        if (configuration == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().isEmpty() ? null : configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /** True when both locales have the same language and country. */
    public boolean compareLocale(Locale first, Locale second) {
        if (first == null || second == null) {
            return false;
        }
        return TextUtils.equals(first.getLanguage(), second.getLanguage())
                && TextUtils.equals(first.getCountry(), second.getCountry());
    }

    /** True when the configuration's locale is already the current language's. */
    public boolean isSameWithSetting(Configuration configuration) {
        return compareLocale(getAppLocale(configuration), getLocale(getCurrentLanguage()));
    }

    /** Marks a view whose text page translation must leave alone. */
    public void setUnTransTag(View view) {
        if (view != null) {
            synchronized (unTranslated) {
                unTranslated.add(view);
            }
        }
    }

    public void removeUnTransTag(View view) {
        if (view != null) {
            synchronized (unTranslated) {
                unTranslated.remove(view);
            }
        }
    }
}
