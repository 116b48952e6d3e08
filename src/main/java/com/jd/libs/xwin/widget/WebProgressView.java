package com.jd.libs.xwin.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * The thin loading bar over a page: once started it creeps toward 90% of the parent's width
 * (slowing down as it goes) until the page finishes.
 */
public class WebProgressView extends View {
    private static final long STEP_MS = 50L;

    /** The bar's height in px (3dp). */
    public final int progressHeight;
    /** Set when the page finished; the bar stops growing. */
    public volatile boolean finished;
    /** 0..1 of the parent's width. */
    public float progress;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            progress += (0.9f - progress) * 0.05f;
            applyWidth();
            handler.postDelayed(this, STEP_MS);
        }
    };

    public WebProgressView(Context context) {
        super(context);
        progressHeight = Math.round(3 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.parseColor("#F2270C"));
    }

    public void setProgressColor(int color) {
        setBackgroundColor(color);
    }

    private void applyWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        View parent = (View) getParent();
        if (params != null && parent != null) {
            params.width = (int) (parent.getWidth() * progress);
            setLayoutParams(params);
        }
    }
}
