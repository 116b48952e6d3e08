/*
 * Keeps an in-memory copy of cookies per URL, filled from the WebView CookieManager, so callers
 * can check whether a given name=value cookie is already stored for a URL. When the
 * PreheatCookieStore flag is on, scheduleCookieLoad loads a configured URL list in the background.
 * putCookies splits a cookie header into pairs and stores them in cookieMap, a concurrent map from
 * URL to cookie name to value that many threads share. containsCookie returns false whenever
 * preheating is disabled.
 */
package com.weltetia.web.sdk.config;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.DongSettings;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public final class InMemoryCookieStore {
    private static final String TAG = "CookieStoreInMemory";

    /**
     * Read once, when the singleton is built; a later config change does not affect this instance.
     */
    public final boolean preheatEnabled = MobileConfigUtil.getBoolean("PreheatCookieStore", false);
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> cookieMap = new ConcurrentHashMap<>();


    public static final class InstanceHolder {
        public static final InMemoryCookieStore INSTANCE = new InMemoryCookieStore();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void scheduleCookieLoad() {
        if (DeviceUtil2.isSupported() && preheatEnabled) {
            DongExecutor.InstanceHolder.INSTANCE.execute(this::preHeatCookies);
        }
    }

    public void loadCookies(String url) {
        // getCookie returns null when the URL has no cookies, and putCookies then returns without
        // storing anything.
        putCookies(url, CookieManager.getInstance().getCookie(url));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void putCookies(String url, String cookieString) {
        if (!DeviceUtil2.isSupported() || TextUtils.isEmpty(url) || TextUtils.isEmpty(cookieString)) {
            return;
        }

        // Each piece is parsed on its own; for example, "a=1; b=2" becomes "a=1" and " b=2", and
        // parseCookie trims the space.
        Arrays.stream(cookieString.split(";"))
              .forEach(cookie -> putCookie(url, cookie));
    }

    public void putCookie(String url, String cookiePair) {
        putCookiePair(url, parseCookie(cookiePair, false));
    }

    /**
     * Returns null unless the trimmed text splits into exactly two parts on '='. For example,
     * "sid=42" gives ("sid","42"), while "t=a=b" and "sid=" give null; the latter because split
     * drops the trailing empty part. With ignorePath, "sid=42; Path=/" is first cut to "sid=42".
     */
    public static Pair<String, String> parseCookie(String cookiePair, boolean ignorePath) {
        String cleanedPair = cookiePair.trim();
        if (TextUtils.isEmpty(cleanedPair)) {
            return null;
        }

        if (ignorePath) {
            int semicolonIndex = cleanedPair.indexOf(';');
            if (semicolonIndex != -1) {
                cleanedPair = cleanedPair.substring(0, semicolonIndex);
            }
        }

        String[] keyValue = cleanedPair.split("=");
        return keyValue.length == 2 ? new Pair<>(keyValue[0], keyValue[1]) : null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void putCookiePair(String url, Pair<String, String> pair) {
        if (!DeviceUtil2.isSupported() || TextUtils.isEmpty(url) || pair == null) {
            return;
        }

        // A later value for the same name under the same URL replaces the earlier one.
        cookieMap.computeIfAbsent(url, InMemoryCookieStore::createCookieMap).put(pair.first, pair.second);
    }

    public void preHeatCookies() {
        XLog.i(TAG, "preHeatCookie start");
        DongStatistics stats = DongStatistics.DongReporterHolder.INSTANCE;
        stats.preHeatStartTime = SystemClock.elapsedRealtime();

        // The setting is cast to String[] and null entries are skipped. Each remaining URL's
        // cookies are then copied from CookieManager in turn.
        Arrays.stream((String[]) DongSdkManager.getDongSettings().getKey("init_cookie_url_list", DongSettings.DEFAULT_INIT_COOKIE_LIST))
              .filter(InMemoryCookieStore::isNotNull)
              .forEach(this::loadCookies);

        // Both start and end are elapsed-realtime values kept in DongStatistics.
        stats.preHeatEndTime = SystemClock.elapsedRealtime();
        XLog.i(TAG, "preHeatCookie time: " +
                (stats.preHeatEndTime - stats.preHeatStartTime));
    }

    public boolean containsCookie(String url, String cookiePair) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookiePair) || !preheatEnabled) {
            return false;
        }

        ConcurrentHashMap<String, String> urlCookies = cookieMap.get(url);
        if (urlCookies == null) {
            return false;
        }

        // ignorePath is true here, so attributes after the first ';' do not affect the lookup.
        Pair<String, String> inputPair = parseCookie(cookiePair, true);
        if (inputPair == null) {
            return false;
        }

        String storedValue = urlCookies.get(inputPair.first);
        // Only an exact, case-sensitive match on the value counts.
        return storedValue != null && storedValue.equals(inputPair.second);
    }

    /**
     * The signature fits computeIfAbsent; the URL key is ignored.
     */
    public static ConcurrentHashMap<String, String> createCookieMap(String urlKey) {
        return new ConcurrentHashMap<>();
    }

    public static boolean isNotNull(String url) {
        return url != null;
    }

}
