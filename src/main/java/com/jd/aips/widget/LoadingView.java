/*
 * Vertical, centred LinearLayout with a default ProgressBar on top and a TextView below it. Both
 * setText overloads write to that TextView.
 */
package com.jd.aips.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Spinner with a line of text under it. */
public class LoadingView extends LinearLayout {
    private final TextView text;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        // Added after the ProgressBar, so the text sits under the spinner.
        text = new TextView(context);
        addView(text);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(CharSequence message) {
        text.setText(message);
    }
}
