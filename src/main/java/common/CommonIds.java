package common;

import android.view.View;

/** View ids of views made in code. */
public final class CommonIds {
    public static final int rootId = View.generateViewId();
    public static final int containerId = View.generateViewId();
}
