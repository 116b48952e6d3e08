package com.weltetia.jdshare.sdk.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View helpers of the share panels.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /** Clips the view to a rounded rectangle of the given corner radius (pixels). */
    public static void clipRound(View view, final int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
