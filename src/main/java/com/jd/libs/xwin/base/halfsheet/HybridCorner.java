package com.jd.libs.xwin.base.halfsheet;

import android.content.Context;
import android.util.AttributeSet;

import com.weltetia.common.ui.JDCornerFrameLayout;

/**
 * The panel of a half sheet: its content is clipped to rounded corners (JDCornerFrameLayout's clipping).
 */
public class HybridCorner extends JDCornerFrameLayout {

    public HybridCorner(Context context) {
        super(context);
    }

    public HybridCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
