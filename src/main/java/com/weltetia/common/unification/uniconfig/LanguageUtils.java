package com.weltetia.common.unification.uniconfig;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;

/** The language the app is shown in. */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /** Whether the app is shown in English. */
    public static boolean isAppEn() {
        return MultiLanguageManager.getInstance().getCurrentLanguage() == Language.en_rUS;
    }
}
