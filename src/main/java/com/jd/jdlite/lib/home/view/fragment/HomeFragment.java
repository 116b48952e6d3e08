/*
 * Home page fragment built on ListFragment: it shows cached or bundled floors first, then fresh
 * data, with a loading prompt until the first refresh completes. getData calls getCache, which
 * hands a preloaded entity or cached JSON to the presenter. refreshFloor adds a trailing
 * recommend-feed floor once paging is done, and onRefreshComplete reports launch timing and hides
 * the prompt. The fragment also hosts the search header, reloads stale data on resume and routes
 * back presses. The recommend feed manager is parked in a view model in onDestroyView and restored
 * when the view is created again.
 */
package com.jd.jdlite.lib.home.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.a_2;
import androidx.core.graphics.k;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.i;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.R;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.model.entity.FeedsFloorEntity;
import com.jd.jdlite.lib.home.model.entity.LiteSearchEntity;
import com.jd.jdlite.lib.home.model.state.RecommendViewModel;
import com.jd.jdlite.lib.home.view.page.PromptLayout;
import com.jd.jdlite.lib.home.view.view.HomeSearchView;
import com.jd.jdlite.lib.home.view.view.multi.RecommendFeedManager;
import com.jd.lib.NewProduct.jdNewProduct.CacheCallback;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.litehome.HomePreLoad;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.datacache.GoodPriceCacheUtil;
import com.weltetia.jdsdk.utils.NetUtils;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import display.DensityUtils;

public class HomeFragment extends ListFragment {
    /**
     * Static, so shared by every instance in the process: the cache-data-end report fires at most
     * once.
     */
    private static final AtomicBoolean hasCalled = new AtomicBoolean(false);
    /**
     * Same once-per-process guard for the report after a successful network refresh.
     */
    private static final AtomicBoolean hasCallEnd = new AtomicBoolean(false);
    HomeSearchView homeSearchView;
    /**
     * elapsedRealtime of the last back press that went to the feed; it starts at 0, so the first
     * press is measured against boot time.
     */
    private long mBackTime;
    private long mBackTimeSpace;
    private PromptLayout promptLayout;
    private RecommendFeedManager recommendFeedManager;
    /**
     * Created lazily by isSameDay and reused afterwards.
     */
    private SimpleDateFormat simpleDateFormat;
    protected final static String TAG = HomeFragment.class.getSimpleName();

    /**
     * Makes clickNavigation ignore its first call on this instance.
     */
    private final AtomicBoolean isJustCreate = new AtomicBoolean(true);

