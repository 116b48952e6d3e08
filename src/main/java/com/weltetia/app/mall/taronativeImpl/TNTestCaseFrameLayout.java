package com.weltetia.app.mall.taronativeImpl;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds one test card of TNTestCaseActivity.
 */
public class TNTestCaseFrameLayout extends FrameLayout {

    public TNTestCaseFrameLayout(Context context) {
        super(context);
    }
}
