/*
 * Rebuilds a MultiPageFragment when new page data with top navigation arrives. It first skips data
 * whose uuid equals the tab's own, then finds which navigation item should open first, and decides
 * whether the fragment already shown for tabIndex can be reused. After that it removes child
 * fragments, destroys the old adapter, and either builds a new adapter or feeds the existing one,
 * depending on a switch. Finally it binds the data and stores the entity on the fragment.
 */
package com.jd.lib.ttt.page.fragment;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.view.MultiPageView;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.page.utils.BundleUtils;
import com.jd.lib.ttt.page.utils.TttExceptionReporter;
import com.jd.lib.ttt.elbetix.model.TTTElbeTixEntity;
import com.weltetia.app.mall.bundle.babeltools.BabelHybridUrlUtils;

import app.layout.NaviItemMatcher;

/**
 * 页面数据回调：根据新的顶部导航数据重建页面与 adapter。
 */
public final class PageDataListener2 implements IGetDataListener {
    /**
     * The host being rebuilt; each step below reads or writes its adapter, view and entity fields.
     */
    public final MultiPageFragment fragment;
    public final String tabUuid;
    public final int tabIndex;
    /**
     * The item the user requested; its itemId is copied onto whichever list entry is matched.
     */
    public final NaviItem naviItem;

    public PageDataListener2(MultiPageFragment fragment, String tabUuid, int tabIndex, NaviItem naviItem) {
        this.fragment = fragment;
        this.tabUuid = tabUuid;
        this.tabIndex = tabIndex;
        this.naviItem = naviItem;
    }

