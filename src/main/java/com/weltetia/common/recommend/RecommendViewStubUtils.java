package com.weltetia.common.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates the recommend feed's row layouts. */
public class RecommendViewStubUtils {
    /** The layout inflated from context, attached to root when one is given. */
    public static View inflate(Context context, int layoutId, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(layoutId, root, false);
        if (root != null) {
            root.addView(view);
        }
        return view;
    }
}
