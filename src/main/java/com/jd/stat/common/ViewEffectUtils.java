package com.jd.stat.common;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

/** Render effects of views (API 31 and later). */
public final class ViewEffectUtils {
    private ViewEffectUtils() {
    }

    /** Removes the view's render effect (a blur, for example). */
    @RequiresApi(Build.VERSION_CODES.S)
    public static void clearRenderEffect(View view) {
        view.setRenderEffect(null);
    }
}
