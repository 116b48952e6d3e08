package androidx.core.view;

import android.view.View;

/** Outlined view calls of API 30 and above. */
public final class Api30Calls {

    private Api30Calls() {
    }

    /** Removes the view's window-insets animation callback. */
    public static void clearWindowInsetsAnimationCallback(View view) {
        view.setWindowInsetsAnimationCallback(null);
    }
}
