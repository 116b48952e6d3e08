package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jd.lib.ttt.page.utils.TTTMatchUtils;
import com.weltetia.hybrid.halfsheet.WebHalfSheetActivity;

/**
 * Opens the app's own pages by deep-link host ("jingdong://host"), with a bundle of extras. A host
 * that no activity of the app handles opens nothing.
 */
public class DeepLinkCommonHelper {
    public static final String SCHEME = "jingdong";
    public static final String HOST_WEB = "webActivity";
    public static final String HOST_MAIN = "home";

    static Intent buildIntent(Context context, String host, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + "://" + host));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    static boolean canOpen(Context context, Intent intent) {
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean startActivityDirect(Context context, String host, Bundle extras) {
        if (context == null || host == null) {
            return false;
        }
        Intent intent = buildIntent(context, host, extras);
        if (!canOpen(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean startActivityForResult(Activity activity, String host, Bundle extras, int requestCode) {
        if (activity == null || host == null) {
            return false;
        }
        Intent intent = buildIntent(activity, host, extras);
        if (!canOpen(activity, intent)) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** Opens the web page described by extras; newTask starts it in a task of its own. */
    public static boolean startWebActivity(Context context, Bundle extras, boolean newTask) {
        if (context == null) {
            return false;
        }
        // A url that the channel rules match opens the multi-tab channel page instead.
        if (extras != null && TTTMatchUtils.INSTANCE.match(context, extras.getString("url"), extras)) {
            return true;
        }
        Intent intent = buildIntent(context, HOST_WEB, extras);
        // A url marked as a half or side sheet (container_type 1 or 2) opens in the half-sheet page.
        if (extras != null && putHalfSheetExtras(intent, extras.getString("url"))) {
            intent.setClass(context, WebHalfSheetActivity.class);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!canOpen(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Copies the url's half-sheet query parameters (container_type, container_has_navi,
     * container_offset) into intent where its extras lack them; true when container_type is "1"
     * (bottom half sheet) or "2" (side sheet).
     */
    static boolean putHalfSheetExtras(Intent intent, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String type = intent.hasExtra("container_type") ? intent.getStringExtra("container_type") : uri.getQueryParameter("container_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return false;
        }
        for (String key : new String[]{"container_type", "container_has_navi", "container_offset"}) {
            String value = uri.getQueryParameter(key);
            if (value != null && !intent.hasExtra(key)) {
                intent.putExtra(key, value);
            }
        }
        return true;
    }

    /** Back to the main frame, closing every page above it. */
    public static boolean startMainFrameClearAllTask(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = buildIntent(activity, HOST_MAIN, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!canOpen(activity, intent)) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
