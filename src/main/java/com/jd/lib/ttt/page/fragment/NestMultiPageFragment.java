/*
 * Nested variant of MultiPageFragment that fetches no data itself: preLoad is empty, and loadData
 * goes through initPageData. On its first call, initPageData shows cachedPageEntity, which is set
 * from outside, or degrades when none is present. setPageData builds a MultiPageEntity from the
 * entity and merges a navigation item made from the "url" argument. It then either creates an
 * adapter from the tab list or falls back to a single tab built from the request URL, and binds
 * the result. showDegradePage replaces the root layout with one degrade fragment and reports the
 * failure.
 */
package com.jd.lib.ttt.page.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jd.lib.ttt.frame.R;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.page.utils.BundleUtils;
import com.jd.lib.ttt.page.utils.TttExceptionReporter;

import java.util.ArrayList;
import java.util.Arrays;

public class NestMultiPageFragment extends MultiPageFragment {

    public TTTPageEntity cachedPageEntity;

    @Override
    public final void preLoad() {
        // Empty
    }

    @Override
    public final void startLoad() {
        Bundle bundle = getArguments();
        // Loads only when arguments exist and ttt_delayLoad is false or absent; null arguments
        // mean no load here.
        if (bundle != null && !bundle.getBoolean("ttt_delayLoad")) {
            super.startLoad();
        }
    }

    @Override
    public final void initPageData(Bundle bundle) {
        // getAndSet lets only the first call through, so later calls do nothing even if
        // cachedPageEntity has since been set.
        if (firstLoad.getAndSet(false)) {
            if (cachedPageEntity == null) {
                showDegradePage("first no PageEntity", false);
            } else {
                setPageData(cachedPageEntity);
            }
        }
    }

    @Override
    public final void setPageData(PageEntity pageEntity) {
        // Cleared before the null check, so a null entity also ends the wait.
        waitingForData = false;
        if (pageEntity == null) {
            return;
        }
        // While the fragment is not added, only the pending flag is recorded and the entity is not
        // stored.
        if (!isAdded()) {
            pendingPageData.set(true);
            return;
        }

        resetPage();
        this.pageEntity = pageEntity;
        MultiPageEntity items = new MultiPageEntity();
        items.elbeTixEntity = pageEntity.getElbeTixEntity();
        items.headEntity = pageEntity.getHeadEntity();
        items.setPageInfo(pageEntity.getPageInfo());

        initElbeTix(items.elbeTixEntity);
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
        }
        NaviItem locationItem = null;
        if (!TextUtils.isEmpty(url)) {
            locationItem = new NaviItem();
            Bundle bundle = getArguments();
            locationItem.bundle = BundleUtils.filterBundle(Arrays.asList("url", "ttt_delayLoad"), bundle);
            locationItem.setUrl(url);
        }
        mergeLocationNaviItem(items.elbeTixEntity, locationItem, getPageDes(pageEntity), false, BabelSwitchConfig.INSTANCE.updateUrlInNest());

        prepareElbeTix(items.elbeTixEntity);
        items.setAtHomeFlag(false);

        // A non-empty tab list gets a fresh adapter. Otherwise buildSingleNavi makes one tab from
        // requestUrl, and it leaves the adapter untouched when requestUrl is empty.
        if (items.elbeTixEntity != null
                && items.elbeTixEntity.getElbeTixItemList() != null
                && !items.elbeTixEntity.getElbeTixItemList().isEmpty()) {
            pageAdapter = createAdapter(items);
        } else {
            // for super singleTop nav
            buildSingleNavi(pageEntity, items);
        }

        items.elbeTix = createElbeTix(items);

        bindPageData(items, pageAdapter);

