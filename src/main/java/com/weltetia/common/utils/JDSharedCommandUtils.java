package com.weltetia.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Share commands ("share words" that a user copies and another user pastes): remembers the text
 * this app itself put on the clipboard, so that coming back to the app does not offer the user's
 * own share as a received command.
 */
public final class JDSharedCommandUtils {

    private static final String SP_NAME = "jd_share_command";
    private static final String KEY_LAST_SHARE_TEXT = "lastShareText";

    private static final JDSharedCommandUtils INSTANCE = new JDSharedCommandUtils();

    private volatile String lastShareText;

    /**
     * A received share command: the pasted text and when it was seen.
     */
    public static final class JDCommandInfo {
        public String text;
        public long time;
    }

    public static JDSharedCommandUtils getInstance() {
        return INSTANCE;
    }

    public void saveShareText(String text) {
        lastShareText = text;
    }

    /**
     * Remembers text across restarts as well.
     */
    public void saveShareTextToLocal(String text) {
        lastShareText = text;
        try {
            Context context = com.weltetia.jdsdk.JdSdk.getInstance().getApplicationContext();
            if (context != null) {
                prefs(context).edit().putString(KEY_LAST_SHARE_TEXT, text).apply();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * On return to the app: a clipboard text that is not this app's own share is a received
     * command; returns it, or null when there is none.
     */
    public JDCommandInfo resumeForJDCommand(Activity activity) {
        if (activity == null) {
            return null;
        }
        String clip = readClipboard(activity);
        if (TextUtils.isEmpty(clip)) {
            return null;
        }
        String own = lastShareText;
        if (own == null) {
            own = prefs(activity).getString(KEY_LAST_SHARE_TEXT, null);
        }
        if (TextUtils.equals(clip, own)) {
            return null;
        }
        JDCommandInfo info = new JDCommandInfo();
        info.text = clip;
        info.time = System.currentTimeMillis();
        return info;
    }

    private static String readClipboard(Activity activity) {
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return null;
            }
            ClipData data = cm.getPrimaryClip();
            if (data == null || data.getItemCount() == 0 || data.getItemAt(0).getText() == null) {
                return null;
            }
            return data.getItemAt(0).getText().toString();
        } catch (Throwable e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
