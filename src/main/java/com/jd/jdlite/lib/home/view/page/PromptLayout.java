package com.jd.jdlite.lib.home.view.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers the home list while its first page loads: a centred progress indicator.
 */
public class PromptLayout extends FrameLayout {
    private ProgressBar progress;

    public PromptLayout(Context context) {
        super(context);
    }

    /** Adds the loading indicator once (hidden until showProgress). */
    public void addLoadingView() {
        if (progress != null) {
            return;
        }
        progress = new ProgressBar(getContext());
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showProgress() {
        setVisibility(View.VISIBLE);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }
}
