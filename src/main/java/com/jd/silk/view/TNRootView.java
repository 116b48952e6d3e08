package com.jd.silk.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root a card container hands out: it holds the element root view built from the template.
 */
public class TNRootView extends FrameLayout {

    public TNRootView(Context context) {
        super(context);
    }
}
