/*
 * Holds, as a mutable set of references, what a recommend bridge processor and its list operations
 * work on: page source, row position, product manager, config, adapter, list, template containers,
 * row views, listeners, exposure store and floor info. Each setter stores its value and returns
 * this so calls can be chained, and each getter returns the stored reference as is. Nothing is
 * checked or copied, so a field left unset reads as null, or 0 for the ints, and a later setter
 * call overwrites an earlier one.
 */
package com.weltetia.common.recommend.tnc.recommend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.forlist.RecommendProductManager;
import com.weltetia.common.recommend.forlist.RecommendUtil;

import java.util.List;

/**
 * What a recommend bridge processor works on: the feed's list, data and product manager, and for
 * a card's own processor the card, its row and its position. Setters return the builder.
 */
public class BridgeConfigBuilder {
    /**
     * Page source as given by setPageFrom; 0 until set.
     */
    private int pageFrom;
    /**
     * Position of the card's row; 0 when never set, which cannot be told apart from the first row.
     */
    private int position;
    /**
     * RecommendListOperate reads this for item creation, the first page JSON and every change
     * notification; with it null those operations return null or do nothing.
     */
    private RecommendProductManager productManager;
    private RecommendConfig mRecommendConfig;
    /**
     * Stored as given; RecommendListOperate sends its change calls to the product manager, not to
     * this adapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ITNPageContainer pageContainer;
    private ITNCardContainer cardContainer;
    /**
     * The live row list, held by reference: RecommendListOperate indexes and searches this same
     * list, so rows added or removed by any holder show up here.
     */
    private List<RecommendItem> dataList;
    private RecommendItem item;
    private View itemView;
    private View deleteView;
    private CommonListener commonListener;
    private RecommendUtil.OnRecommendClickedListener clickedListener;
    private ExpoDataStore realProductExpoData;
    private TnFloorInfo tnFloorInfo;

    public BridgeConfigBuilder setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
        return this;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    /**
     * Set per card; a builder reused across rows keeps the last position until it is set again.
     */
    public BridgeConfigBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public BridgeConfigBuilder setProductManager(RecommendProductManager productManager) {
        this.productManager = productManager;
        return this;
    }

    public RecommendProductManager getProductManager() {
        return productManager;
    }

    public BridgeConfigBuilder setRecommendConfig(RecommendConfig recommendConfig) {
        this.mRecommendConfig = recommendConfig;
        return this;
    }

    public RecommendConfig getmRecommendConfig() {
        return mRecommendConfig;
    }

    public BridgeConfigBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public BridgeConfigBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BridgeConfigBuilder setPageContainer(ITNPageContainer pageContainer) {
        this.pageContainer = pageContainer;
        return this;
    }

    public ITNPageContainer getPageContainer() {
        return pageContainer;
    }

    public BridgeConfigBuilder setCardContainer(ITNCardContainer cardContainer) {
        this.cardContainer = cardContainer;
        return this;
    }

    public ITNCardContainer getCardContainer() {
        return cardContainer;
    }

    /**
     * Stores the list itself, not a copy, so later changes to the caller's list show through
     * getDataList.
     */
    public BridgeConfigBuilder setDataList(List<RecommendItem> dataList) {
        this.dataList = dataList;
        return this;
    }

    public List<RecommendItem> getDataList() {
        return dataList;
    }

    /**
     * Stored in item and read back through getItem, whose name differs from this setter's.
     */
    public BridgeConfigBuilder setRecommendItem(RecommendItem item) {
        this.item = item;
        return this;
    }

    public RecommendItem getItem() {
        return item;
    }

    public BridgeConfigBuilder setItemView(View itemView) {
        this.itemView = itemView;
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    public BridgeConfigBuilder setDeleteView(View deleteView) {
        this.deleteView = deleteView;
        return this;
    }

    public View getDeleteView() {
        return deleteView;
    }

    public BridgeConfigBuilder setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
        return this;
    }

    public CommonListener getCommonListener() {
        return commonListener;
    }

    public BridgeConfigBuilder setClickedListener(RecommendUtil.OnRecommendClickedListener clickedListener) {
        this.clickedListener = clickedListener;
        return this;
    }

    public RecommendUtil.OnRecommendClickedListener getClickedListener() {
        return clickedListener;
    }

    public BridgeConfigBuilder setRealProductExpoData(ExpoDataStore realProductExpoData) {
        this.realProductExpoData = realProductExpoData;
        return this;
    }

    public ExpoDataStore getRealProductExpoData() {
        return realProductExpoData;
    }

    public BridgeConfigBuilder setTnFloorInfo(TnFloorInfo tnFloorInfo) {
        this.tnFloorInfo = tnFloorInfo;
        return this;
    }

    public TnFloorInfo getTnFloorInfo() {
        return tnFloorInfo;
    }
}
