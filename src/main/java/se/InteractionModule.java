package se;

import android.view.View;

/** Shows and hides the task float view's parts; a missing view is skipped. */
public final class InteractionModule {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
