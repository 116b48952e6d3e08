/*
 * ProgressBar with default styling, built in code from a context; it adds nothing else.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.widget.ProgressBar;

/** The app's loading spinner. */
public class JDProgressBar extends ProgressBar {
    public JDProgressBar(Context context) {
        super(context);
    }
}
