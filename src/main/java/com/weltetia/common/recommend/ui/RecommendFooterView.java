package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.common.R;

/**
 * The last row of a recommendation list: loading ({@link #STATE_LOADING}), failed and tappable to
 * load again ({@link #STATE_ERROR}), or nothing more to load (any other state).
 */
public class RecommendFooterView extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;

    private final ProgressBar progress;
    private final TextView tip;
    private OnClickListener errorClickListener;
    private int footerState = -1;
    private int pageFrom;

    public RecommendFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        tip = new TextView(context);
        addView(progress);
        addView(tip);
        setOnClickListener(v -> {
            if (footerState == STATE_ERROR && errorClickListener != null) {
                errorClickListener.onClick(v);
            }
        });
        setFooterState(STATE_LOADING);
    }

    /** Called when the failed footer is tapped. */
    public void setOnErrorLayoutClickLinstener(OnClickListener listener) {
        this.errorClickListener = listener;
    }

    /** The page (source) the list belongs to. */
    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int state) {
        footerState = state;
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_LOADING) {
            tip.setText(R.string.recommend_empty_loading);
        } else if (state == STATE_ERROR) {
            tip.setText(R.string.recommend_empty_error);
        } else {
            tip.setText(R.string.recommend_footer_end);
        }
    }
}
