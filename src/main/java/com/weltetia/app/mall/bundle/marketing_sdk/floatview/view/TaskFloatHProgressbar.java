/*
 * The bar keeps a percentage (progress, 0 to 100) and the full countdown length, and drives the
 * percentage toward 0 with a linear ValueAnimator. Each start resumes from the current percentage,
 * with a duration scaled to the share still left. Each stop cancels that animator without
 * resetting the percentage. setProgress pushes every value to a child ProgressBar found by id and
 * tells the listener of each change above 0, while 0 is told only from the animator's end, and
 * only when the run was not cancelled.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltetia.app.mall.bundle.jdinteracte.R;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.OnCircleProgressListener;

/**
 * The task float view's countdown bar: it runs from full to empty over the given time; a stop keeps the bar where it
 * is and a start goes on from there. The listener hears the percentage left, 0 at the end.
 */
public class TaskFloatHProgressbar extends RelativeLayout {
    private static final int MAX = 100;

    private ValueAnimator animator;
    private int timeMillis;
    private int progress = MAX;
    private int what;
    private OnCircleProgressListener listener;

    public TaskFloatHProgressbar(Context context) {
        super(context);
    }

    public TaskFloatHProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskFloatHProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownProgressListener(int what, OnCircleProgressListener listener) {
        this.what = what;
        this.listener = listener;
    }

    /** Fills the bar again for a new countdown. */
    public void setMaxProgress() {
        stop();
        setProgress(MAX);
    }

    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void start() {
        stop();
        // stop runs first, so a running countdown is cancelled even when there is no time set or
        // nothing left to count.
        if (timeMillis <= 0 || progress <= 0) {
            return;
        }
        ValueAnimator countdown = ValueAnimator.ofInt(progress, 0);
        // The duration covers only what is left: with timeMillis 30000 and progress 40, the run
        // lasts 30000 * 40 / 100 = 12000 ms; the long cast keeps the product from overflowing an
        // int.
        countdown.setDuration((long) timeMillis * progress / MAX);
        countdown.setInterpolator(new LinearInterpolator());
        countdown.addUpdateListener(animation -> setProgress((int) animation.getAnimatedValue()));
        countdown.addListener(new AnimatorListenerAdapter() {
            // This flag is per run, because cancel also fires onAnimationEnd; without it, a stop
            // would report 0 as if the time were up.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onProgress(what, 0);
                }
            }
        });
        // The animator is held so that stop can cancel it.
        animator = countdown;
        countdown.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setProgress(int value) {
        // Values of 0 are not reported here, so the end of a run reports 0 once, from
        // onAnimationEnd; a value equal to the current one is not reported either, so
        // setMaxProgress on a full bar stays silent.
        if (value != progress && listener != null && value > 0) {
            listener.onProgress(what, value);
        }
        progress = value;
        // The layout must hold a child with id task_progressbar; without one, only the stored
        // percentage and the listener see the change.
        ProgressBar bar = findViewById(R.id.task_progressbar);
        if (bar != null) {
            bar.setMax(MAX);
            bar.setProgress(value);
        }
    }
}
