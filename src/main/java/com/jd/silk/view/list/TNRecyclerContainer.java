package com.jd.silk.view.list;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * One item of a TN list: the frame that the item's view is moved into when the item is bound.
 */
public class TNRecyclerContainer extends FrameLayout {
    public TNRecyclerContainer(@NonNull Context context) {
        super(context);
    }
}
