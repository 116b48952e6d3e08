package com.weltetia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;

import rx.functions.Action2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sharing: opens the share page (panel, one channel, direct send, dialog or lottery) for a
 * ShareInfo, builds share links and QR codes, and reads a ShareInfo from page JSON.
 */
public class ShareUtil {
    public static final String EXTRA_SHARE_INFO = "shareInfo";
    public static final String EXTRA_ACTION = "shareAction";
    public static final String EXTRA_BIZ_TYPE = "incentiveBizType";
    public static final String EXTRA_BIZ_ID = "incentiveBizId";
    public static final String ACTION_PANEL = "panel";
    public static final String ACTION_OPEN = "open";
    public static final String ACTION_SEND = "send";
    public static final String ACTION_DIALOG = "dialog";
    public static final String ACTION_LOTTERY = "lottery";
    public static final int QR_SIZE = 400;

    /** Outcome of a share. */
    public interface CallbackListener {
        void onComplete(Object result);

        void onCancel();

        void onError(String msg);
    }

    /** Told which channel the user picked in the share dialog. */
    public interface ClickCallbackListener {
        void onClick(String channel);
    }

    /** The listeners of the share last started; ShareActivity tells them the pick and how it ended. */
    public static CallbackListener shareCallbackListener;
    public static ClickCallbackListener shareClickCallbackListener;

    private static boolean start(Activity activity, ShareInfo info, String action, Intent extras, CallbackListener listener) {
        if (activity == null || info == null) {
            if (listener != null) {
                listener.onError("no activity or share info");
            }
            return false;
        }
        Intent intent = extras != null ? extras : new Intent();
        intent.setClass(activity, ShareActivity.class);
        intent.putExtra(EXTRA_SHARE_INFO, info);
        intent.putExtra(EXTRA_ACTION, action);
        shareCallbackListener = listener;
        shareClickCallbackListener = null;
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return false;
        }
    }

    /** The share panel with all channels of info. */
    public static void panel(Activity activity, ShareInfo info) {
        start(activity, info, ACTION_PANEL, null, null);
    }

    /** Shares to info's single channel. */
    public static void open(Activity activity, ShareInfo info) {
        start(activity, info, ACTION_OPEN, null, null);
    }

    public static void sendShare(Activity activity, ShareInfo info, CallbackListener listener) {
        start(activity, info, ACTION_SEND, null, listener);
    }

    public static void showShareDialog(Activity activity, ShareInfo info, CallbackListener listener) {
        start(activity, info, ACTION_DIALOG, null, listener);
    }

    public static void showShareDialog(Activity activity, ShareInfo info, CallbackListener listener, ClickCallbackListener clickListener) {
        start(activity, info, ACTION_DIALOG, null, listener);
        shareClickCallbackListener = clickListener;
    }

    /** The gift-share lottery of an incentive. */
    public static void lottery(Activity activity, ShareInfo info, String bizType, String bizId) {
        Intent extras = new Intent();
        extras.putExtra(EXTRA_BIZ_TYPE, bizType);
        extras.putExtra(EXTRA_BIZ_ID, bizId);
        start(activity, info, ACTION_LOTTERY, extras, null);
    }

    /** url with query parameter key set to value (an existing key is replaced). */
    public static String addShareUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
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
        return builder.appendQueryParameter(key, value).build().toString();
    }

    /** The link shared to channel: url marked with the channel it went out on. */
    public static String getShareUrl(String url, String channel) {
        return addShareUrlParam(url, "utm_term", channel);
    }

    /** The mini-program page of info, its share link attached when the page has no query yet. */
    public static String getMpPath(ShareInfo info) {
        if (info == null || TextUtils.isEmpty(info.getMpPath())) {
            return "";
        }
        String path = info.getMpPath();
        if (path.contains("?") || TextUtils.isEmpty(info.getUrl())) {
            return path;
        }
        return path + "?url=" + Uri.encode(info.getUrl());
    }

    public static String urlDecode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** A ShareInfo from the share JSON of a page (url, title, content, img, channel, ...). */
    public static ShareInfo parseShareInfoFromJson(JDJSONObject json) {
        if (json == null) {
            return null;
        }
        ShareInfo info = new ShareInfo();
        info.setUrl(json.optString("url", ""));
        info.setTitle(json.optString("title", ""));
        info.setContent(json.optString("content", ""));
        info.setSummary(json.optString("content", ""));
        info.setIconUrl(json.optString("img", json.optString("iconUrl", "")));
        info.setChannels(json.optString("channel", ""));
        info.setTimeline_title(json.optString("timeline_title", ""));
        info.setMpId(json.optString("mpId", ""));
        info.setMpPath(json.optString("mpPath", ""));
        info.setMpIconUrl(json.optString("mpIconUrl", ""));
        info.setShareSource(json.optString("shareSource", ""));
        info.setAction(json.optString("shareActionType", ""));
        info.setIncentiveBizType(json.optString("incentiveBizType", ""));
        info.setIncentiveBizId(json.optString("incentiveBizId", ""));
        return info;
    }

    /**
     * Asks for a short link of url and answers callback with (url, short link). Short links come
     * from the short-link server, which this build has none of, so the short link is always empty
     * and callers share the long url.
     */
    public static void convertShortUrlWithSubtitle(String url, String title, String subtitle, Action2<String, String> callback) {
        if (callback != null) {
            callback.call(url, "");
        }
    }

    /** The short link of url, as convertShortUrlWithSubtitle gives it, for a share with no title. */
    public static void convertShortUrl(String url, String subtitle, Action2<String, String> callback) {
        convertShortUrlWithSubtitle(url, null, subtitle, callback);
    }

    public static Bitmap createQRCode(String content) {
        return createQRCode(content, QR_SIZE);
    }

    /** A size x size black-on-white QR code of content; null for empty content. */
    public static Bitmap createQRCode(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
