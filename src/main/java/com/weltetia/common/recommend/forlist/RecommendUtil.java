/*
 * Holds one recommend feed's rows and builds what its adapter needs for them. Loaded pages are
 * appended to one list, and each page with timing records the index range it covers, so
 * getPerformanceData can map a position back to its page. View types add the adapter's base type
 * count to each row's type. onCreateNewRecommedViewHolder subtracts it again and hands every
 * holder the same config, listeners, exposure set and stores. The footer's state is kept in a
 * field and pushed to the current footer view, so the state outlasts that view. clearRecommendData
 * resets the rows, timings, exposure data and footer together.
 */
package com.weltetia.common.recommend.forlist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.api.ITNPageContainer;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecomPerformanceData;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendMaterialData;
import com.weltetia.common.recommend.entity.RecommendOtherData;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.ui.RecommendFooterView;
import com.weltetia.common.utils.DeepDarkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The rows of one recommend feed and what its adapter needs for them: row types (offset by the
 * adapter's base type count), row holders, the footer and its state, page-wide data, exposure
 * stores and each loaded page's timing.
 */
public class RecommendUtil {
    /** Footer states (see RecommendFooterView); FOOT_END once the last page is in. */
    public static final int FOOT_LOADING = RecommendFooterView.STATE_LOADING;
    public static final int FOOT_ERROR = RecommendFooterView.STATE_ERROR;
    /**
     * A literal rather than a RecommendFooterView constant; setFootState passes it to the footer
     * view as it is.
     */
    public static final int FOOT_END = 2;

    /** What the host does with clicks and reports of the feed's rows. */
    public interface OnRecommendClickedListener {
        void onProductClick(RecommendProduct product, RecommendItem item);

        /** An ad row's exposure URL to call. */
        void onRecommendMoneyExpo(String url);

        void onNoRecommendMaterialClick(RecommendMaterialData data, int position, String reason, String reasonId, String reasonText, String extra);

        void onDotMoreMta(int type, String sourceValue);
    }

    /** Tells the rows which home page test plan ("A", "B") is running. */
    public interface IRecommendHomePageTestPlanLoader {
        String getHomePageTestPlan();
    }

    /** Called when the failed footer is tapped. */
    public interface OnFooterRetryListener {
        void onFooterRetry();
    }

    /** Holder of the footer row. */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    private final BaseActivity activity;
    private final int fromType;
    /**
     * A row's index in this list is its adapter position, and the footer comes after the last row.
     */
    private final ArrayList<RecommendItem> recommendItemList = new ArrayList<>();
    /**
     * One entry per page added with timing, in load order. The ranges follow each other and never
     * overlap, because rows are only appended.
     */
    private final ArrayList<RecomPerformanceData> performanceDataList = new ArrayList<>();
    /**
     * The same set goes to every holder, so rows share one record of exposures; it is emptied only
     * by clearRecommendData.
     */
    private final HashSet<String> realExpoHashSet = new HashSet<>();
    private final ExpoDataStore expoDataStore = new ExpoDataStore();
    private final ExpoDataStore realProductExpoDataStore = new ExpoDataStore();
    private final ExpoDataStore realAggreationExpoDataStore = new ExpoDataStore();
    /**
     * Never null, because setRecommendConfig ignores null.
     */
    private RecommendConfig recommendConfig = new RecommendConfig();
    /**
     * Null until set; cleared with the rows, and passed to holders as it is when they are created.
     */
    private RecommendOtherData recommendOtherData;
    public RecommendTsConfig recommendTsConfig;
    /** Whether the server allows the feed's dark colours. */
    public boolean serviceDarkModeEnable;
    private String bgColor;
    private String darkBgColor;
    private OnRecommendClickedListener clickedListener;
    private IRecommendHomePageTestPlanLoader homePageTestPlanLoader;
    private OnFooterRetryListener footerRetryListener;
    private RecommendFooterView footerView;
    /**
     * Kept even without a footer view, so a footer created later starts in the current state.
     */
    private int footState = FOOT_LOADING;
    private boolean footerDelayed;
    private boolean isAdRealExpo;
    private boolean isAdAllPositionExpo;

    public RecommendUtil(BaseActivity activity, int fromType) {
        this.activity = activity;
        this.fromType = fromType;
    }

    public ArrayList<RecommendItem> getRecommendItemList() {
        return recommendItemList;
    }

    /** Rows the adapter shows (the footer not counted). */
    public int getNewRecommendItemCount() {
        // Gives the same count as getRecommendItemCount.
        return recommendItemList.size();
    }

    public int getRecommendItemCount() {
        return recommendItemList.size();
    }

    public boolean isHasRecommend() {
        return !recommendItemList.isEmpty();
    }

    public RecommendItem getRecommendItemBean(int position) {
        // Out-of-range positions, such as the footer's, give null instead of throwing.
        if (position < 0 || position >= recommendItemList.size()) {
            return null;
        }
        return recommendItemList.get(position);
    }

    /** Adds a loaded page's rows with the page's timing. */
    public void addRecommendItems(List<RecommendItem> items, RecomPerformanceData performanceData) {
        // An empty or null page adds neither rows nor a timing entry.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (performanceData != null) {
            // Must be read before addAll. Example: with 20 rows held and a page of 10, startIndex
            // is 20 and itemCount is 10, so the page covers positions 20 to 29.
            performanceData.startIndex = recommendItemList.size();
            performanceData.itemCount = items.size();
            performanceDataList.add(performanceData);
        }
        recommendItemList.addAll(items);
    }

    /** Timing of the page the row at position came with, or null. */
    public RecomPerformanceData getPerformanceData(int position) {
        // A linear scan that returns the first page whose range holds the position; rows added
        // without timing give null.
        for (RecomPerformanceData data : performanceDataList) {
            if (position >= data.startIndex && position < data.startIndex + data.itemCount) {
                return data;
            }
        }
        return null;
    }

    public void clearRecommendData() {
        recommendItemList.clear();
        performanceDataList.clear();
        realExpoHashSet.clear();
        expoDataStore.clear();
        realProductExpoDataStore.clear();
        realAggreationExpoDataStore.clear();
        recommendOtherData = null;
        // Resets the footer as well, so a reloaded feed shows loading again, not its old end or
        // error state.
        setFootState(FOOT_LOADING);
    }

    /** Row view types are the row's floor type above the adapter's typeNum base types. */
    public boolean isNewRecommendItemType(int viewType, int typeNum) {
        return viewType >= typeNum;
    }

    public int getNewRecommendItemType(int position, int typeNum) {
        RecommendItem item = getRecommendItemBean(position);
        // Example: with typeNum 5, a row of type 3 gives view type 8; a missing row gives typeNum
        // itself, which is the lowest value of this range.
        return item == null ? typeNum : item.type + typeNum;
    }

    public RecyclerView.ViewHolder onCreateNewRecommedViewHolder(BaseActivity activity, int viewType, int typeNum, ITNPageContainer page) {
        // A full-width container with its height from its content, which the holder draws into.
        RelativeLayout itemView = new RelativeLayout(activity);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // viewType minus typeNum gives back the row's type; other data, listeners and stores are
        // the ones held when the holder is created.
        RecommendViewHolder holder = new RecommendViewHolder(activity, viewType - typeNum, recommendOtherData, -1, fromType, realExpoHashSet, itemView, page);
        // Listeners, test plan loader, stores and ad flag are fixed at creation, so setting them
        // later does not reach holders that already exist.
        holder.setmRecommendConfig(recommendConfig);
        holder.setClickedListener(clickedListener);
        holder.setHomePageTestPlanLoader(homePageTestPlanLoader);
        holder.setRealExpoDataStore(realProductExpoDataStore, realAggreationExpoDataStore);
        holder.setIsAdRealExpo(isAdRealExpo);
        return holder;
    }

    public void onBindNewRecommendViewHolder(RecyclerView.ViewHolder holder, int position, BaseActivity activity, List<Object> payloads) {
        if (!(holder instanceof RecommendViewHolder)) {
            return;
        }
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
        // The config is set again on each bind, so one replaced after creation reaches recycled
        // holders too.
        recommendViewHolder.setmRecommendConfig(recommendConfig);
        // A non-empty payload list makes this a partial bind.
        recommendViewHolder.bindNewRecommendViewHolder(recommendItemList, recommendOtherData, position, expoDataStore, fromType, position,
                payloads != null && !payloads.isEmpty(), null, realProductExpoDataStore, realProductExpoDataStore, realAggreationExpoDataStore,
                realAggreationExpoDataStore, realProductExpoDataStore);
    }

    /** The footer row; with delay it stays hidden until delayCreateFooterView. */
    public RecyclerView.ViewHolder onCreateRecommedFooterViewHolder(ViewGroup parent, boolean delay) {
        // Each call replaces the held footer view, and only the latest one follows setFootState.
        footerView = new RecommendFooterView(parent.getContext());
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts in the state recorded so far, which may have changed before any footer existed.
        footerView.setFooterState(footState);
        footerView.setOnErrorLayoutClickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(RecommendUtil.this, v);
            }
        });
        footerDelayed = delay;
        // INVISIBLE keeps the footer's space in the list while hiding it.
        footerView.setVisibility(delay ? View.INVISIBLE : View.VISIBLE);
        return new FooterViewHolder(footerView);
    }

    public void delayCreateFooterView() {
        footerDelayed = false;
        if (footerView != null) {
            // Shows a footer that was hidden by delay; with no footer yet, only the flag changes.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void setFootState(int state) {
        // Stored first, so the state holds even when there is no footer view to show it.
        footState = state;
        if (footerView != null) {
            footerView.setFooterState(state);
        }
    }

    public int getFootState() {
        return footState;
    }

    /** The failed footer was tapped: show loading again and ask for the page. */
    public static void onViewClick(RecommendUtil util, View view) {
        if (util == null) {
            return;
        }
        // Set to loading before the listener runs, so the footer no longer offers retry while the
        // page is requested again.
        util.setFootState(FOOT_LOADING);
        if (util.footerRetryListener != null) {
            util.footerRetryListener.onFooterRetry();
        }
    }

    public void setAdRealExpo(boolean isAdRealExpo, boolean isAdAllPositionExpo) {
        this.isAdRealExpo = isAdRealExpo;
        this.isAdAllPositionExpo = isAdAllPositionExpo;
    }

    public ExpoDataStore getExpoDataStore() {
        return expoDataStore;
    }

    public ExpoDataStore getRealProductExpoDataStore() {
        return realProductExpoDataStore;
    }

    public ExpoDataStore getRealAggreationExpoDataStore() {
        return realAggreationExpoDataStore;
    }

    public RecommendOtherData getRecommendOtherData() {
        return recommendOtherData;
    }

    public void setRecommendOtherData(RecommendOtherData recommendOtherData) {
        this.recommendOtherData = recommendOtherData;
    }

    public RecommendConfig getRecommendConfig() {
        return recommendConfig;
    }

    public void setRecommendConfig(RecommendConfig recommendConfig) {
        if (recommendConfig != null) {
            this.recommendConfig = recommendConfig;
        }
    }

    public boolean isDarkEnable() {
        // Needs both the server flag and the config's own switch.
        return serviceDarkModeEnable && recommendConfig != null && recommendConfig.isDarkEnable();
    }

    /** The feed's background colour from the server ("" for none). */
    public String getBgColor() {
        return bgColor;
    }

    /** The feed's dark-mode background: the server's colour, else the app's dark background. */
    public int getDarkBgColor() {
        if (!TextUtils.isEmpty(darkBgColor)) {
            try {
                return Color.parseColor(darkBgColor);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the app's dark background is used
            }
        }
        // Also reached when no dark colour was given or it is empty.
        return DeepDarkUtils.getDarkColor_F2F2F2_bg1();
    }

    public void setBgColor(String bgColor, String darkBgColor) {
        // Both are kept as raw strings; the dark one is only parsed when getDarkBgColor reads it.
        this.bgColor = bgColor;
        this.darkBgColor = darkBgColor;
    }

    public void setClickedListener(OnRecommendClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public OnRecommendClickedListener getClickedListener() {
        return clickedListener;
    }

    public void setHomePageTestPlanLoader(IRecommendHomePageTestPlanLoader loader) {
        this.homePageTestPlanLoader = loader;
    }

    public void setFooterRetryListener(OnFooterRetryListener footerRetryListener) {
        this.footerRetryListener = footerRetryListener;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
