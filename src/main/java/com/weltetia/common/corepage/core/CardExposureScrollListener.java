/*
 * Turns RecyclerView scroll callbacks into per-position visibility reports for
 * CardExposureManager. onScrolled (throttled) and onScrollStateChanged (on reaching idle) store
 * the RecyclerView they receive and call checkExposure. checkExposure walks the visible position
 * range, measures each laid-out view with VisibilityCalculator, and forwards the ratio with the
 * TncMtaBean that tncMta supplies for that position. forceCheck and performInitialCheck run the
 * same check outside scrolling, but both depend on a scroll callback having already stored a
 * RecyclerView. enabled is checked by the scroll callbacks, forceCheck and performInitialCheck,
 * but not by checkExposure itself.
 */
package com.weltetia.common.corepage.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 卡片曝光滚动监听器
 */
public class CardExposureScrollListener extends RecyclerView.OnScrollListener {
    
    public final CardExposureManager exposureManager;
    /**
     * When true, ratios come from calculateAccurateVisibilityRatio; otherwise they come from
     * calculateVerticalVisibilityRatio.
     */
    public final boolean accurateVisibility;
    /**
     * Supplies the bean for each position; when it is null the ratios are still computed, but no
     * position is ever reported to the manager.
     */
    public final ITncMta tncMta;
    
    /**
     * Wall-clock milliseconds of the last check that onScrolled let through; 0 means the next
     * onScrolled is not throttled.
     */
    public long lastCheckTime = 0;
    public boolean enabled = true;
    
    /**
     * Set by onScrolled and onScrollStateChanged from their argument; checkExposure and
     * performInitialCheck do nothing while it is null.
     */
    public RecyclerView recyclerView;

    public CardExposureScrollListener(CardExposureManager exposureManager, boolean accurateVisibility, ITncMta tncMta) {
        this.exposureManager = exposureManager;
        this.accurateVisibility = accurateVisibility;
        this.tncMta = tncMta;
    }
    
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!enabled || exposureManager == null) {
            return;
        }
        this.recyclerView = recyclerView;
        // 防抖动：限制检查频率
        long currentTime = System.currentTimeMillis();
        // Example: with lastCheckTime at 1000, a callback at 1010 is dropped (10 < 16), and one at
        // 1016 runs and sets lastCheckTime to 1016.
        if (currentTime - lastCheckTime < 16) { // 约60fps
            return;
        }
        lastCheckTime = currentTime;

        checkExposure();
    }

    /**
     * Only views the layout manager can return are measured, so positions in the range whose view
     * is null get no report.
     */
    public final void checkExposure(){
        if (recyclerView == null ||exposureManager == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstVisible = RecyclerView.NO_POSITION;
        int lastVisible = RecyclerView.NO_POSITION;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            firstVisible = llm.findFirstVisibleItemPosition();
            lastVisible = llm.findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            firstVisible = glm.findFirstVisibleItemPosition();
            lastVisible = glm.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            int[] firstVisibleItems = sglm.findFirstVisibleItemPositions(null);
            int[] lastVisibleItems = sglm.findLastVisibleItemPositions(null);

            // A staggered grid gives one first and one last position per span, so the range runs
            // from the smallest first to the largest last; e.g. firsts {4, 2} and lasts {9, 11}
            // give positions 2 through 11.
            firstVisible = firstVisibleItems != null && firstVisibleItems.length > 0 ?
                    getMin(firstVisibleItems) : RecyclerView.NO_POSITION;
            lastVisible = lastVisibleItems != null && lastVisibleItems.length > 0 ?
                    getMax(lastVisibleItems) : RecyclerView.NO_POSITION;
        }

        // 检查所有可见项
        if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
            // The range is inclusive of both ends; with any other layout manager type both ends
            // stay NO_POSITION and the loop is skipped.
            for (int i = firstVisible; i <= lastVisible; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    float visibilityRatio = accurateVisibility ?
                            VisibilityCalculator.calculateAccurateVisibilityRatio(view, recyclerView) :
                            VisibilityCalculator.calculateVerticalVisibilityRatio(view, recyclerView);
                    if(tncMta != null){
                        // The manager is updated only when tncMta yields a bean for this position
                        // and view; a null bean leaves the position untouched.
                        final TncMtaBean tncMtaBean = tncMta.getTncMtaBean(i, view);
                        if(tncMtaBean != null){
                            exposureManager.updateCardVisibility(i, visibilityRatio, tncMtaBean);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 获取最小值
     */
    private int getMin(int[] array) {
        // Null or empty input gives NO_POSITION, which makes checkExposure skip the pass.
        if (array == null || array.length == 0) return RecyclerView.NO_POSITION;
        int min = array[0];
        for (int value : array) {
            if (value < min) min = value;
        }
        return min;
    }
    
    /**
     * 获取最大值
     */
    private int getMax(int[] array) {
        if (array == null || array.length == 0) return RecyclerView.NO_POSITION;
        int max = array[0];
        for (int value : array) {
            if (value > max) max = value;
        }
        return max;
    }
    
    /**
     * 设置启用状态
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * 手动触发一次曝光检查
     */
    public void forceCheck() {
        if (enabled) {
            // Clearing lastCheckTime also lets the next onScrolled through, whenever the last
            // throttled check ran.
            lastCheckTime = 0;
            checkExposure();
        }
    }

    /**
     * 滚动状态变化
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!enabled || exposureManager == null) {
            return;
        }
        this.recyclerView = recyclerView;

        // 滚动结束时执行最终检查
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // This path ignores the 16 ms throttle and leaves lastCheckTime unchanged.
            checkExposure();
        }
    }

    /**
     * 执行初始曝光检查
     */
    public void performInitialCheck() {
        if (recyclerView != null && enabled) {
            // Nothing is posted until a scroll callback has stored recyclerView; enabled is tested
            // only when posting, not when the runnable runs.
            recyclerView.post(runnable);
        }
    }


    /**
     * A single Runnable instance is reused, so repeated performInitialCheck calls post the same
     * object.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 延迟一点执行，确保RecyclerView已经完成首次布局
            checkExposure();
        }
    };
}
