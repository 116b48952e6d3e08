package com.weltetia.common.web.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.weltetia.common.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * URL, JSON and thread helpers of the web pages.
 */
public final class WebUtils {

    private static final String TAG = "WebUtils";

    /** Config switch: hosts whose page is closed when it hands over to a native page. */
    public static final String CLOSE_LIST_FOR_NATIVE = "wvCloseListForNative";
    /** Config switch: hosts whose pages may follow the system's dark mode. */
    public static final String DARK_MODE_LIST = "wvDarkModeList";

    private static final String JD_WEB_VIEW_CLASS = "com.weltetia.hybrid.ui.JDWebView";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WebUtils() {
    }

    public static void runOnMain(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /**
     * @return the page URL that a container's arguments carry, or ""
     */
    public static String getUrl(android.os.Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String url = bundle.getString("url");
        return url == null ? "" : url;
    }

    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equalsIgnoreCase(url.trim());
    }

    /**
     * Like {@link #isBlankUrl(String)}, and logs the blank URL under {@code from}.
     */
    public static boolean isBlankUrl(String url, String from) {
        boolean blank = isBlankUrl(url);
        if (blank) {
            Log.d(TAG, "blank url from " + from);
        }
        return blank;
    }

    public static boolean isHttpOrHttps(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * @return whether {@code text} is a JSON object or array
     */
    public static boolean isValidJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim();
        try {
            if (t.startsWith("{")) {
                new JSONObject(t);
                return true;
            }
            if (t.startsWith("[")) {
                new JSONArray(t);
                return true;
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * @return the JSON text {"status", "data", "msg"} of a bridge answer
     */
    public static String stringfyJSonData(String status, String data, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status == null ? "" : status);
            json.put("data", data == null ? "" : data);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * @param keywords a comma separated list of host keywords (a config value)
     * @return whether the host of {@code url} contains one of the keywords
     */
    public static boolean hostListWithKeyWord(String url, String keywords) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(keywords)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        return hostListWithKeyWord(url, host, keywords.split(","));
    }

    /**
     * @return whether {@code host} (of {@code url}) contains one of the keywords
     */
    public static boolean hostListWithKeyWord(String url, String host, String[] keywords) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host) || keywords == null) {
            return false;
        }
        String h = host.toLowerCase();
        for (String keyword : keywords) {
            if (keyword == null) {
                continue;
            }
            String k = keyword.trim().toLowerCase();
            if (!k.isEmpty() && h.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the page of {@code url} is closed when it opens a native page
     */
    public static boolean checkHostCloseListForNative(String url) {
        return hostListWithKeyWord(url, ConfigUtil.getString(CLOSE_LIST_FOR_NATIVE, ""));
    }

    /**
     * @return whether the page of {@code url} may follow the system's dark mode
     */
    public static boolean canUseDarkMode(String url) {
        return hostListWithKeyWord(url, ConfigUtil.getString(DARK_MODE_LIST, ""));
    }

    /**
     * @return {@code url} with the query parameter {@code key} set to {@code value} (replacing
     * an earlier value of that key); the fragment stays last
     */
    public static String mergeUrlAndQuery(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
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

    /**
     * @return {@code url} with each entry of {@code params} merged into its query
     */
    public static String addBabelCustomParams(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        String result = url;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result = mergeUrlAndQuery(result, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public static String addBabelParams(String url) {
        return addBabelCustomParams(url, null);
    }

    /**
     * @return {@code url} with the page parameters of a route ({@code params}, plus
     * {@code action} under "urlAction" and {@code from} under "from") merged into its query
     */
    public static String addHeightCustomParams(String url, Map<String, ?> params, String action, String from) {
        String result = addBabelCustomParams(url, params);
        if (!TextUtils.isEmpty(action)) {
            result = mergeUrlAndQuery(result, "urlAction", action);
        }
        if (!TextUtils.isEmpty(from)) {
            result = mergeUrlAndQuery(result, "from", from);
        }
        return result;
    }

    /**
     * @return the JDWebView that holds {@code view} (or is it), or null. The class is looked up
     * by name so that these helpers don't need the web page classes to compile.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getJDWebView(View view) {
        Class<?> type;
        try {
            type = Class.forName(JD_WEB_VIEW_CLASS);
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (type.isInstance(view)) {
            return (T) view;
        }
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Downloads the image at {@code imageUrl} off the main thread and adds it to the photo album.
     */
    public static void saveImageToPhotoAlbum(final BaseActivity activity, final String imageUrl) {
        if (activity == null || TextUtils.isEmpty(imageUrl) || !isHttpOrHttps(Uri.parse(imageUrl).getScheme())) {
            return;
        }
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (target == null) {
                    return;
                }
                try (OutputStream out = resolver.openOutputStream(target)) {
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "save image failed: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "WebSaveImage").start();
    }
}