        onPageDataBound();
    }


    @Override
    public final void loadData() {
        initPageData(getArguments());
    }

    @Override
    public final boolean mergeLocationNaviItem(final ElbeTixEntity serverNavData, NaviItem locationNaviItem, String
            des, boolean canSwitchFirst, boolean needFixNaviItem) {
        // When the server data has its first tab checked and a location item is present, the super
        // merge is skipped and true is returned. Before that, if needFixNaviItem is on and the
        // location URL is non-empty, the tab at the first position takes that URL.
        if (serverNavData == null) {
            return false;
        }
        if (serverNavData.getTttFirstChecked() && locationNaviItem != null) {
            String url = locationNaviItem.getUrl();
            if (needFixNaviItem && !TextUtils.isEmpty(url)) {
                NaviItem naviItem = serverNavData.getNavigationEntity(serverNavData.getFirstPosition());
                if (naviItem != null) {
                    naviItem.setUrl(url);
                }
            }
            return true;
        }
        return super.mergeLocationNaviItem(serverNavData,locationNaviItem,des,canSwitchFirst,needFixNaviItem);
    }

    @Override
    public final void showDegradePage(String errorMsg, boolean fromApi) {
        // Set first, because CacheDataListener.setData ignores cache data for a fragment with this
        // flag.
        isDegraded = true;
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // 弹快表示未成功加载数据，相关异常信息需要上报，便于监测
        MultiPageEntity multiPageEntity = new MultiPageEntity();
        multiPageEntity.elbeTixEntity = new ElbeTixEntity();

        ArrayList<NaviItem> naviItemList = new ArrayList<>();
        // The single tab carries the full arguments bundle and the url argument, which may be null
        // here since getString is called without a default.
        NaviItem naviItem = new NaviItem();
        naviItem.bundle = getArguments();
        naviItem.setUrl(url);
        naviItemList.add(naviItem);
        multiPageEntity.elbeTixEntity.naviItemList = naviItemList;

        SubPageFragmentCreator subPageFragmentCreator = new SubPageFragmentCreator(requireActivity());
        Fragment fragment = subPageFragmentCreator.createFragment("degradeOnePage",
                0, multiPageEntity);

        if (fragment != null) {
            // Existing child fragments are removed only when the switch is on, but the root's
            // views are always cleared before the degrade fragment is committed synchronously into
            // the root container. If no fragment is created, the page is left as it is and only
            // the report runs.
            if (BabelSwitchConfig.INSTANCE.removeFragmentsInDegrade()) {
                FragmentManager manager = getChildFragmentManager();
                removeFragments(manager, pageAdapter, null);
            }

            rootLayout.removeAllViews();

            int topContainerId = R.ViewIds.ttt_layout_id_root;
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                ft.replace(topContainerId, fragment);
            }
            ft.commitNowAllowingStateLoss();
        }
        TttExceptionReporter.INSTANCE.reportTTTException("degrade", errorMsg, url, reportParams);
    }

    @Override
    public final void buildSingleNavi(PageEntity entity, MultiPageEntity multiPageEntity) {
        if (entity == null || TextUtils.isEmpty(entity.requestUrl)) {
            return;
        }

        String url = entity.requestUrl;
        Uri data = Uri.parse(entity.requestUrl);

        // A requestUrl ending in "?linkTabId=5" yields one tab named and identified "5" and tabIds
        // ["5"]. Without that parameter, tabId is null and tabIds holds "first".
        String linkTabId = data.getQueryParameter("linkTabId");

        multiPageEntity.elbeTixEntity = new ElbeTixEntity();

        ArrayList<NaviItem> naviItemList = new ArrayList<>();
        NaviItem naviItem = new NaviItem();
        naviItem.setName(linkTabId);
        naviItem.tabId = linkTabId;
        naviItem.itemId = 0;
        tabIds.clear();
        tabIds.add(TextUtils.isEmpty(naviItem.tabId) ? "first" : naviItem.tabId);

        naviItem.setUrl(url);
        naviItem.setDes("m");
        naviItemList.add(naviItem);
        multiPageEntity.elbeTixEntity.naviItemList = naviItemList;

        multiPageEntity.elbeTix = createElbeTix(multiPageEntity);

        pageAdapter = createAdapter(multiPageEntity);


        bindPageData(multiPageEntity, pageAdapter);

        onPageDataBound();
    }
}
