package com.weltetia.app.mall.bundle.babeltools;

import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.common.web.util.WebUtils;

/**
 * Reads and sets query parameters of page URLs.
 */
public class BabelURLUtils {

    /** The decoded value of the parameter, or null when the URL or the parameter is missing. */
    public static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The URL with the parameter set to value, replacing any earlier value of it. */
    public static String putQueryParameter(String url, String key, String value) {
        return WebUtils.mergeUrlAndQuery(url, key, value);
    }
}