    @Override
    public final void setData(PageEntity pageEntity) {
        MultiPageFragment mf = fragment;
        // Nothing happens if the fragment is detached or the entity is missing or has no top
        // navigation.
        if (mf.isAdded() && pageEntity != null && pageEntity.hasElbeTix()) {
            if (pageEntity.getElbeTixEntity() instanceof TTTElbeTixEntity) {
                TTTElbeTixEntity entity = (TTTElbeTixEntity) pageEntity.getElbeTixEntity();
                // Same uuid as the current tab means the data belongs to this tab, so no rebuild
                // is done.
                if (TextUtils.equals(tabUuid, entity.uuid)) {
                    return;
                }
            }
            MultiPageEntity multiPageEntity = new MultiPageEntity();
            multiPageEntity.elbeTixEntity = pageEntity.getElbeTixEntity();
            multiPageEntity.headEntity = pageEntity.getHeadEntity();
            multiPageEntity.setPageInfo(pageEntity.getPageInfo());
            // The fragment is initialised with the navigation before any first-position choice is
            // written into it.
            mf.initElbeTix(multiPageEntity.elbeTixEntity);
            boolean hasMatchData = false;
            multiPageEntity.setAtHomeFlag(false);
            ElbeTixEntity elbeTixEntity = multiPageEntity.elbeTixEntity;
            final String requestPageUrl = MultiPageFragment.extractPageUrl(pageEntity);
            boolean hasMatchData2 = false;
            NaviItem item = naviItem;
            if (elbeTixEntity != null) {
                // A negative itemId, or no item, skips matching and opens the top tab index.
                if (item != null && item.itemId >= 0) {
                    try {
                        final int size = elbeTixEntity.getElbeTixItemList() != null ? elbeTixEntity.getElbeTixItemList()
                                .size() : 0;
                        final String matchUrl = TextUtils.isEmpty(item.getUrl()) ? ""
                                : BabelHybridUrlUtils.excludeQuery(item.getUrl());
                        final String matchActivityId = item.getActivityId();
                        for (int i = 0; i < size; i++) {
                            NaviItem temp = elbeTixEntity.getElbeTixItemList().get(i);
                            // First match wins. For example, with three entries where index 2
                            // matches, first position becomes 2 and entry 2 takes the requested
                            // itemId.
                            if (NaviItemMatcher.INSTANCE.isTargetItem(temp, matchUrl, matchActivityId)) {
                                elbeTixEntity.setFirstPosition(i);
                                temp.itemId = item.itemId;
                                hasMatchData2 = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failure here leaves hasMatchData2 as it was, so the URL fallback below
                        // still runs.
                        e.printStackTrace();
                    }
                    try {
                        String url = item.getUrl();
                        if (!hasMatchData2) {
                            // URL fallback: the normalized item URL must equal the URL extracted
                            // from the response, and both must be non-empty.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(requestPageUrl)) {
                                hasMatchData = TextUtils.equals(BundleUtils.normalizeUrl(url), requestPageUrl);
                            }
                            if (hasMatchData) {
                                int topTabIndex = elbeTixEntity.getTopTabIndex();
                                // On a URL match the top tab itself is chosen; if it has no
                                // entity, the match is dropped.
                                NaviItem naviItem = elbeTixEntity.getNavigationEntity(topTabIndex);
                                if (naviItem != null) {
                                    elbeTixEntity.setFirstPosition(topTabIndex);
                                    naviItem.itemId = item.itemId;
                                } else {
                                    hasMatchData = false;
                                }
                            }
                        } else {
                            hasMatchData = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the fallback throws, the result reverts to whatever the list loop
                        // found.
                        hasMatchData = hasMatchData2;
                    }
                    // Every unmatched case ends on the top tab index, so a first position is
                    // always set once navigation exists.
                    if (!hasMatchData) {
                        elbeTixEntity.setFirstPosition(elbeTixEntity.getTopTabIndex());
                    }
                } else {
                    elbeTixEntity.setFirstPosition(elbeTixEntity.getTopTabIndex());
                }
            }
            boolean refreshGuardSwitch = BabelSwitchConfig.INSTANCE.protectInPageRefresh();
            Fragment firstTabFragment = null;
            if (hasMatchData) {
                MultiPageView multiPageView = mf.multiPageView;
                if (multiPageView != null && tabIndex >= 0) {
                    Fragment fragment = multiPageView.getFragment(tabIndex);
                    // With the guard switch on, a tab fragment that has lost its host is reported
                    // and not reused. With it off, the fragment is reused either way.
                    if (refreshGuardSwitch && fragment != null && fragment.getHost() == null) {
                        TttExceptionReporter.INSTANCE.reportException(
                                "refreshTab",
                                "findFirstPage",
                                "MultiPageFragment fragment.getHost()==null",
                                pageEntity.requestUrl,
                                "");
                    }
                    else {
                        firstTabFragment = fragment;
                    }
                }
            }
            // firstTabFragment is null unless a match was found and a reusable fragment exists for
            // tabIndex.
            MultiPageFragment.removeFragments(mf.getChildFragmentManager(), mf.pageAdapter, firstTabFragment);
            if (mf.pageAdapter != null) {
                // The old adapter is destroyed before the rebuild-or-reuse choice is made.
                mf.pageAdapter.onDestroy();
            }
            multiPageEntity.elbeTix = mf.createElbeTix(multiPageEntity);
            // newAdapterInRefresh 打开时每次整页刷新新建 adapter
            boolean newAdapterOnRefresh = BabelSwitchConfig.INSTANCE.newAdapterInRefresh();
            // The entity carries the inverse of the switch, so downstream code knows whether the
            // adapter is kept.
            multiPageEntity.adapterNotRebuildSwitch = !newAdapterOnRefresh;
            if (newAdapterOnRefresh || mf.pageAdapter == null) {
                mf.pageAdapter = mf.createAdapter(multiPageEntity);
                // The reused fragment is keyed by item.itemId, which the matched entry now shares.
                if (firstTabFragment != null && item != null) {
                    SparseArray<Fragment> array = new SparseArray<>();
                    array.put(item.itemId, firstTabFragment);
                    mf.pageAdapter.putViewArray(array);
                }
            }
            else {
                // The switch is off and an adapter exists, so the existing adapter receives the
                // new list instead of a new adapter.
                mf.pageAdapter.setNewList(multiPageEntity);
            }
            mf.bindPageData(multiPageEntity, mf.pageAdapter);
            // pageEntity is stored only after binding, and onPageDataBound is called last, so it
            // sees both.
            mf.pageEntity = pageEntity;
            mf.onPageDataBound();
        }
    }
}
