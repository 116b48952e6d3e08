/*
 * Drives a tabbed page through its load. onCreate starts a cache read, and onViewCreated or the
 * first check sends one network request, guarded by firstLoad. setPageData turns the answer into a
 * MultiPageEntity, which the top container and the pager adapter show. The top container built in
 * onViewsCreated serves as content group, head and top tab view at once, so head and skin updates
 * from child pages go through it. Data that arrives while the fragment is not added is not bound;
 * pendingPageData then re-arms the request for the next view. When no navigation can be shown,
 * showDegradePage clears the root layout and puts a single sub-page fragment there.
 */
package com.jd.lib.ttt.page.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import com.jd.lib.ttt.elbetix.model.interfaces.ITttFirstCheck;
import com.jd.lib.ttt.frame.R;
import com.jd.lib.ttt.frame.interfaces.IGetSetFragmentExtData;
import com.jd.lib.ttt.frame.interfaces.INotifyFragmentExtData;
import com.jd.lib.ttt.frame.interfaces.IRepository;
import com.jd.lib.ttt.frame.interfaces.top.IElbeTixView;
import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.frame.page.BaseMultiPageFragment;
import com.jd.lib.ttt.frame.view.ITTTPagerAdapter;
import com.jd.lib.ttt.page.model.TTTActivityViewModel;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.lib.ttt.page.task.VisitTaskHelper;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.page.utils.BundleUtils;
import com.jd.lib.ttt.page.utils.TttExceptionReporter;
import com.jd.lib.ttt.page.view.TopContainer;
import com.jd.lib.ttt.page.view.backicon.TTTBackIcon;
import com.jd.framework.json.JDJSON;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fragment.TTTMultiPageAdapter;
import app.layout.PageTrace;
import ttt.tab.CachedTabRepository;
import ttt.tab.TabRepository;

/**
 * A page of top tabs: the navigation is read from the cache first, then requested, and each tab
 * is a child fragment in the multi-page view below the top container.
 */
public class MultiPageFragment extends BaseMultiPageFragment implements INotifyFragmentExtData {

    /** Set by the activity when this is its main page. */
    public boolean isMainPage;
    /** False when the navigation is handed in from outside instead of requested. */
    public boolean needElbeTix = true;
    /**
     * Lets initPageData through once. The first caller flips it to false, so onViewCreated and
     * onFirstChecked together send one request. onViewCreated sets it back to true only after data
     * was missed.
     */
    public final AtomicBoolean firstLoad = new AtomicBoolean(true);
    /** Data arrived while not added; the page is loaded again once the view is back. */
    public final AtomicBoolean pendingPageData = new AtomicBoolean(false);
    /**
     * True from the moment a request is sent until setPageData runs, whatever the answer is.
     */
    public boolean waitingForData;
    /**
     * Set by showDegradePage and cleared when real tabs are bound.
     */
    public boolean isDegraded;
    public boolean pageLoading;
    /**
     * What mergeLocationNaviItem returned for the data bound last.
     */
    public boolean naviChanged;
    public boolean showFallback = true;
    public boolean bottomNaviAllowed = true;
    /**
     * The mTabId of the url argument; onFinishLoad passes it to the degrade config.
     */
    public String pageKey;
    /** The mTabId of the page url, sent with the exception reports. */
    public String reportParams;
    /**
     * The data bound last by setPageData. It stays null until then, and onFinishLoad reads null as
     * no page found.
     */
    public PageEntity pageEntity;
    /** The tab the page was opened for (from the url argument), or null. */
    public NaviItem locationNaviItem;
    /**
     * Built on the first bind. When the reuse switch is on, later data is fed to it through
     * setNewList.
     */
    public ITTTPagerAdapter pageAdapter;
    /**
     * One entry per tab in list order, with "" for a tab that has no id; buildSingleNavi puts
     * "first" instead.
     */
    public final ArrayList<String> tabIds = new ArrayList<>();
    /**
     * The navigation's first position after binding; the head and skin updates are told this
     * index.
     */
    public int checkedPosition;
    /** When (elapsed seconds) the page left its main tab; 0 while on it. */
    public int backTime;
    /**
     * Hidden by resetPage for each new navigation, and given the page data once the data is bound.
     */
    public TTTBackIcon backTabView;
    /**
     * The same top container that createElbeTix hands out as the top tab view.
     */
    public TopContainer headSkinListener;
    /**
     * Takes the points create, load, first page and request as the load reaches them.
     */
    public final PageTrace performanceRecorder = new PageTrace(this);
    public VisitTaskHelper pageDataLoader;
    public final IRepository repository = new TabRepository();
    public final CachedTabRepository cacheRepository = new CachedTabRepository();

