package com.weltetia.common.recommend.forlist;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendItem;

import java.util.HashSet;

/**
 * Base of the recommend feed's row holders: the bound item, the page it shows on, the feed's
 * config and click listener, and the set of rows already exposed.
 */
public class BaseRecommendViewHolder extends RecyclerView.ViewHolder {
    /** Light-mode card background. */
    private static final int COLOR_FFFFFF = Color.WHITE;
    /** Dark-mode card background. */
    private static final int COLOR_DARK_CARD = Color.parseColor("#1F1F1F");

    protected RecommendItem item;
    protected RecommendUtil.OnRecommendClickedListener clickedListener;
    protected RecommendUtil.IRecommendHomePageTestPlanLoader homePageTestPlanLoader;
    protected RecommendConfig mRecommendConfig;
    protected HashSet<String> realExpoHashSet;
    protected int pageFrom;
    protected boolean isAdRealExpo;
    /** 1 while the feed draws in dark mode, 0 otherwise (see getRecommendUIMode). */
    protected int uiMode;

    public BaseRecommendViewHolder(View itemView) {
        super(itemView);
    }

    public void setRecommendItem(RecommendItem item) {
        this.item = item;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setFrom(int from) {
        this.pageFrom = from;
    }

    public void setmRecommendConfig(RecommendConfig mRecommendConfig) {
        this.mRecommendConfig = mRecommendConfig;
    }

    public void setClickedListener(RecommendUtil.OnRecommendClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setHomePageTestPlanLoader(RecommendUtil.IRecommendHomePageTestPlanLoader iHomePageTestPlanLoader) {
        this.homePageTestPlanLoader = iHomePageTestPlanLoader;
    }

    public void setRealExpoHashSet(HashSet<String> realExpoHashSet) {
        this.realExpoHashSet = realExpoHashSet;
    }

    public void setIsAdRealExpo(boolean isAdRealExpo) {
        this.isAdRealExpo = isAdRealExpo;
    }

    /** Whether the row takes a whole line of the grid. */
    public boolean isSingleRow() {
        return isShowSingle();
    }

    public boolean isShowSingle() {
        return item != null && item.isSingleRow;
    }

    public boolean isCacheData() {
        return item != null && item.isCacheData;
    }

    /** True when the home page runs its test plan "A". */
    public boolean checkHomePageTestPlanIsA() {
        return homePageTestPlanLoader != null && "A".equals(homePageTestPlanLoader.getHomePageTestPlan());
    }

    /** Reads the feed's dark mode into uiMode and returns it. */
    public int getRecommendUIMode() {
        uiMode = mRecommendConfig != null && mRecommendConfig.isDarkEnable() ? 1 : 0;
        return uiMode;
    }

    /** The card background of the current ui mode. */
    public int getColor_FFFFFF() {
        return uiMode == 1 ? COLOR_DARK_CARD : COLOR_FFFFFF;
    }

    /** Called with the share of the row that is on screen; rows that report by share override it. */
    public void exposurePercent(double percent) {
    }

    /** Frees what the row holds beyond its views (template cards). */
    public void release() {
    }
}
