/*
 * Observer that builds and refreshes the floor list of the user-content completion screen. On each
 * change it creates the FloorAdapter and CompleteLayoutManager once, attaches them to the recycler
 * view, and replaces the adapter's list with the delivered floor templates. It then reads the
 * common data from the activity-scoped NorteNorViewModel and, when the recommend flag is set,
 * passes SKUs, present SKUs and the source extension to the recycler view for the recommendation
 * area.
 */
package com.weltetia.app.mall.bundle.nortenor.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import nortenor.NorteNorViewModel;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteCreateFloorViewData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.widget.CompleteLayoutManager;
import com.weltetia.app.mall.bundle.nortenor.listener.FloorCallback;
import com.weltetia.app.mall.bundle.nortenor.listener.FloorListener;
import com.weltetia.app.mall.bundle.nortenor.recommend.UCFinishRecommendRecyclerView;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import floor.FloorAdapter;
import app.aura.config.CashierMtaReporter;

import java.util.ArrayList;
import java.util.List;

public class CashierUserContentCompleteCreateFloorViewImpl extends BroadcastReceiver implements FloorCallback, FloorListener, Observer {

    public CompleteLayoutManager layoutManager;
    public FloorAdapter adapter;
    public CashierUserContentCompleteActivity activity;
    /**
     * May be null; every recycler operation below checks it first.
     */
    public final UCFinishRecommendRecyclerView recyclerView;

    public CashierUserContentCompleteCreateFloorViewImpl(CashierUserContentCompleteActivity activity,
                                                         String floorViewList, UCFinishRecommendRecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChanged(Object o) {
        // A null value is allowed: it seeds the adapter with a null list and skips the list
        // update.
        CashierUserContentCompleteCreateFloorViewData data = (CashierUserContentCompleteCreateFloorViewData) o;

        // Built only on the first change and reused after; setHasStableIds must run before
        // setAdapter below, since RecyclerView rejects it once the adapter has observers.
        if (adapter == null) {
            adapter = new FloorAdapter(activity, recyclerView, new CashierMtaReporter(), data != null ? data.floorTemplateList : null);
            adapter.setHasStableIds(true);
        }
        // Runs once, guarded by layoutManager; keeps 20 off-screen item views cached and up to 10
        // recycled holders of view type 800001.
        if (layoutManager == null && recyclerView != null) {
            layoutManager = new CompleteLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(800001, 10);
        }
        if (data != null) {
            List floorTemplateList = data.floorTemplateList;
            // A null or empty template list leaves the previous floors shown; the adapter gets its
            // own copy, so later changes to the source list don't reach it.
            if (floorTemplateList != null && !floorTemplateList.isEmpty()) {
                adapter.list = new ArrayList<>(floorTemplateList);
                adapter.notifyDataSetChanged();
            }
        }
        if (recyclerView != null) {
            try {
                CashierUserContentCompleteActivity activity = this.activity;
                // ViewModelProvider scoped to the activity returns its NorteNorViewModel, creating
                // it on first request; any exception here or below is printed and the
                // recommendation step is skipped.
                CashierUserContentCompleteCommonData finishDataCommonData = new ViewModelProvider(activity).get(NorteNorViewModel.class).getState().commonData;
                // 添加推荐位商品
                if (finishDataCommonData != null && finishDataCommonData.showRecommendListFlag) {
                    String[] skuArray;
                    List<String> skuList = finishDataCommonData.skus;
                    // A null or empty SKU list becomes a zero-length array, so fillRecommendParam
                    // gets an array rather than null.
                    if (skuList != null && !skuList.isEmpty()) {
                        skuArray = new String[skuList.size()];
                        for (int i = 0; i < skuList.size(); i++) {
                            skuArray[i] = skuList.get(i);
                        }
                    } else {
                        skuArray = new String[0];
                    }
                    recyclerView.fillRecommendParam(skuArray, finishDataCommonData.presentSkus, finishDataCommonData.sourceExt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

    }
}
