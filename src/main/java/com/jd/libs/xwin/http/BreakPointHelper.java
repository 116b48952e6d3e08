package com.jd.libs.xwin.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * Resumed downloads: how many bytes of a url are already saved at a path.
 */
public final class BreakPointHelper {
    /** Resuming is used only while this is on. */
    public static volatile boolean breakPointSwitch;

    private static final BreakPointHelper INSTANCE = new BreakPointHelper();

    private Context context;

    public static BreakPointHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The length of the partial file at savePath, 0 when resuming is off or there is none. */
    public long getBreakPointBytes(String url, String savePath) {
        if (!breakPointSwitch || context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return 0L;
        }
        // Only a path recorded for this url by addBreakPointInfo is resumed.
        if (!savePath.equals(getRecords().getString(url, null))) {
            return 0L;
        }
        File file = new File(savePath);
        return file.isFile() ? file.length() : 0L;
    }

    /** Records that url is being saved at savePath, so a later download can resume it. */
    public void addBreakPointInfo(String url, String savePath) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        getRecords().edit().putString(url, savePath).apply();
    }

    /** Drops the record of url, so its next download starts from zero. */
    public void removeBreakPointInfo(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        getRecords().edit().remove(url).apply();
    }

    private SharedPreferences getRecords() {
        return context.getSharedPreferences("xwin_break_point", Context.MODE_PRIVATE);
    }
}
