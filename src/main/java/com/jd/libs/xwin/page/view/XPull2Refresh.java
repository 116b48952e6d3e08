/*
 * A FrameLayout host wraps an XWebView and an optional header, and reads this class's fields
 * directly, so touch handling and the public calls share one set of state. The host intercepts a
 * gesture only once it moves down past the touch slop with the page unable to scroll up. It then
 * translates the web view and steps the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH
 * around the threshold. Each state change goes to the header and the pull listener. A release past
 * the threshold holds the view, sets refreshing and calls the refresh listener, and
 * onRefreshComplete puts everything back.
 */
package com.jd.libs.xwin.page.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;
import com.jd.libs.xwin.widget.XWebView;

/**
 * Pull-to-refresh around a page's web view: pulled down while the page is at its top, the web
 * view follows at half the finger's way; let go past the header's height (or 60 dp without a
 * header) it refreshes until onRefreshComplete.
 */
public class XPull2Refresh implements IXWinRefresh {
    /**
     * This is the view handed out by getRefreshView; it is both the container and the touch
     * handler.
     */
    private final Host host;
    private final XWebView webView;
    /**
     * The header is optional. When it is null, state changes reach only the pull listener and the
     * threshold falls back to 60 dp.
     */
    private BaseLoadingLayout header;
    private boolean enablePull = true;
    /**
     * Set from a release past the threshold until onRefreshComplete; while it is set, the host
     * intercepts nothing.
     */
    private boolean refreshing;
    /**
     * Starts at RESET. setState skips repeats, so the header and the listener hear each change
     * only once.
     */
    private State state = State.RESET;
    private OnRefreshListener refreshListener;
    private OnPullEventListener pullEventListener;

    public XPull2Refresh(Context context) {
        host = new Host(context);
        webView = new XWebView(context);
        host.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getRefreshView() {
        return host;
    }

    public XWebView getRefreshableView() {
        return webView;
    }

    public void setHeaderLayout(BaseLoadingLayout layout) {
        if (header != null) {
            // The old header is removed first, so the host never holds more than one header.
            host.removeView(header);
        }
        header = layout;
        if (layout != null) {
            // Index 0 draws the header beneath the web view, so the header shows only where the
            // web view has been translated down.
            host.addView(layout, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        // This takes effect at the next intercept check. A drag already under way continues,
        // because onTouchEvent checks only dragging.
        enablePull = enable;
    }

    @Override
    public boolean getEnablePull() {
        return enablePull;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener listener) {
        pullEventListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
        // Moves the web view back and gives the header a zero pull fraction before the state
        // returns to RESET.
        offset(0);
        setState(State.RESET);
    }

    private int threshold() {
        // getHeight is 0 before the header is laid out, which also selects the fallback; at a
        // density of 3.0, for example, the fallback is 180 px.
        int h = header != null ? header.getHeight() : 0;
        return h > 0 ? h : (int) (60 * host.getResources().getDisplayMetrics().density);
    }

    private boolean atTop() {
        IProxyWeb inner = webView.getInnerWebView();
        // canScrollVertically(-1) is true while the page can still scroll up; with no inner view,
        // the page counts as being at its top.
        return inner == null || !inner.canScrollVertically(-1);
    }

    private void offset(float y) {
        webView.setTranslationY(y);
        if (header != null) {
            // With a 150 px threshold, a 75 px offset passes 0.5, the threshold itself passes 1.0,
            // and a pull beyond it passes more than 1.
            header.onPull(y / threshold());
        }
    }

    private void setState(State next) {
        // Repeated moves within one state send nothing.
        if (state == next) {
            return;
        }
        state = next;
        if (header != null) {
            if (next == State.PULL_TO_REFRESH) {
                header.pullToRefresh();
            } else if (next == State.RELEASE_TO_REFRESH) {
                header.releaseToRefresh();
            } else {
                header.reset();
            }
        }
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(next);
        }
    }

    /** Takes a downward drag that starts with the page at its top. */
    private final class Host extends FrameLayout {
        private final int touchSlop;
        private float downY;
        private boolean dragging;

        Host(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // During a refresh, or while pulling is disabled, every touch passes straight to the
            // web view.
            if (!enablePull || refreshing) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    // Each new gesture starts undecided.
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a downward move beyond the slop counts, and only if the page cannot
                    // scroll up at that moment; upward or small moves keep going to the web view.
                    // Once this returns true, the framework sends the rest of the gesture to
                    // onTouchEvent.
                    if (!dragging && ev.getY() - downY > touchSlop && atTop()) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Touches that reach the host without an intercepted drag are not consumed.
            if (!dragging) {
                return false;
            }
            // Half of the finger's travel from the down point, never negative: a finger 300 px
            // below downY gives 150, and one above it gives 0.
            float pulled = Math.max(0, (ev.getY() - downY) / 2);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    offset(pulled);
                    // With a 150 px threshold, the 300 px example above reaches 150 and switches
                    // to RELEASE_TO_REFRESH; moving back up switches it back.
                    setState(pulled >= threshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // A CANCEL never starts a refresh, even past the threshold, so an interrupted
                    // gesture springs back.
                    if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        // The view is held at the threshold height while refreshing, so the header
                        // stays visible. The state stays RELEASE_TO_REFRESH until
                        // onRefreshComplete resets it.
                        offset(threshold());
                        if (header != null) {
                            header.refreshing();
                        }
                        if (refreshListener != null) {
                            // The listener runs after refreshing is set, so an onRefreshComplete
                            // called from inside it still ends in RESET.
                            refreshListener.onRefresh();
                        }
                    } else {
                        offset(0);
                        setState(State.RESET);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
