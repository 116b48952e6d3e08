package com.jd.lib.productdetail.core.entitys.temp;

import android.content.Context;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;

/** The product page's view of the app language. */
public class PdLanguageConfigHelper {

    private PdLanguageConfigHelper() {
    }

    /** True when the app runs in English. */
    public static boolean isEnEnvironment(Context context) {
        return MultiLanguageManager.getInstance().getCurrentLanguage() == Language.en_rUS;
    }
}
