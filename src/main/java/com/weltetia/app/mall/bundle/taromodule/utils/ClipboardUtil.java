package com.weltetia.app.mall.bundle.taromodule.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the system clipboard, under a label ("" when none is given). */
public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    public static void clipContent(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            throw new IllegalStateException("no clipboard service");
        }
        manager.setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text));
    }
}
