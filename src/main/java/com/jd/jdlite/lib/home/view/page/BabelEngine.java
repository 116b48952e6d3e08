/*
 * Drives floor rendering for the home page on top of BaseEngine. installAll registers three home
 * floor types: exception, feeds and TN template. getNewAdapter builds a HomeLiteAdapter. dealGroup
 * copies each incoming floor list and collects the style ids of diversify and TN floors into a
 * FloorExtraInfo. It then calls dealIsvList, which uses those ids to decide whether a trailing
 * feeds floor gets a new-person flag. One TNContainerHelper2 is shared with the TN view provider,
 * and its container width is taken from the RecyclerView in bindView and cleared in
 * onConfigurationChanged.
 */
package com.jd.jdlite.lib.home.view.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdlite.lib.home.model.entity.FeedsFloorEntity;
import com.jd.jdlite.lib.home.model.entity.TNFloorEntity;
import com.jd.jdlite.lib.home.model.entity.tab.RecommendFeedConfig;
import com.jd.jdlite.lib.home.model.state.FloorExtraInfo;
import com.jd.jdlite.lib.home.view.adapter.HomeLiteAdapter;
import com.jd.jdlite.lib.home.view.itemViewProvider.ExceptionViewProvider;
import com.jd.jdlite.lib.home.view.itemViewProvider.RecommendFeedsViewProvider;
import com.jd.jdlite.lib.home.view.itemViewProvider.TNViewProvider;
import com.jd.lib.babel.babellist.interfaces.ISendPageEvent;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.model.entity.DiversifyOpenFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseEngine;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.jd.lib.ttt.elbetix.head.view.DeferredViewTask;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.ArrayList;
import java.util.List;

import tnhelper.TNContainerHelper2;

/**
 * 楼层view的引擎
 */
public class BabelEngine extends BaseEngine {
    /**
     * Created once in the constructor and passed to the TNViewProvider in installAll, so width
     * changes made here reach every TN floor.
     */
    private final TNContainerHelper2 tnContainerHelper;
    private boolean fromCache;
    /**
     * Keeps collecting style ids across dealGroup calls and is only replaced on first use or when
     * regroup is true.
     */
    private FloorExtraInfo engineExtraInfo;

    @Override
    public void bindView(@NonNull RecyclerView recyclerView, View loadingView) {
        super.bindView(recyclerView, loadingView);
        if (TextUtils.equals("1",
                JDMobileConfig.getInstance().getConfig("babel", "supportTNEstimateWidth", "value", "1"))) {
            // A width of 0 means the view has not been measured yet, so it is not stored as the
            // container width.
            int width = recyclerView != null ? recyclerView.getWidth() : 0;
            if (width > 0) {
                tnContainerHelper.containerWidth = width;
            } else if (recyclerView != null) {
                // 宽度尚未确定时，等布局完成后再取
                recyclerView.post(new DeferredViewTask(4, tnContainerHelper, recyclerView));
            }
        }
    }

    public TNContainerHelper2 getTnContainerHelper() {
        return tnContainerHelper;
    }

    /**
     * Clearing containerWidth drops the cached width. An open card session keeps its own width
     * field, so it has to be updated separately.
     */
    public void onConfigurationChanged() {
        if (tnContainerHelper != null) {
            // 需要清一下宽度缓存
            tnContainerHelper.containerWidth = 0;
            if (tnContainerHelper.cardSession != null) {
                tnContainerHelper.cardSession.containerWidth = tnContainerHelper.estimateContainerWidth();
            }
        }
    }

    public BabelEngine(Context context, ISendPageEvent sendPageEvent, PageInfo pageInfo) {
        super(context, sendPageEvent, pageInfo);
        // The field is final, so getTnContainerHelper and the provider registered in installAll
        // always see this same instance.
        this.tnContainerHelper = new TNContainerHelper2(context);
    }


    @Override
    public List<BaseFloorEntity> dealGroup(List<BaseFloorEntity> list, boolean regroup) {
        // Null or empty input is returned unchanged, and no FloorExtraInfo is created for it.
        if (list == null || list.isEmpty()) {
            return list;
        }
        try {
            int size = list.size();
            List<BaseFloorEntity> localList = new ArrayList<>();
            // Example: a first call with regroup false creates the info, and a second call with
            // regroup false adds its ids to that same info, so ids from the earlier batch still
            // count. Passing regroup true starts over empty.
            if (engineExtraInfo == null || regroup) {
                engineExtraInfo = new FloorExtraInfo();
            }
            for (int i = 0; i < size; i++) {
                BaseFloorEntity baseFloorEntity = list.get(i);
                // Only diversify and TN floors contribute style ids. Every floor, whatever its
                // type, keeps its original order in localList.
                boolean isDiversifyStyleEntity = baseFloorEntity instanceof DiversifyOpenFloorEntity;
                boolean isTnEntity = baseFloorEntity instanceof TNFloorEntity;
                if (isDiversifyStyleEntity || isTnEntity) {
                    localList.add(baseFloorEntity);
                    engineExtraInfo.addDiversifyStyleId(baseFloorEntity.styleId);
                } else {
                    localList.add(baseFloorEntity);
                }
            }
            // Runs after the ids are gathered, so the last floor's feed config is checked against
            // this batch as well as earlier ones.
            dealIsvList(localList);
            return localList;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    public void dealIsvList(List<BaseFloorEntity> floorList) {
        try {
            if (floorList == null || floorList.isEmpty()) {
                return;
            }
            int floorSize = floorList.size();
            // Only the last floor in the list is examined.
            BaseFloorEntity baseFloorEntity = floorList.get(floorSize - 1);
            // engineExtraInfo is null if this runs before any dealGroup call, and then nothing is
            // flagged.
            if (baseFloorEntity instanceof FeedsFloorEntity && engineExtraInfo != null) {
                RecommendFeedConfig recommendFeedConfig = ((FeedsFloorEntity) baseFloorEntity).recommendFeedConfig;
                // Writes the string "1" only when FloorExtraInfo reports a match for the config's
                // newerFloorStyleId. Otherwise the config is left untouched and no other value is
                // written.
                if (recommendFeedConfig != null && engineExtraInfo.getNewPersonFlag(recommendFeedConfig.newerFloorStyleId)) {
                    recommendFeedConfig.putValue("newPersonFlag", "1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @Override
    public void getNewAdapter(@Nullable List<BaseFloorEntity> floorList) {
        // The footer is passed as null when shouldRemoveFooter says so for the last floor. The
        // engine passes itself so the adapter can reach it.
        adapter = new HomeLiteAdapter(mContext, mTypePool, shouldRemoveFooter(lastFloorEntity) ? null : mFooter, floorList, this);
    }

    @Override
    public void installAll() {
        // super runs first so the base floor types are registered before the home types are added.
        super.installAll();
        mTypePool.registerFloorEntity("ttt_exception", "com.jd.jdlite.lib.home.model.entity.ExceptionFloorEntity");
        mTypePool.register("ttt_exception", new ExceptionViewProvider());

        // The entity key "feeds" and the view key "ttt_feeds_recommend" are different strings, so
        // changing one does not change the other.
        mTypePool.registerFloorEntity("feeds", "com.jd.jdlite.lib.home.model.entity.FeedsFloorEntity");
        mTypePool.register("ttt_feeds_recommend", new RecommendFeedsViewProvider());

        mTypePool.registerFloorEntity("ipaas_community_template_tn", "com.jd.jdlite.lib.home.model.entity.TNFloorEntity");
        mTypePool.register("ipaas_community_template_tn", new TNViewProvider(tnContainerHelper));
    }
}
