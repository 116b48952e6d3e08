package com.weltetia.common.cps;

import android.text.TextUtils;

/** Recognises the app's affiliate (union) links. */
public final class JDUnionUtils {

    private JDUnionUtils() {
    }

    /** Whether the url (with or without its scheme) is a union click link or a union short link. */
    public static boolean checkCpsUnionUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int schemeIndex = url.indexOf("://");
        String rest = schemeIndex > 0 ? url.substring(schemeIndex + 3) : url;
        return rest.startsWith("union-click.shop.example") || rest.startsWith("u.shop.example");
    }
}