    /**
     * Nothing is loaded unless the first b_2.b check passes. A preloaded entity for dataActivityId
     * goes straight to the data loader and skips the JSON cache. Otherwise the cached JSON is read
     * and parsed.
     */
    private void getCache(){
        if (!androidx.collection.b_2.b("babel", "homeNativeExtra", "babelHomeCacheEnable", "1")) {
            return;
        }
        if (androidx.collection.b_2.b("babel", "homeNativeExtra", "babelHomeCacheEntityEnable", "1")) {
            BabelPageEntity pageEntity = HomePreLoad.INSTANCE.getBabelPageEntity(this.state.dataActivityId);
            if (pageEntity != null){
                this.presenter.dataLoader.getData(getContext(),pageEntity,this.presenter.dataListener);
                return;
            }
        }
        // Example: dataActivityId "123" gives the key "qry-123".
        String cacheKey = "qry-" + this.state.dataActivityId;
        String assetsPath = "";
        // The bundled asset path is passed only when this k.e check passes.
        if (k.e("babel", "homeNativeExtra", "useAssetsFile", "1", "1")) {
            assetsPath = "local/goodPrice.json";
        }
        GoodPriceCacheUtil.getCacheObj(cacheKey, assetsPath, new CacheCallback() {
            @Override
            public void onResult(@Nullable JDJSONObject cacheObject) {
                if (cacheObject == null) {
                    return;
                }
                // A cache with no floorList, or an empty one, is dropped and the presenter gets
                // nothing.
                JDJSONArray floorArray = cacheObject.optJSONArray("floorList");
                if (floorArray == null || floorArray.isEmpty()) {
                    BabelLog.e("通天塔缓存数据", "命中id 读到数据floorList为空 ");
                    return;
                }
                long cacheFetchTimeStamp = cacheObject.optLong("currentRequestTimestamp");
                // The timestamp is seeded only while none is set and the cache carries a positive
                // one, so an existing value is never overwritten.
                if (HomeFragment.this.state.cacheRefreshTimestamp <= 0 && cacheFetchTimeStamp > 0) {
                    HomeFragment.this.state.cacheRefreshTimestamp = cacheFetchTimeStamp;
                }
                // Marks the object as local cache; onRefreshComplete chooses its launch report
                // from useLocalBabelCache.
                cacheObject.put("useLocalBabelCache", Boolean.TRUE);
                FragmentActivity activity = HomeFragment.this.getActivity();
                i loadTask = new i(2, cacheObject, HomeFragment.this.presenter, activity);
                // Parse directly off the main thread, otherwise hand the work to a new thread
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    loadTask.run();
                } else {
                    new Thread(loadTask).start();
                }
            }
        });
    }

    /**
     * Returns false unless the k.e check passes; then it is true when the load began on another
     * calendar day.
     */
    private boolean isNewDayRefresh(long loadBeginTime) {
        if (k.e("babel", "TTTRefresh", "newDayRefresh", "0", "1")){
            return !isSameDay(loadBeginTime);
        }
        return false;
    }

    @Override
    public void getData() {
        // Cached floors are requested before super.getData starts the base load, and saveCache is
        // set before that call.
        getCache();
        this.state.saveCache = androidx.collection.b_2.b("babel", "homeNativeExtra", "saveBabelHomeCache", "1");
        super.getData();
        // The loading prompt appears only while no floors are shown yet.
        if (!state.isFloorExist && promptLayout != null) {
            promptLayout.addLoadingView();
            promptLayout.showProgress();
        }
    }

    @Override
    public void refreshFloor(List<BaseFloorEntity> floorData) {
        // A null or empty list leaves the content unchanged.
        if (floorData != null && !floorData.isEmpty() ) {
            // True when there is no next-page interactor or it has finished, meaning every page is
            // loaded.
            boolean isShowFloorTail  = !(presenter.nextPageInteractor != null && !presenter.nextPageInteractor.isFinish());
            if (isShowFloorTail) {
                BaseFloorEntity feedsFloorEntity = (BaseFloorEntity) a_2.a(floorData, 1);
                // The feed floor is skipped when the floor picked here already uses the
                // ttt_feeds_recommend template, so the feed is not added twice.
                if (feedsFloorEntity == null || !TextUtils.equals("ttt_feeds_recommend", feedsFloorEntity.getItemTemplateAndStyleId(0))) {
                    FeedsFloorEntity newTab = getNewFeedsFloorEntity();
                    // Appends to the caller's list, which is then passed to setData.
                    floorData.add(newTab);
                }
            }
            this.contentLayout.setData(floorData, pageInfo, isShowFloorTail);
        }
    }

    @Override
    public void showException(String msg) {
        // msg is ignored. Reads the bundled fallback under "qry-<id>-native" with the asset file,
        // then hands it to the presenter as getCache does, without seeding the timestamp.
        GoodPriceCacheUtil.getCacheObj( "qry-" + state.dataActivityId + "-native", "local/goodPrice.json", new CacheCallback() {
                    @Override
                    public void onResult(@Nullable JDJSONObject cacheObject) {
                        BabelLog.v(TAG, "异常兜底内置数据");
                        if (cacheObject == null) {
                            return;
                        }
                        JDJSONArray floorArray = cacheObject.optJSONArray("floorList");
                        if (floorArray == null || floorArray.isEmpty()) {
                            BabelLog.e(TAG, "异常兜底内置数据 读到数据floorList为空 ");
                            return;
                        }
                        cacheObject.put("useLocalBabelCache", Boolean.TRUE);
                        FragmentActivity activity = HomeFragment.this.getActivity();
                        i loadTask = new i(2, cacheObject, HomeFragment.this.presenter, activity);
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            loadTask.run();
                        } else {
                            new Thread(loadTask).start();
                        }
                    }
                }
        );
    }

    /**
     * Called from onCreateView after an earlier view was destroyed: puts the saved feed manager
     * back, shows any page saved while the view was gone, and re-attaches the floating-layer
     * observer removed in onDestroyView.
     */
    private void checkDataAfterReAdd() {
        setRecommendRecyclerView();
        checkPageContent();
        if (floatPresenter != null && floatPresenter.xViewFloatingLayer != null) {
            floatPresenter.lifecycleOwner.getLifecycle().addObserver(floatPresenter.xViewFloatingLayer);
        }
    }
    private FeedsFloorEntity getNewFeedsFloorEntity() {
        FeedsFloorEntity feedsFloorEntity = new FeedsFloorEntity();
        feedsFloorEntity.template = "ttt_feeds_recommend";
        if (babelEngine != null) {
            feedsFloorEntity.setParentView(babelEngine.getRecyclerView());
        }
        return feedsFloorEntity;
    }

    /**
     * Called from onDestroyView; it fetches the feed manager only once, so the same manager
     * survives view recreation.
     */
    private void getRecommendRecyclerView() {
        if (recommendFeedManager ==null) {
            RecommendViewModel recommendViewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
            recommendFeedManager = recommendViewModel.getRecommendTabLayout();
        }
    }

    /**
     * The interval is configured in seconds, and empty means 3, so 3000 ms. Presses inside the
     * window do nothing. mBackTime moves only when not refreshing. A non-numeric config is caught.
     * Returns true only when the press went to the recommend feed, so it is not also an exit press.
     */
    private boolean homeBack() {
        try {
            String timeSpace= JDMobileConfig.getInstance().getConfig("babel","recommend", "backEventTimeSpace", "");
            // The cast applies before the multiply, so the product is computed in long. Example:
            // "5" gives 5000 ms.
            mBackTimeSpace = (long) (TextUtils.isEmpty(timeSpace) ? 3 : Integer.parseInt(timeSpace)) * 1000;
            if (SystemClock.elapsedRealtime() - mBackTime < mBackTimeSpace) {
                return false;
            }
            // While refreshing, the press is not consumed here and falls through to exit control
            // in onKeyDown.
            if (contentLayout != null && !contentLayout.isRefreshing()) {
                mBackTime = SystemClock.elapsedRealtime();
                RecommendViewModel recommendViewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
                recommendViewModel.recommendBack();
                return true;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initPromptLayout() {
        // The root view must contain babel_native_layout_id; the prompt is added last at full
        // size, so it covers the content.
        FrameLayout root = (FrameLayout) this.root.findViewById(R.id.babel_native_layout_id);
        promptLayout = new PromptLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(promptLayout, params);
    }

    /**
     * Compares the yyyy-MM-dd strings in the default time zone; on any exception it returns true,
     * so no new-day refresh fires.
     */
    private boolean isSameDay(long loadBeginTime){
        try {
            if(simpleDateFormat == null){
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            Date date = new Date(loadBeginTime);
            Date now = new Date(System.currentTimeMillis());
            return TextUtils.equals(simpleDateFormat.format(date), simpleDateFormat.format(now));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void refreshOnResume() {
        // The default is 600 seconds, and a config entry keyed by dataActivityId can override it.
        String deprecatedTimeCfg = "TTTDeprecatedTime", deprecatedTime = "600";
        String dataActivityId = state.dataActivityId;
        if (!TextUtils.isEmpty(dataActivityId)) {
            deprecatedTime = JDMobileConfig.getInstance().getConfig("babel", deprecatedTimeCfg, dataActivityId,"600");
        }
        // An empty value or "0" turns the timed refresh off.
        if (!TextUtils.isEmpty(deprecatedTime) && !"0".equals(deprecatedTime)) {
            try {
                // With this config at "1", the default, no refresh is attempted while the network
                // is down.
                if (TextUtils.equals("1", JDMobileConfig.getInstance().getConfig("babel", "TTTRefresh", "judgeNetAvailable", "1"))) {
                    if(!NetUtils.isNetworkAvailable()) {
                        return;
                    }
                }
                // Example: "600" gives 600000 ms; if the load began 660000 ms ago, the page is
                // requested again. A non-numeric value is caught below.
                long refreshDeprecatedTime = Long.parseLong(deprecatedTime) * 1000;
                BabelLog.d(TAG, "checkTimeOut() -->> " + refreshDeprecatedTime);
                long loadBeginTime = state.loadBeginTime;
                // loadBeginTime must be positive, so a page that never started loading is not
                // refreshed here.
                if (refreshDeprecatedTime > 0 && loadBeginTime > 0 && (System.currentTimeMillis() - loadBeginTime > refreshDeprecatedTime || isNewDayRefresh(loadBeginTime))) {
                    BabelLog.d(TAG, "timeOut -->> start refresh");
                    presenter.requestData(getActivity(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setRecommendRecyclerView() {
        if (recommendFeedManager != null) {
            RecommendViewModel recommendViewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
            recommendViewModel.setRecommendTabLayout(recommendFeedManager);
        }
    }

    @Override
    public boolean allowRequestEffect() {
        return false;
    }

    /**
     * getAndSet clears the flag, so a waiting entity is handled once. It is shown only if saved
     * less than 600000 ms (10 minutes) ago with subCode "0", and it is dropped either way.
     */
    public void checkPageContent() {
        Log.println(Log.VERBOSE, "SUNNYTAG", "checkPageContent :555");
        if (dataWaitToConsume.getAndSet(false)) {
            if (waitToConsumePageEntity != null) {
                BabelLog.d(TAG,"checkPageContent");
                if(SystemClock.elapsedRealtime() -consumeSaveTime<600000 && TextUtils.equals("0",waitToConsumePageEntity.subCode)) {
                    Log.println(Log.VERBOSE, "SUNNYTAG", "checkPageContent :666");
                    showFirstPage(waitToConsumePageEntity);
                }
                waitToConsumePageEntity = null;
            }
        }
    }

    @Override
    public void clickNavigation(int oldPosition, int newPosition, String navigationId) {
        BabelLog.d("navigation-click",TAG+"   old-->"+oldPosition + " now-->"+newPosition + " tag-->"+navigationId);

        if (isJustCreate.getAndSet(false)) {
            return;
        }

        // Tapping the first tab while it is already selected stops scrolling, goes to the top and
        // starts a refresh; every other tap does nothing here.
        if (newPosition == 0) {
            if(oldPosition == newPosition){
                contentLayout.stopScroll();
                contentLayout.scrollToTop();
                contentLayout.setRefreshing();
                return;
            }
        }
    }

    @Override
    public void dealPageEntityError(BabelPageEntity data) {
        // Existing floors stay on screen; the fallback is loaded only when nothing is shown.
        if (presenter.state.isFloorExist) {
            return;
        }
        showException("");
    }

    @Override
    public void talriTiaChanged(boolean isTalriTia) {
         // Example: at 42 dp with 6 dp margins, the content top padding is 6 + 42 + 6 = 54 dp in
         // pixels. Nothing changes unless the params are FrameLayout.LayoutParams.
         if (homeSearchView != null) {
            ViewGroup.LayoutParams layoutParams = homeSearchView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                layoutParams.height = DensityUtils.dpToPx(isTalriTia ? 42 : 38);
                homeSearchView.setLayoutParams(layoutParams);
                contentLayout.setPadding(0, params.topMargin + params.height + params.bottomMargin, 0,0);
                homeSearchView.refreshSelf();
            }
        }
    }

    @Override
    public int getTintHeadHeight() {
        // Used as the list start Y in refreshHead.
        return 0;
    }

    @Override
    public void init() {
        super.init();
        initPromptLayout();
    }

    @Override
    public void initHead(boolean hasRefreshHead) {
        // Without a context no header is built, and homeSearchView stays null; later calls check
        // for that.
        if (getContext() == null) {
            return;
        }

        homeSearchView = new HomeSearchView(getContext());

        // 38dp matches the non-elder height, and talriTiaChanged below corrects it for elder
        // mode.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxValue(Integer.valueOf(38)));
        params.leftMargin = params.rightMargin = DensityUtils.dpToPx(8);
        params.topMargin = DensityUtils.dpToPx(6);
        params.bottomMargin = DensityUtils.dpToPx(6);

        headLayout.addView(homeSearchView, params);
        headLayout.setBackgroundColor(Color.WHITE);

        // Applies the correct height and content padding right away.
        talriTiaChanged(JDTalriTiaUtils.isTalriTia());
    }

    @Override
    public void initSetPV() {
        this.setIsUseBasePV(false);
        this.setPageId("02035636");
        this.pageInfo.setMtaPageId("02035636");
    }

    @Override
    public void notifyParentScrollY(int curY, int maxY, String parentName) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isOnDestroyView is set in onDestroyView, so state is restored only when a view is
        // recreated, and before the base class builds it.
        if(this.isOnDestroyView) {
            this.checkDataAfterReAdd();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tears down the floating layer view for good; onDestroyView only detaches its observer.
        if (floatPresenter != null && floatPresenter.xViewFloatingLayer != null) {
            floatPresenter.xViewFloatingLayer.destroyXView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the prompt, marks the view as destroyed, parks the feed manager and detaches the
        // floating observer, all undone in checkDataAfterReAdd.
        if (promptLayout != null) {
            promptLayout.hideProgress();
        }
        this.isOnDestroyView = true;
        getRecommendRecyclerView();

        if (floatPresenter != null && floatPresenter.xViewFloatingLayer != null) {
            floatPresenter.lifecycleOwner.getLifecycle().removeObserver(floatPresenter.xViewFloatingLayer);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed when an activity is attached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press that went to the feed does not also count toward exit.
            if (homeBack()) {
                return true;
            }
            if (getActivity() != null) {
                BaseFrameUtil.exitControl(getActivity(), this.getClass().getName());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefreshComplete(BabelPageEntity data) {
        if(data != null) {
            // First refresh from local cache fires the cache report; first network refresh with
            // code "0" fires the data report. Each fires at most once per process.
            if(!hasCalled.getAndSet(true) && data.useLocalBabelCache) {
                LTManager.getInstance().onSetCacheDataEnd();
            }
            if(!data.useLocalBabelCache && TextUtils.equals("0", data.code) && !hasCallEnd.getAndSet(true)) {
                LTManager.getInstance().onSetDataEnd();
            }
        }
        super.onRefreshComplete(data);
        // isAdded keeps the prompt untouched once the fragment has left its activity.
        if(isAdded() && promptLayout != null){
            promptLayout.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Staleness is checked on every resume, after the base class resumes.
        refreshOnResume();
    }

    @Override
    public void refreshHead(BabelPageEntity data) {

        // A null entity leaves the header and start Y unchanged.
        if(data==null){
            return;
        }
        refreshSearchHead(data.getJdliteSearchBox());

        pageInfo.setStartY(getTintHeadHeight());
    }

    public void refreshSearchHead(LiteSearchEntity data) {
        if(homeSearchView != null && data != null) {
            homeSearchView.refresh(data);
        }
    }

    @Override
    public void showNoData(){
        // An empty result uses the same bundled fallback as an error.
        showException("");
    }
}
