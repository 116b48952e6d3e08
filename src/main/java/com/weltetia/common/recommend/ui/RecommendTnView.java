package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.entity.TnFloorInfo;

import java.lang.ref.WeakReference;

/**
 * Makes a template card of the recommend feed's page container inside parent, for a floor's
 * template; the card's bridge calls go to bridgeProcessor and its data changes to dataOperator.
 */
public class RecommendTnView {
    /** The card, or null without a page container or floor. */
    public ITNCardContainer createTnView(Context context, ViewGroup parent, ITNPageContainer pageContainer, ITNDataOperator dataOperator,
                                         IBridgeProcessor bridgeProcessor, TnFloorInfo floorInfo) {
        if (pageContainer == null || floorInfo == null) {
            return null;
        }
        TNContainerConfig config = TNContainerConfig.Companion.createBuilderV2(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, parent, new WeakReference<>(context))
                .scene(TNContainerConfig.Scene.REUSE)
                .baseSize(375.0f)
                .loadInfo(TNLoadInfo.Companion.create().templateId(floorInfo.fullGroupVersionCode).fileMd5(floorInfo.zipMd5).fileUrl(floorInfo.zipCdnUrl))
                .bridgeProcessor(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, bridgeProcessor)
                .dataOperator(dataOperator)
                .useBlockLoad(true)
                .useDataWrapperMode(true)
                .useNewArch(true)
                .build();
        return pageContainer.createCardContainer(config);
    }
}
