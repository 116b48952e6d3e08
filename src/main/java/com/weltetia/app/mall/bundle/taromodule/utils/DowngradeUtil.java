package com.weltetia.app.mall.bundle.taromodule.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.jump.OpenAppJumpBuilder;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Opens a Taro page's downgrade link when its bundle can't load: a web address in the app's web
 * page, any other link (openapp) through the app's jump router. Props, when given, go along as the
 * link's query parameters.
 */
public final class DowngradeUtil {
    private DowngradeUtil() {
    }

    /** True when the link was opened; false without an activity or a link, or when it can't be opened. */
    public static boolean openDowngradeUrl(Activity activity, String url, JSONObject props) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (props != null) {
                Iterator<String> keys = props.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.appendQueryParameter(key, props.optString(key));
                }
            }
            Uri uri = builder.build();
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return DeepLinkMHelper.startWebActivity(activity, uri.toString());
            }
            return new OpenAppJumpBuilder.Builder(uri).build().jump(activity);
        } catch (Exception e) {
            return false;
        }
    }
}
