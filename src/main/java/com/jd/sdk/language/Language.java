package com.jd.sdk.language;

import java.util.Locale;

/**
 * The languages the app can show. The alias is the code handed to web and mini-program pages.
 */
public enum Language {

    zh_rCN("zh_CN", Locale.SIMPLIFIED_CHINESE),
    zh_rHK("zh_HK", new Locale("zh", "HK")),
    en_rUS("en_US", Locale.US);

    private final String alias;
    private final Locale locale;

    Language(String alias, Locale locale) {
        this.alias = alias;
        this.locale = locale;
    }

    public String getAlias() {
        return alias;
    }

    Locale getLocale() {
        return locale;
    }
}
