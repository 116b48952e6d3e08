package com.weltetia.app.mall.bundle.babeltools;

/** Url helpers of the Babel hybrid pages. */
public final class BabelHybridUrlUtils {
    private BabelHybridUrlUtils() {
    }

    /**
     * The url without its query and fragment, for matching pages whatever their parameters:
     * "https://h/p?x=1#top" gives "https://h/p". A null url gives null.
     */
    public static String excludeQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
