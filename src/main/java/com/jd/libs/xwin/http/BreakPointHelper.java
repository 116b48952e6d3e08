package com.jd.libs.xwin.http;

import android.content.Context;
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
        if (!breakPointSwitch || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return 0L;
        }
        File file = new File(savePath);
        return file.isFile() ? file.length() : 0L;
    }
}
