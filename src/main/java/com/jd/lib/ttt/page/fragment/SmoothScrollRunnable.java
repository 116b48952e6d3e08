package com.jd.lib.ttt.page.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Scroller;

/**
 * One step of PagerMFragment.scrollWebContentVertically: moves the web view to the scroller's
 * current position, at most maxStep pixels per step, and posts itself for the next frame until the
 * scroll ends. It stops as soon as the user touches the page.
 */
public final class SmoothScrollRunnable implements Runnable {

    private static final long FRAME_DELAY = 16L;

    private final Scroller scroller;
    private final PagerMFragment fragment;
    private final View webView;
    private final Handler handler;
    private final int targetY;
    private final int maxStep;

    public SmoothScrollRunnable(Scroller scroller, PagerMFragment fragment, View webView, Handler handler,
            int moveHeight, int maxStep) {
        this.scroller = scroller;
        this.fragment = fragment;
        this.webView = webView;
        this.handler = handler;
        this.targetY = scroller.getStartY() + moveHeight;
        this.maxStep = maxStep;
    }

    @Override
    public void run() {
        if (fragment.isUserTouching()) {
            scroller.forceFinished(true);
            return;
        }
        boolean running = scroller.computeScrollOffset();
        int currentY = webView.getScrollY();
        int wantedY = running ? scroller.getCurrY() : targetY;
        int step = wantedY - currentY;
        if (maxStep > 0 && Math.abs(step) > maxStep) {
            step = step > 0 ? maxStep : -maxStep;
        }
        webView.scrollTo(webView.getScrollX(), currentY + step);
        if (running || (currentY + step != targetY && webView.getScrollY() == currentY + step)) {
            handler.postDelayed(this, FRAME_DELAY);
        }
    }
}
