package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical container that puts a "pull down to refresh" gesture on top of one scrollable view
 * (the refreshable view). Pulling down while the view is at its start (isReadyForPullStart) drags
 * the content; releasing beyond the threshold starts a refresh and tells the listener, and
 * onRefreshComplete() puts the content back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    protected T mRefreshableView;
    private final ProgressBar header;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) header.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Creates the scrollable view this container refreshes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is at its start, so that a pull down means refresh. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state without telling the listener. */
    public final void setRefreshing() {
        setRefreshing(false);
    }

    /** Shows the refreshing state; with notify the listener is told as if the user had pulled. */
    public final void setRefreshing(boolean notify) {
        if (refreshing) {
            return; // already refreshing: a listener that sets refreshing again is not told twice
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        mRefreshableView.setTranslationY(0);
        if (notify && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        mRefreshableView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    lastY = event.getY();
                    beingDragged = true;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                mRefreshableView.setTranslationY(Math.max(0f, (lastY - initialY) / FRICTION));
                return true;
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                if ((lastY - initialY) / FRICTION >= threshold) {
                    setRefreshing(true);
                } else {
                    mRefreshableView.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                mRefreshableView.setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
