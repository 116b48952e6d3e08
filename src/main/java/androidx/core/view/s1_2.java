package androidx.core.view;

import android.view.View;

/** Outlined view calls of API 30 and above. */
public final class s1_2 {

    private s1_2() {
    }

    /** Removes the view's window-insets animation callback. */
    public static void c(View view) {
        view.setWindowInsetsAnimationCallback(null);
    }
}
