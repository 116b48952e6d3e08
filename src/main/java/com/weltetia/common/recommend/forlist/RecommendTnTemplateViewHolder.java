/*
 * Draws a feed row through a template card and passes its taps and exposure onward. On every bind,
 * setData pushes the row, position, listeners and stores into one BridgeConfigBuilder. The card is
 * built on the first bind whose item yields a floor, and the item's JSON is loaded into it. That
 * card serves later binds until release destroys it, and the next bind then builds a new one. The
 * RecommendBridgeProcessor given to the card is built over the same builder, which also receives
 * the floor info and the card. addPlayStateToExpoData and onBindClick read the item from the last
 * bind.
 */
package com.weltetia.common.recommend.forlist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;
import com.weltetia.common.tnhelper.helper.TNContainerHelper;
import com.weltetia.common.utils.JDSettingUtils;
import com.weltetia.tracker.EventCollector;

import org.json.JSONObject;

/**
 * A feed row drawn by a template card of the feed's page container. The card is made on the
 * first bind from the floor the template id names in the row's config, and takes each bound
 * row's JSON as its data; its bridge calls go to a RecommendBridgeProcessor over this row.
 */
public class RecommendTnTemplateViewHolder extends BaseRecommendViewHolder {
    protected final BaseActivity activity;
    protected final ITNPageContainer pageContainer;
    /**
     * Not final: a subclass may swap it, and then calls release so that the next bind builds the
     * card from the new floor.
     */
    protected String templateId;
    protected final BridgeConfigBuilder configBuilder = new BridgeConfigBuilder();
    /**
     * Null until a bind creates a card, and null again after release.
     */
    protected ITNCardContainer cardContainer;
    protected TNContainerHelper tnContainerHelper;

    public RecommendTnTemplateViewHolder(BaseActivity activity, View itemView, String templateId, ITNPageContainer pageContainer) {
        super(itemView);
        this.activity = activity;
        this.templateId = templateId;
        this.pageContainer = pageContainer;
        // Only the item view and page container are set here; the values that change per row are
        // set on each bind.
        configBuilder.setItemView(itemView).setPageContainer(pageContainer);
    }

    public void setTnContainerHelper(TNContainerHelper tnContainerHelper) {
        this.tnContainerHelper = tnContainerHelper;
    }

    public void setData(RecommendItem item, ExpoDataStore expoDataStore, int position, int fromType, int pageUniqueId,
                        ExpoDataStore realProductExpoDataStore, ExpoDataStore realAggreationExpoDataStore) {
        setRecommendItem(item);
        setFrom(fromType);
        // Runs before the null check, so the builder follows every bind's position and listeners
        // even when the item is null.
        configBuilder.setRecommendItem(item).setPosition(position).setPageFrom(fromType)
                .setRealProductExpoData(realProductExpoDataStore).setClickedListener(clickedListener)
                .setRecommendConfig(mRecommendConfig);
        if (item == null) {
            return;
        }
        try {
            // The card is made once and reused. If createCard returns null (no page container,
            // non-ViewGroup item view or no matching floor), the next bind tries again.
            if (cardContainer == null) {
                cardContainer = createCard(item);
            }
            // An item without jsonObject leaves the card showing whatever data it last loaded.
            if (cardContainer != null && item.jsonObject != null) {
                // Both callbacks are empty, so the outcome of a load changes nothing here.
                cardContainer.loadData(TNDataUtils.Companion.generateDataWrapper(item.jsonObject), new LoadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
                    }
                });
            }
        } catch (Exception e) {
            // Failures in creating the card or loading data are reported instead of breaking the
            // bind.
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    private ITNCardContainer createCard(RecommendItem item) {
        // The card is hosted inside the item view, which createTNContainerConfig takes as a
        // ViewGroup.
        if (pageContainer == null || !(itemView instanceof ViewGroup)) {
            return null;
        }
        // The floor is found by templateId in the item's tsConfig. With no match there is no card
        // and the row stays empty.
        TnFloorInfo floorInfo = RecommendUtils.getTnFloorFromConifg(item.tsConfig, templateId);
        if (floorInfo == null) {
            return null;
        }
        // The floor is stored before the card is created, so the processor built over this builder
        // can reach it.
        configBuilder.setTnFloorInfo(floorInfo);
        ITNCardContainer card = pageContainer.createCardContainer(RecommendUtils.createTNContainerConfig(activity, (ViewGroup) itemView,
                floorInfo.fullGroupVersionCode, floorInfo.zipMd5, floorInfo.zipCdnUrl, new RecommendBridgeProcessor(configBuilder)));
        // The builder gets the card only after creation, for bridge calls made later.
        configBuilder.setCardContainer(card);
        return card;
    }

    /** Adds to the row's exposure whether its video may play by itself on the current network. */
    public void addPlayStateToExpoData() {
        if (item == null || item.expoData == null) {
            return;
        }
        try {
            // Built once from the exposure source string, or empty if there is none. A malformed
            // string throws JSONException, which is reported below.
            if (item.expoData.realExpoJsonObject == null) {
                item.expoData.realExpoJsonObject = TextUtils.isEmpty(item.expoData.exposureSourceValue)
                        ? new JSONObject() : new JSONObject(item.expoData.exposureSourceValue);
            }
            // Example: on Wi-Fi with the Wi-Fi setting off but the mobile setting on, autoPlay is
            // true. Off Wi-Fi, only the mobile setting counts.
            boolean autoPlay = isOnWifi()
                    ? JDSettingUtils.isWifiVideoAutoPlay() || JDSettingUtils.isMobileVideoAutoPlay()
                    : JDSettingUtils.isMobileVideoAutoPlay();
            // Written as 1 or 0 and overwritten on each call.
            item.expoData.realExpoJsonObject.put("autoPlay", autoPlay ? 1 : 0);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    private boolean isOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network makes the check false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A tap on the row: the row's product goes to the feed's click listener. */
    public static void onBindClick(RecommendTnTemplateViewHolder holder, View view) {
        // The pre-click event is recorded before the listener check, so it runs even when the tap
        // goes nowhere.
        EventCollector.onViewPreClickedStatic(view);
        RecommendItem item = holder.item;
        // A row without a product, or a holder without a listener, ignores the tap.
        if (holder.clickedListener != null && item != null && item.product != null) {
            holder.clickedListener.onProductClick(item.product, item);
        }
    }

    /** Redraws the card of the hook row after its layer closed. */
    public void refreshHookTnViewHolder() {
        if (cardContainer != null) {
            cardContainer.refresh();
        }
    }

    @Override
    public void release() {
        if (cardContainer != null) {
            // The card is marked destroyed and dropped, so the next setData builds a fresh one.
            cardContainer.markedDestroy();
            cardContainer = null;
        }
    }
}