    @Override
    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public boolean isOffscreenPageLimited() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The create point is taken before super.onCreate, so it includes the base class setup.
        performanceRecorder.record(PageTrace.POINT_ON_CREATE);
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // url is "" when there are no arguments, and then no location item is made below.
        String url = arguments != null ? arguments.getString("url", "") : "";
        pageKey = BundleUtils.getMTabId(url);
        reportParams = pageKey;
        pageDataLoader = new VisitTaskHelper(url, pageKey, false);
        if (!TextUtils.isEmpty(url)) {
            // The item the server tabs are matched against in mergeLocationNaviItem, to open the
            // page on the tab its url names.
            locationNaviItem = new NaviItem();
            locationNaviItem.bundle = BundleUtils.filterBundle(Arrays.asList("url", "ttt_delayLoad"), arguments);
            locationNaviItem.setUrl(url);
        }
        // Runs before any view exists, so the cached navigation is asked for before onViewCreated
        // sends the network request.
        preLoad();
    }

    @Override
    public void onViewsCreated() {
        // showDegradePage later replaces into this layout by this id, after clearing it.
        rootLayout.setId(R.ViewIds.ttt_layout_id_root);
        Bundle arguments = getArguments();
        TopContainer topContainer = new TopContainer(getContext());
        topContainer.setMultiPageFragment(this);
        topContainer.initHead(arguments != null && arguments.getBoolean("isHiddenNav"));
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(topContainer, params);
        // The top container fills both roles. createElbeTix and bindPageData use headSkinListener
        // without a null check, so it must be set here before any data is bound.
        contentGroup = topContainer;
        headSkinListener = topContainer;

        backTabView = new TTTBackIcon(getContext());
        backTabView.setVisibility(View.GONE);
        backTabView.setOnClickListener(new ClickActionListener(this, 0));
        ConstraintLayout.LayoutParams backParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        backParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(backTabView, backParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data missed while the fragment was not added re-arms firstLoad, so startLoad below sends
        // a fresh request instead of being skipped.
        if (pendingPageData.getAndSet(false)) {
            firstLoad.set(true);
        }
        startLoad();
    }

    @Override
    public void onFirstChecked() {
        // Loads only when this page is the checked tab; if onViewCreated already sent the request,
        // firstLoad makes this a no-op.
        if (isChecked()) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both repositories are cancelled before the adapter is destroyed.
        repository.cancel();
        cacheRepository.cancel();
        if (pageAdapter != null) {
            pageAdapter.onDestroy();
        }
    }

    /** Reads the cached navigation, shown until the request answers. */
    public void preLoad() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Skipped without arguments, because the cache read is keyed by the same bundle as the
            // request.
            cacheRepository.getData(this, arguments, new CacheDataListener(this));
        }
    }

    public void startLoad() {
        performanceRecorder.record(PageTrace.POINT_ON_LOAD);
        loadData();
    }

    public void loadData() {
        initPageData(getArguments());
    }

    public void initPageData(Bundle bundle) {
        // getAndSet checks and clears in one step, so of two callers only the first passes.
        if (!firstLoad.getAndSet(false)) {
            return;
        }
        // A null bundle, or a navigation handed in from outside, degrades at once. firstLoad is
        // already false, so this happens once per load.
        if (bundle == null || !needElbeTix) {
            showDegradePage("no request bundle", false);
            return;
        }
        waitingForData = true;
        pageLoading = true;
        // A new finish listener is added for each request that gets this far.
        repository.addFinishRequestListener(new PageFinishListener(this));
        repository.getData(this, bundle, new PageDataListener(this));
    }

    public void setPageData(PageEntity pageEntity) {
        waitingForData = false;
        // The bottom bar is posted before the top-tab checks, so a page that has only a bottom
        // navigation still gets its bar.
        postBottomNav(pageEntity);
        if (pageEntity == null || !pageEntity.hasElbeTix()) {
            return;
        }
        // Binding needs the views and the child fragment manager. Data for a fragment that is not
        // added is only flagged, and onViewCreated requests it again.
        if (!isAdded()) {
            pendingPageData.set(true);
            return;
        }

        resetPage();
        this.pageEntity = pageEntity;
        isDegraded = false;
        MultiPageEntity items = new MultiPageEntity();
        items.elbeTixEntity = pageEntity.getElbeTixEntity();
        items.headEntity = pageEntity.getHeadEntity();
        items.setPageInfo(pageEntity.getPageInfo());

        // Order matters here. First the tabs are numbered. Then the opened tab may become the
        // first position. Then prepareElbeTix pulls a first position that is out of range back
        // into the list. For example, a page opened for tab 2 of 4 with first position 0 ends at 2
        // with naviChanged true. getPageDes reads the des before the merge moves anything.
        initElbeTix(items.elbeTixEntity);
        naviChanged = mergeLocationNaviItem(items.elbeTixEntity, locationNaviItem, getPageDes(pageEntity), true,
                BabelSwitchConfig.INSTANCE.updateUrlInNet());
        prepareElbeTix(items.elbeTixEntity);
        items.setAtHomeFlag(false);

        items.elbeTix = createElbeTix(items);
        // Reuse keeps the existing adapter and its fragments. adapterNotRebuildSwitch tells it
        // this is an update in place.
        if (pageAdapter != null && BabelSwitchConfig.INSTANCE.reUseAdapterInNet()) {
            items.adapterNotRebuildSwitch = true;
            pageAdapter.setNewList(items);
        } else {
            pageAdapter = createAdapter(items);
        }

        // Binding also sets checkedPosition, after the merge has settled the first position.
        bindPageData(items, pageAdapter);

        onPageDataBound();
    }

    /** Hands the page data's bottom bar to the activity's view model, whose observer builds or updates it. */
    public void postBottomNav(PageEntity pageEntity) {
        // Only the activity's main page posts, and only TTTPageEntity data carries a bottom bar.
        if (!isMainPage || !bottomNaviAllowed || getActivity() == null || !(pageEntity instanceof TTTPageEntity)) {
            return;
        }
        BottomNavTabEntity nav = ((TTTPageEntity) pageEntity).bottomNavTab;
        if (nav != null) {
            // The bar takes the cache flag of this answer, but keeps a pageInfo it already has.
            nav.fromCache = pageEntity.fromCache;
            if (nav.pageInfo == null) {
                nav.pageInfo = pageEntity.getPageInfo();
            }
            new ViewModelProvider(requireActivity()).get(TTTActivityViewModel.class).getBottomNavTab().setValue(nav);
        }
    }

    /** Clears the state of the shown navigation before new data is bound. */
    public void resetPage() {
        // Clears the tab ids, the checked tab and the back time, so nothing from the old
        // navigation is carried over.
        tabIds.clear();
        checkedPosition = 0;
        backTime = 0;
        if (backTabView != null) {
            backTabView.setVisibility(View.GONE);
        }
    }

    /** Numbers the tabs (itemId keys the adapter's fragments) and records their tab ids. */
    public void initElbeTix(ElbeTixEntity elbeTixEntity) {
        tabIds.clear();
        if (elbeTixEntity == null || elbeTixEntity.getElbeTixItemList() == null) {
            return;
        }
        List<NaviItem> list = elbeTixEntity.getElbeTixItemList();
        for (int i = 0; i < list.size(); i++) {
            NaviItem item = list.get(i);
            // itemId and position are both the list index; for example, a list of three gets 0, 1
            // and 2.
            item.itemId = i;
            item.position = i;
            tabIds.add(TextUtils.isEmpty(item.tabId) ? "" : item.tabId);
        }
    }

    /**
     * Moves the first position to the tab the page was opened for. Returns true when the shown
     * navigation differs from the server's (the opened tab is not its first one).
     */
    public boolean mergeLocationNaviItem(final ElbeTixEntity serverNavData, NaviItem locationNaviItem, String des,
                                         boolean canSwitchFirst, boolean needFixNaviItem) {
        if (serverNavData == null || locationNaviItem == null) {
            return false;
        }
        // An opened item without its own des takes the page's des, so the matcher can compare
        // kinds.
        if (TextUtils.isEmpty(locationNaviItem.getDes())) {
            locationNaviItem.setDes(des);
        }
        NaviItem match = null;
        if (serverNavData instanceof ITttFirstCheck) {
            match = ((ITttFirstCheck) serverNavData).getFirstCheckItem(locationNaviItem);
        }
        // Marked as checked whether or not a tab matches.
        serverNavData.setTttFirstChecked(true);
        if (match == null) {
            return false;
        }
        // indexOf is -1 when the match is not in the list, and then the first position is left as
        // it is.
        int index = serverNavData.getElbeTixItemList().indexOf(match);
        // When the switch is on, the matched tab takes the opened url, so it loads exactly what
        // was asked for.
        if (needFixNaviItem && !TextUtils.isEmpty(locationNaviItem.getUrl())) {
            match.setUrl(locationNaviItem.getUrl());
        }
        // Returns true only for a real move. A match that is already the first position gives
        // false.
        if (canSwitchFirst && index >= 0 && index != serverNavData.getFirstPosition()) {
            serverNavData.setFirstPosition(index);
            return true;
        }
        return false;
    }

    public IElbeTixView createElbeTix(MultiPageEntity multiPageEntity) {
        // The navigation is set on the shared top container, which is then returned as the top tab
        // view.
        headSkinListener.setTopTabNav(multiPageEntity, null);
        return headSkinListener;
    }

    public ITTTPagerAdapter createAdapter(MultiPageEntity multiPageEntity) {
        final ElbeTixFragmentCreator creator = new ElbeTixFragmentCreator(requireActivity(), null);
        final IFragmentCreateAction createAction = new FragmentCreateListener(this);
        // Wraps the tab creator so that FragmentCreateListener hears about each fragment made; a
        // null result is passed on unreported.
        IPagerFragmentCreator pagerCreator = new IPagerFragmentCreator() {
            @Override
            public Fragment createFragment(String source, Integer index, MultiPageEntity navData) {
                Fragment fragment = creator.createFragment(source, index, navData);
                if (fragment != null) {
                    createAction.onCreate(fragment);
                }
                return fragment;
            }
        };
        // Tab fragments live in the child fragment manager. removeFragments and the refresh in
        // notifyExtData both rely on that.
        return new TTTMultiPageAdapter(requireContext(), getChildFragmentManager(), pagerCreator, multiPageEntity);
    }

    public void bindPageData(MultiPageEntity multiPageEntity, ITTTPagerAdapter adapter) {
        // The checked-change listener is attached before showView, so a selection made while
        // showing is heard.
        multiPageView.setOnMultiPageCheckedChangeListener(new CheckedChangeListener(this));
        multiPageView.showView(multiPageEntity, adapter);
        headSkinListener.setToolBar(multiPageEntity);
        if (multiPageEntity.elbeTixEntity != null) {
            checkedPosition = multiPageEntity.elbeTixEntity.getFirstPosition();
        }
    }

    public void onPageDataBound() {
        performanceRecorder.record(PageTrace.POINT_ON_FIRST_PAGE);
        if (backTabView != null) {
            backTabView.setPageEntity(pageEntity);
        }
    }

    /** Hook for subclasses: cached data was applied; naviChanged as mergeLocationNaviItem said. */
    public void onCachePageSet(PageEntity pageEntity, boolean naviChanged) {
    }

    /** The request ended; a page still without data (no answer, nothing from the cache) degrades unless the config says not to. */
    public void onFinishLoad() {
        performanceRecorder.record(PageTrace.POINT_ON_REQUEST);
        // Without any bound data, the page degrades only when the config allows it for this
        // pageKey.
        if (pageEntity == null && BabelSwitchConfig.INSTANCE.degradeWhenPageNotFound(pageKey)) {
            showDegradePage("page not found", true);
        }
    }

    /** No usable top navigation: reported, and without a bottom navigation the page degrades. */
    public void reportNaviFallback(String errorMsg, boolean hasBottomNavi) {
        // url is "" without arguments, and null when the arguments have no "url".
        String url = getArguments() != null ? getArguments().getString("url") : "";
        TttExceptionReporter.INSTANCE.reportTTTException("noNavi", errorMsg, url, reportParams);
        if (!hasBottomNavi) {
            // When a bottom navigation exists, the page stays up for it and the missing top bar is
            // only reported.
            showDegradePage(errorMsg, true);
        }
    }

    /** Shows the url as one plain page in place of the tabs. */
    public void showDegradePage(String errorMsg, boolean fromApi) {
        isDegraded = true;
        String url = getArguments() != null ? getArguments().getString("url") : null;
        MultiPageEntity multiPageEntity = new MultiPageEntity();
        multiPageEntity.elbeTixEntity = new ElbeTixEntity();
        ArrayList<NaviItem> naviItemList = new ArrayList<>();
        NaviItem naviItem = new NaviItem();
        // The single tab receives all the page arguments, unfiltered.
        naviItem.bundle = getArguments();
        naviItem.setUrl(url);
        naviItemList.add(naviItem);
        multiPageEntity.elbeTixEntity.naviItemList = naviItemList;

        Fragment fragment = new SubPageFragmentCreator(requireActivity()).createFragment("degradeOnePage", 0, multiPageEntity);
        if (fragment != null) {
            // The tab fragments go first, none kept. Then every view is cleared from the root,
            // including the top container and the back icon.
            removeFragments(getChildFragmentManager(), pageAdapter, null);
            rootLayout.removeAllViews();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // A fragment that is already added is not replaced, but the empty transaction is still
            // committed.
            if (!fragment.isAdded()) {
                ft.replace(R.ViewIds.ttt_layout_id_root, fragment);
            }
            // Commits at once, even after state was saved.
            ft.commitNowAllowingStateLoss();
        }
        // Reported even when no fragment could be made.
        TttExceptionReporter.INSTANCE.reportTTTException("degrade", errorMsg, url, reportParams);
    }

    /** Without a top navigation: one tab for the request url. */
    public void buildSingleNavi(PageEntity entity, MultiPageEntity multiPageEntity) {
        // Without a request url there is nothing to show, and the entity is left unchanged.
        if (entity == null || TextUtils.isEmpty(entity.requestUrl)) {
            return;
        }
        multiPageEntity.elbeTixEntity = new ElbeTixEntity();
        ArrayList<NaviItem> naviItemList = new ArrayList<>();
        NaviItem naviItem = new NaviItem();
        naviItem.itemId = 0;
        naviItem.setUrl(entity.requestUrl);
        naviItem.setDes("m");
        naviItemList.add(naviItem);
        multiPageEntity.elbeTixEntity.naviItemList = naviItemList;
        tabIds.clear();
        tabIds.add("first");
        // Unlike setPageData, this always builds a new adapter.
        multiPageEntity.elbeTix = createElbeTix(multiPageEntity);
        pageAdapter = createAdapter(multiPageEntity);
        bindPageData(multiPageEntity, pageAdapter);
        onPageDataBound();
    }

    public int getBackTime(TTTPageEntity entity, int position) {
        // On the server's main tab the back time is 0.
        if (position == entity.getTopMainIndex()) {
            return 0;
        }
        // Otherwise the first stored time is kept. With none stored, the time is now in whole
        // seconds: for example, 3,725,400 ms of uptime gives 3725.
        return backTime != 0 ? backTime : (int) (SystemClock.elapsedRealtime() / 1000);
    }

    public void updateBackTime(int backTime) {
        this.backTime = backTime;
    }

    public void updateHead(TTTHeadEntity head) {
        if (headSkinListener != null) {
            headSkinListener.notifyHeadEntityPartChanged(head, checkedPosition);
        }
    }

    @Override
    public void notifyExtData(Fragment targetFragment, JSONObject events) {
        // A null fragment or null events is ignored.
        if (targetFragment == null || events == null) {
            return;
        }
        String action = events.optString("action");
        if ("refreshAll".equals(action)) {
            // The fragment's view is rebuilt, so it loads everything again.
            if (targetFragment.isAdded() && targetFragment.getParentFragmentManager() == getChildFragmentManager()) {
                // Detach and attach are two immediate commits, so the view is torn down before it
                // is rebuilt.
                getChildFragmentManager().beginTransaction().detach(targetFragment).commitNowAllowingStateLoss();
                getChildFragmentManager().beginTransaction().attach(targetFragment).commitNowAllowingStateLoss();
            }
            return;
        }
        // Only the shown tab may change the head or its skin.
        if (targetFragment != multiPageView.getCurrentFragment()) {
            // Head and skin changes from a tab that is not shown are dropped.
            return;
        }
        if ("head".equals(action) && targetFragment instanceof IGetSetFragmentExtData) {
            String headJsonStr = ((IGetSetFragmentExtData) targetFragment).getExtData("head");
            // The head ext data is parsed as a whole page entity; when the parse gives null, the
            // head is updated with null.
            TTTPageEntity headPage = JDJSON.optParseObject(headJsonStr, TTTPageEntity.class);
            updateHead(headPage != null ? headPage.head : null);
        } else if ("h5TabSkinImg".equals(action) && headSkinListener != null && pageEntity != null) {
            // The skin is read from the bound navigation at the checked tab.
            headSkinListener.notifyHeadSkinChanged(checkedPosition, pageEntity.getElbeTixEntity());
        }
    }

    /** The page's des: that of its first tab, or "" without one. */
    public static String getPageDes(PageEntity pageEntity) {
        if (pageEntity == null || pageEntity.getElbeTixEntity() == null) {
            return "";
        }
        ElbeTixEntity elbeTixEntity = pageEntity.getElbeTixEntity();
        // A first position outside the list gives null here, and so "".
        NaviItem item = elbeTixEntity.getNavigationEntity(elbeTixEntity.getFirstPosition());
        return item != null && item.getDes() != null ? item.getDes() : "";
    }

    /** Keeps the first position inside the list: the server's main tab, else the first. */
    public static void prepareElbeTix(ElbeTixEntity elbeTixEntity) {
        if (elbeTixEntity == null) {
            return;
        }
        List<NaviItem> list = elbeTixEntity.getElbeTixItemList();
        int size = list != null ? list.size() : 0;
        int first = elbeTixEntity.getFirstPosition();
        // For example, with 3 tabs, a first position of 5 and a main tab of 1, the first position
        // becomes 1. A main tab of 7 gives 0, and an empty list also gives 0.
        if (first < 0 || first >= size) {
            int top = elbeTixEntity.getTopTabIndex();
            elbeTixEntity.setFirstPosition(top >= 0 && top < size ? top : 0);
        }
    }

    /** The normalized request url of the page, or "". */
    public static String extractPageUrl(PageEntity pageEntity) {
        if (pageEntity == null || TextUtils.isEmpty(pageEntity.requestUrl)) {
            return "";
        }
        return BundleUtils.normalizeUrl(pageEntity.requestUrl);
    }

    /** Removes the adapter's fragments, all but keep. */
    public static void removeFragments(FragmentManager manager, ITTTPagerAdapter adapter, Fragment keep) {
        if (manager == null || adapter == null) {
            return;
        }
        // All removals go into one transaction, and only fragments still added are removed.
        SparseArray<Fragment> viewArray = adapter.getViewArray();
        FragmentTransaction ft = manager.beginTransaction();
        for (int i = 0; i < viewArray.size(); i++) {
            Fragment fragment = viewArray.valueAt(i);
            if (fragment != null && fragment != keep && fragment.isAdded()) {
                ft.remove(fragment);
            }
        }
        // Runs at once, even after state was saved, so the removed fragments are gone before the
        // caller goes on.
        ft.commitNowAllowingStateLoss();
    }
}
