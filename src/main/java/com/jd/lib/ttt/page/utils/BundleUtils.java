package com.jd.lib.ttt.page.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Reads the ids a tab page carries in its url (activity id, tab ids) and moves arguments between
 * page bundles.
 */
public class BundleUtils {

    private static final String ACTIVE_PREFIX = "mall/active/";
    private static final String ACTIVE_SUFFIX = "/index.html";

    private BundleUtils() {
    }

    /**
     * The activity id of a page url: its "activityId" query parameter, else the path part between
     * "mall/active/" and "/index.html". "" when there is none.
     */
    public static String getActivityIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String id = queryParameter(url, "activityId");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        int begin = url.indexOf(ACTIVE_PREFIX);
        if (begin >= 0) {
            int from = begin + ACTIVE_PREFIX.length();
            int end = url.indexOf(ACTIVE_SUFFIX, from);
            if (end > from) {
                return url.substring(from, end);
            }
        }
        return "";
    }

    /** Same as {@link #getActivityIdFromUrl}. */
    public static String parseActivityId(String url) {
        return getActivityIdFromUrl(url);
    }

    /** The page's tab id: its "mTabId" query parameter, else its activity id. */
    public static String getTabId(String url) {
        String mTabId = getMTabId(url);
        return !TextUtils.isEmpty(mTabId) ? mTabId : getActivityIdFromUrl(url);
    }

    /** The "mTabId" query parameter, or null. */
    public static String getMTabId(String url) {
        return queryParameter(url, "mTabId");
    }

    /** The "mTabId" query parameter, else the "mixTabId" one, or null. */
    public static String extractMTabId(String url) {
        String mTabId = getMTabId(url);
        return !TextUtils.isEmpty(mTabId) ? mTabId : queryParameter(url, "mixTabId");
    }

    /** The page's parameter for page-view reports: its activity id. */
    public static String pageParam(String url) {
        return getActivityIdFromUrl(url);
    }

    /** The url without its query and fragment, for comparing two links to one page. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        return url.substring(0, cut);
    }

    /**
     * A bundle of the string values of a JSON object text (jump params), or null when the text is
     * empty or not a JSON object.
     */
    public static Bundle parse(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(params);
            Bundle bundle = new Bundle();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    /** A new bundle holding only the given keys of the source (those it has). */
    public static Bundle filter(List<String> keys, Bundle source) {
        Bundle result = new Bundle();
        if (source == null || keys == null) {
            return result;
        }
        for (String key : keys) {
            if (source.containsKey(key)) {
                result.putAll(single(source, key));
            }
        }
        return result;
    }

    /** A copy of the source without the given keys. */
    public static Bundle filterBundle(List<String> keys, Bundle source) {
        Bundle result = source != null ? new Bundle(source) : new Bundle();
        if (keys != null) {
            for (String key : keys) {
                result.remove(key);
            }
        }
        return result;
    }

    /**
     * Copies the source's entries into the target. A key the target already has is replaced only
     * when {@code overwrite} is set.
     */
    public static void merge(Bundle target, Bundle source, boolean overwrite) {
        if (target == null || source == null) {
            return;
        }
        for (String key : source.keySet()) {
            if (overwrite || !target.containsKey(key)) {
                target.putAll(single(source, key));
            }
        }
    }

    private static Bundle single(Bundle source, String key) {
        Bundle one = new Bundle(source);
        for (String other : source.keySet()) {
            if (!other.equals(key)) {
                one.remove(other);
            }
        }
        return one;
    }

    private static String queryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
