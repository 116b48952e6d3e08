/*
 * Adds no behaviour: the three constructors forward to AppCompatTextView, so it can be created in
 * code or inflated from XML with or without a default style attribute.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the traffic-map bubbles. */
public class JDMATextView extends AppCompatTextView {
    public JDMATextView(Context context) {
        super(context);
    }

    public JDMATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDMATextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
