// Stand-in for the Taro engine's page root view (engine not rebuilt): the frame a page's surface view is put in.
// Touches go on to page scripts while shouldDispatchJSTouchEvent is set; the host may switch that off.
package com.zenvevik.api.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TaroRootView extends FrameLayout {
    private boolean shouldDispatchJSTouchEvent = true;

    public TaroRootView(Context context) {
        super(context);
    }

    /** Told the page's elements the engine collected. */
    public interface GetElementsCallback {
    }
}
