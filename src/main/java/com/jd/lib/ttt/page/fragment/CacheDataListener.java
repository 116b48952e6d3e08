/*
 * Adapts one wrapped object to three unrelated callbacks by casting it to the type each callback
 * expects: an ArrayList for onLoop, a Calendar for onPagerChanged and a MultiPageFragment for
 * setData. An instance must therefore only be registered for the callback that matches what it
 * wraps. setData applies cached page data to the fragment by building a MultiPageEntity flagged as
 * from cache and then rebinding or replacing the fragment's adapter.
 */
package com.jd.lib.ttt.page.fragment;

import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener.OnPagerChangeListener;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget.Calendar;
import com.weltetia.sdk.platform.floor.isv.BaseLoadFloorOption;
import com.weltetia.sdk.platform.floor.isv.ISVLoadOption;

import java.util.ArrayList;

public final class CacheDataListener implements IGetDataListener, OnPagerChangeListener, ISVLoadOption.ICallBack {

    public final Object wrapped;

    public CacheDataListener(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onLoop(BaseLoadFloorOption option) {
        ISVLoadOption.addLoadOption((ArrayList) wrapped, option);
    }

    @Override
    public void onPagerChanged(int[] positions) {
        Calendar.dispatchPagerChange((Calendar) wrapped, positions);
    }

    @Override
    public void setData(PageEntity pageEntity) {
        MultiPageFragment wrapped = (MultiPageFragment) this.wrapped;
        // Recorded on every call, including null or empty cache results, before any filtering.
        wrapped.performanceRecorder.record("cacheEnd");
        if (pageEntity != null && pageEntity.hasElbeTix()) {
            //防止多重覆盖
            if ((wrapped.pageEntity == null || wrapped.pageEntity.fromCache) && !wrapped.isDegraded) {
                wrapped.waitingForData = false;
                // When the fragment is not added, only the pending flag is set and this entity is
                // dropped; waitingForData has already been cleared.
                if (!wrapped.isAdded()) {
                    wrapped.pendingPageData.set(true);
                    return;
                }

                wrapped.resetPage();

                wrapped.pageEntity = pageEntity;
                wrapped.postBottomNav(pageEntity);
                MultiPageEntity items = new MultiPageEntity();
                items.elbeTixEntity = pageEntity.getElbeTixEntity();
                items.headEntity = pageEntity.getHeadEntity();
                items.setPageInfo(pageEntity.getPageInfo());
                items.setFromCache(true);
                wrapped.initElbeTix(items.elbeTixEntity);
                // The result feeds onCachePageSet, the naviChanged field and the adapter choice
                // below.
                boolean hasNaviChanged = wrapped.mergeLocationNaviItem(items.elbeTixEntity, wrapped.locationNaviItem,
                        MultiPageFragment.getPageDes(pageEntity), false, BabelSwitchConfig.INSTANCE.updateUrlInCache());
                wrapped.onCachePageSet(pageEntity, hasNaviChanged);
                wrapped.naviChanged = hasNaviChanged;

                MultiPageFragment.prepareElbeTix(items.elbeTixEntity);
                items.setAtHomeFlag(false);

                items.elbeTix = wrapped.createElbeTix(items);

                // With no adapter yet, a new one is created. With the reuse switch on, the list is
                // swapped in place. Otherwise an unchanged navigation creates a new adapter, and a
                // changed one swaps the list in place unless the new-adapter switch is on and the
                // first position is non-zero. For example, first position 2 with that switch on
                // rebuilds the adapter.
                if (wrapped.pageAdapter != null) {
                    if (BabelSwitchConfig.INSTANCE.reUseAdapterInCache()) {
                        items.adapterNotRebuildSwitch = true;
                        wrapped.pageAdapter.setNewList(items);
                    } else {
                        if (!hasNaviChanged) {
                            wrapped.pageAdapter = wrapped.createAdapter(items);
                        } else {
                            if (BabelSwitchConfig.INSTANCE.newAdapterInCache()) {
                                if (items.elbeTixEntity != null && items.elbeTixEntity.getFirstPosition() != 0) {
                                    wrapped.pageAdapter = wrapped.createAdapter(items);
                                } else {
                                    wrapped.pageAdapter.setNewList(items);
                                }
                            } else {
                                wrapped.pageAdapter.setNewList(items);
                            }
                        }
                    }
                } else {
                    wrapped.pageAdapter = wrapped.createAdapter(items);
                }

                wrapped.bindPageData(items, wrapped.pageAdapter);

                wrapped.onPageDataBound();
            }
        }
    }
}
