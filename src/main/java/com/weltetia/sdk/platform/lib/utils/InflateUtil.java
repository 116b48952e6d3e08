package com.weltetia.sdk.platform.lib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Layout inflation into a parent. */
public final class InflateUtil {

    /** Inflates the layout and attaches it to root; returns root (or the layout's view without a root). */
    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
