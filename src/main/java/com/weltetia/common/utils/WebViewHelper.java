package com.weltetia.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.jdsdk.JdSdk;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the app's web pages: URL parameters, activity ids of campaign pages, user agent. */
public class WebViewHelper {
    /** "1" until the first web page of the process has been set up, then "0". */
    public static String isFirstWebInit = "1";

    private static final Pattern BABEL_PATH = Pattern.compile("/([A-Za-z0-9]{8,})/index\\.html");

    /** The query parameters of url as string extras. */
    public static Bundle getBundleFromUrl(String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return bundle;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception ignored) {
            // unparseable url: no parameters
        }
        return bundle;
    }

    /**
     * The activity id of a campaign page: its "activityId" parameter, else the path segment before
     * "/index.html"; "" when there is none.
     */
    public static String getBabelActivityId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String id = getBundleFromUrl(url).getString("activityId");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Matcher m = BABEL_PATH.matcher(url);
        return m.find() ? m.group(1) : "";
    }

    /** The device UUID as pages may see it: its SHA-256 digest in hex, never the id itself. */
    public static String getJdUaInfoEncryptUuid() {
        String uuid = StatisticsReportUtil.readDeviceUUID();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(uuid.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** "jdapp;android;<version>;<os version>;" followed by the system's user agent. */
    public static String getBasicUserAgent() {
        String version = "";
        try {
            Context context = JdSdk.getInstance().getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
            // no package info: empty version
        }
        String system = System.getProperty("http.agent", "");
        return "jdapp;android;" + version + ";" + Build.VERSION.RELEASE + ";" + system;
    }
}
