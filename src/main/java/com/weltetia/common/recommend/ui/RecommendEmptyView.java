package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.common.R;

/**
 * The full-page state of a recommendation feed page: loading ({@link #STATE_LOADING}), failed with
 * a retry button ({@link #STATE_ERROR}), or empty with its tip (any other state).
 */
public class RecommendEmptyView extends LinearLayout {

    public static final int STATE_LOADING = 1002;
    public static final int STATE_ERROR = 1003;

    /** Called when the user taps retry on the failed state. */
    public interface RetryListener {
        void emptyRetry();
    }

    private final ProgressBar progress;
    private final TextView tip;
    private final TextView subTip;
    private final TextView retry;
    private RetryListener retryListener;
    private String emptyTip;
    private String emptySubTip;
    private int footerState = -1;

    public RecommendEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        tip = new TextView(context);
        subTip = new TextView(context);
        retry = new TextView(context);
        retry.setText(R.string.recommend_empty_retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyViewClick(RecommendEmptyView.this, v);
            }
        });
        addView(progress);
        addView(tip);
        addView(subTip);
        addView(retry);
        setFooterState(STATE_LOADING);
    }

    /** The retry click: asks the listener, when one is set, to load again. */
    public static void onEmptyViewClick(RecommendEmptyView view, View v) {
        if (view.retryListener != null) {
            view.retryListener.emptyRetry();
        }
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /** The tip (and second line) of the empty state, in place of the default tip. */
    public void setEmptyShowTip(String tipText, String subTipText) {
        this.emptyTip = tipText;
        this.emptySubTip = subTipText;
        if (footerState != STATE_LOADING && footerState != STATE_ERROR) {
            setFooterState(footerState);
        }
    }

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int state) {
        footerState = state;
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        retry.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        subTip.setVisibility(GONE);
        if (state == STATE_LOADING) {
            tip.setText(R.string.recommend_empty_loading);
        } else if (state == STATE_ERROR) {
            tip.setText(R.string.recommend_empty_error);
        } else {
            if (TextUtils.isEmpty(emptyTip)) {
                tip.setText(R.string.recommend_empty_tip);
            } else {
                tip.setText(emptyTip);
            }
            if (!TextUtils.isEmpty(emptySubTip)) {
                subTip.setText(emptySubTip);
                subTip.setVisibility(VISIBLE);
            }
        }
    }
}
