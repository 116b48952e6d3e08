package com.weltetia.common.recommend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.recommend.forlist.RecommendViewHolder;
import com.weltetia.common.recommend.ui.countdown.ExpoCountDownUtil;

/**
 * Real exposure of a recommend list's rows: a row that shows at all is marked so; an ad row
 * reports its ad exposure at once when ads count as soon as seen; any other row reports once it
 * has been at least half on screen for the count-down's wait. With ad real exposure on, ads
 * report on each showing.
 */
public class RecommendExpoHelper {
    private static final double HALF = 0.5;

    private final RecyclerView list;
    private RecyclerView nestedParentView;
    private boolean rightExpo;
    private boolean adRealExpo;
    private int pageFrom;
    private ExpoCountDownUtil expoCountDownUtil;

    public RecommendExpoHelper(RecyclerView list) {
        this.list = list;
    }

    /** Whether ads count as exposed as soon as they show. */
    public void setRightExpo(boolean rightExpo) {
        this.rightExpo = rightExpo;
    }

    /** Whether ads count as exposed at every position they show in (not only once). */
    public void setAdRealExpo(boolean adRealExpo) {
        this.adRealExpo = adRealExpo;
    }

    public void setNestedParentView(RecyclerView nestedParentView) {
        this.nestedParentView = nestedParentView;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setExpoCountDownUtil(ExpoCountDownUtil expoCountDownUtil) {
        this.expoCountDownUtil = expoCountDownUtil;
    }

    /** Looks at each row of recyclerView now on screen. */
    public void dealExpoView(RecyclerView recyclerView) {
        RecyclerView target = recyclerView != null ? recyclerView : list;
        if (target == null) {
            return;
        }
        for (int i = 0; i < target.getChildCount(); i++) {
            View child = target.getChildAt(i);
            RecyclerView.ViewHolder holder = target.getChildViewHolder(child);
            if (holder instanceof RecommendViewHolder) {
                dealHolder((RecommendViewHolder) holder, RecommendViewUtil.getCurrentExpoPercent(child));
            }
        }
    }

    private void dealHolder(final RecommendViewHolder holder, double percent) {
        if (percent <= 0) {
            if (expoCountDownUtil != null) {
                expoCountDownUtil.cancel(holder);
            }
            return;
        }
        holder.expoOverZero();
        if ((rightExpo || adRealExpo) && holder.needAdRealExpo()) {
            holder.doAdRealExpo();
        }
        if (!holder.needRealExpo()) {
            return;
        }
        if (percent < HALF) {
            if (expoCountDownUtil != null) {
                expoCountDownUtil.cancel(holder);
            }
            return;
        }
        if (expoCountDownUtil == null) {
            holder.doRealRightExpo();
            return;
        }
        expoCountDownUtil.start(holder, new Runnable() {
            @Override
            public void run() {
                View view = holder.itemView;
                if (view.isAttachedToWindow() && RecommendViewUtil.getCurrentExpoPercent(view) >= HALF && holder.needRealExpo()) {
                    holder.doRealRightExpo();
                }
            }
        });
    }
}
