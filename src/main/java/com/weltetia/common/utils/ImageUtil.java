package com.weltetia.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** View helpers of the common library. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Inflates {@code layout} into {@code root} and returns the root. */
    public static View inflate(int layout, ViewGroup root) {
        return LayoutInflater.from(root.getContext()).inflate(layout, root);
    }

    /** Inflates {@code layout} with {@code root} for its layout params, attached to it only when asked. */
    public static View inflate(Context context, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layout, root, attachToRoot);
    }
}
