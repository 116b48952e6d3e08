// Stand-in for the rendering engine's surface view (engine not rebuilt): the view a page's surface draws into.
// Without the engine nothing is drawn in it. Merged lambda androidx.window.area.b_2 names its static a() for its
// last case; nothing in the app creates that case.
package com.zenvevik.core.react.runtime;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactSurfaceView extends FrameLayout {
    public final ReactSurfaceImpl surface;

    public ReactSurfaceView(Context context, ReactSurfaceImpl surface) {
        super(context);
        this.surface = surface;
    }

    public static void a(ReactSurfaceView view) {
    }

    /** The surface step that UiActionTask mode 4 names; without the engine nothing is drawn. */
    public static void b(ReactSurfaceView view) {
    }
}
