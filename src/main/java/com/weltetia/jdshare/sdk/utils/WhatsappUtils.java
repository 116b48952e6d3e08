package com.weltetia.jdshare.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.common.entity.ShareInfo;

/** Shares a link to WhatsApp as plain text: the title, then the URL. */
public final class WhatsappUtils {
    public static final String PACKAGE_NAME = "com.whatsapp";

    private WhatsappUtils() {
    }

    /** Does nothing without an activity or share info, or when WhatsApp is not installed. */
    public static void doWhatsappShare(Activity activity, ShareInfo shareInfo) {
        if (activity == null || shareInfo == null) {
            return;
        }
        String title = shareInfo.getTitle();
        String url = shareInfo.getUrl();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // WhatsApp is not installed.
        }
    }
}
