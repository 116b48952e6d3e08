// Stand-in for the script engine's dev-support error box (a developer tool, not rebuilt). Only its
// window-insets step is kept: the box's content keeps clear of the system bars and the cutout.
package com.zenvevik.core.react.devsupport;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class LogBoxDialog {
    private LogBoxDialog() {
    }

    /** Pads the view by the system bars and cutout and consumes the insets. */
    public static WindowInsetsCompat applyWindowInsets(LogBoxInsetsHost host, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
