package com.weltetia.common.widget.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch widget; its checked state is the platform switch's.
 */
public class JDShadowSwitch extends Switch {

    public JDShadowSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
