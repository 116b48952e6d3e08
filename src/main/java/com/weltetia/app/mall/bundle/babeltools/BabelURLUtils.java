package com.weltetia.app.mall.bundle.babeltools;

import android.net.Uri;
import android.text.TextUtils;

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
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals(key)) {
                    for (String v : uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, v);
                    }
                }
            }
            builder.appendQueryParameter(key, value == null ? "" : value);
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }
}
