/*
 * Hosts a tabbed recommendation feed as a CoordinatorLayout placed inside an outer RecyclerView,
 * with a ViewPager of page views and, when tabs exist, an AppBarLayout above it holding a tab
 * strip and an optional interactive TN card. The first page, oneRCView, is created once in
 * resetView and owns the data request; its success callback stores header and extra data, then
 * getRecommendSuccess builds the tab strip, copies the tab list and calls resetViewLayout, which
 * rebuilds mChildViews and reuses cached pages from mCatchViews. mCurrentView tracks the selected
 * page, and scroll, fling, pause, resume and top queries are forwarded to it. release and
 * resetContent tear pages down before a fresh load, while resetWithNoCleanData rewinds them and
 * keeps their data. Many empty public methods are hooks that subclasses override.
 */
package com.weltetia.common.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.jd.framework.json.JDJSONObject;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.R;
import com.weltetia.common.feedContainer.JDFeedPageConfig;
import com.weltetia.common.feedContainer.JDFeedPageParam;
import com.weltetia.common.frame.IDestroyListener;
import com.weltetia.common.frame.IPauseListener;
import com.weltetia.common.frame.IResumeListener;
import com.weltetia.common.newRecommend.OnRequestResultListener;
import com.weltetia.common.newRecommend.scroll.IScrollDispatchChild;
import com.weltetia.common.newRecommend.ui.IRecommendChildRecyclerViewContact;
import com.weltetia.common.newRecommend.ui.IRecommendLayoutContact;
import com.weltetia.common.newRecommend.ui.IRecommendPageViewContact;
import com.weltetia.common.newRecommend.ui.RecommendContentCallback;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.entity.RecommendHeaderData;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;
import com.weltetia.common.recommend.entity.RecommendOtherData;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.RecommendWidgetExpoBean;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.forlist.RecommendUtil;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;
import com.weltetia.common.recommend.ui.feed.RecommendJdFeedView;
import com.weltetia.common.recommend.ui.goodprice.GoodPriceTabView;
import com.weltetia.common.recommend.util.RecommendMonitorLog;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.oklog.OKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IScrollDispatchChild so an outer scroll coordinator can push scroll deltas, stop
 * requests and state changes into this layout, which relays each one to mCurrentView when that
 * page supports the same interface.
 */
public class RecommendLiteContentLayout extends CoordinatorLayout implements IRecommendLayoutContact, IScrollDispatchChild {
    private static final String TAG = "RecommendContentLayout";
    protected RecommendHeaderData headerData;
    protected RecommendOtherData recommendOtherData;
    private RecommendTsConfig recommendTsConfig;
    protected RecyclerView mParentRecyclerView;
    protected FrameLayout slidingTabStripParent;
    protected RecommendHomeTabs homeTabs;
    protected BaseActivity mActivity;
    protected RecommendLiteChildRecyclerView oneRCView;
    protected ITNCardContainer interactiveCardContainer;
    protected ITNCardContainer layerCardContainer;
    private Observer<Integer> darkChangeObserver;
    protected View mCurrentView;
    protected ViewPager mViewPager;
    protected PagerSlidingTabStrip mSlidingTabStrip;
    protected AppBarLayout mTopTitleContainer;
    protected boolean mIsTabClick;
    /**
     * Page views in ViewPager order. The adapter reads its count and items straight from this
     * list, so every add, insert or clear has to be followed by viewPagerNotify, or the pager
     * keeps showing stale pages.
     */
    protected ArrayList<View> mChildViews = new ArrayList<>();
    /**
     * Cache of non-first page views, keyed by tabId plus functionId plus tabLink in
     * resetViewLayout (tabId plus tabLink in insertChildView). It survives release, so a later
     * rebuild can reuse a page; it is cleared as a whole only when it holds more entries than the
     * current tab list.
     */
    private Map<String, View> mCatchViews = new ConcurrentHashMap<>();
    protected List<RecommendTab> mRecommendTabList = new ArrayList<>();
    protected RecommendPageAdapter pageAdapter;
    /**
     * Only grows inside onPageSelected; release and resetWithNoCleanData set it back to 0.
     */
    protected int mMaxVisitPosition;//访问最新位置的下标
    protected RecommendFooterView mFooterView;
    protected int fromType;
    private HashMap<String, String> extentMap;
    protected CommonListener commonListener;
    /**
     * Set false by onPause and true by onResume; it is passed to each exposure-time recording so
     * background time can be told apart.
     */
    protected boolean activityForeground = true;
    /**
     * Stays null until enableWidgetExpoBean is called; the outer scroll listener and
     * getRecommendSuccess skip exposure recording while it is null.
     */
    protected RecommendWidgetExpoBean widgetExpoBean;
    /**
     * Checked by both onStartNestedScroll overloads; while false, the layout refuses every nested
     * scroll, so RecommendBehavior never sees one.
     */
    public boolean enableNestedScroll = false;  // 是否启用嵌套滚动
    //为true时，setLayoutParams会把非WRAP_CONTENT的高度改为内容高度
    public boolean resetLayoutParam = true;

    /**
     * Created in the main constructor from the hosting Activity and shared by the tab TN views,
     * the interactive tab view and the layer view; onConfigurationChanged also calls a JS method
     * on it.
     */
    public ITNPageContainer pageContainer;

    private OnRecommendChangeListener onPageChangeListener;
    protected RecommendLiteChildRecyclerView.OnRequestResultListener onRequestResultListener;

    /**
     * Holds left, top, right, bottom in that order, as written by setRecyclerViewPadding.
     */
    int[] recyclerViewPadding = new int[]{0, 0, 0, 0};
    /**
     * Threshold for isViewTop: the layout counts as at the top while its top edge is at or above
     * this value.
     */
    private int topSpace = 0;
    /**
     * Running sum of every dy passed to onParentScroll; resetWithNoCleanData sets it to 0 only
     * when the first page already has data.
     */
    protected int parentScrollY;

    public RecommendConfig recommendConfig;
    public RecommendWidgetExpoBean getWidgetExpoBean() {
        return widgetExpoBean;
    }
    /**
     * Replaces any existing bean with a fresh one, so exposure tracking restarts from an empty
     * state.
     */
    public void enableWidgetExpoBean() {
        widgetExpoBean = new RecommendWidgetExpoBean();
    }

    /**
     * Builds only the bare layout: initViews is not called, so mViewPager, pageAdapter,
     * childScrollListener and pageContainer stay null with this constructor.
     */
    public RecommendLiteContentLayout(Context context) {
        super(context);
    }

    /**
     * The working constructor. Its order matters: pageContainer must exist before any TN view is
     * made, initViews must create the pager and childScrollListener before resetView or
     * resetViewLayout attach them, and recommendCommonListener is assigned before any later
     * resetView hands it to oneRCView.
     */
    public RecommendLiteContentLayout(RecyclerView parentRecyclerView, BaseActivity activity) {
        super(activity);
        mActivity = activity;
        // When the activity is destroyed, pages that implement IDestroyListener get onDestroy
        // first, then the dark-mode observer is unregistered so the manager drops its reference to
        // this layout.
        activity.addDestroyListener(new IDestroyListener() {
            @Override
            public void onDestroy() {
                onActivityDestroy();
                DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(darkChangeObserver);
            }
        });
        mParentRecyclerView = parentRecyclerView;
        if (parentRecyclerView != null) {
            // Listens to the outer list. On each scroll, while the layout is really on screen,
            // exposure time keeps accumulating; once it leaves the screen, the collected exposure
            // is sent instead. The state and dy are then passed to the same hooks that page
            // scrolls reach.
            parentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    onViewScrollStateChange(newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (widgetExpoBean != null) {
                        if (RecommendViewUtil.isViewRealExpo(RecommendLiteContentLayout.this)) {
                            RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean, RecommendLiteContentLayout.this, fromType, activityForeground);
                        } else {
                            sendRecommendWidgetExpo();
                        }
                    }
                    onViewScroll(dy);
                }
            });
        }

        //setup胶囊(TNPageContainer)
        pageContainer = TNPageContainer.Companion.createPageContainer(TNPageContainerConfig.Companion.createBuilder((Activity) getContext()).build());

        // Creates the ViewPager, its adapter, the page-selection listener and childScrollListener;
        // no pages exist yet, and the pager is only added as a child in resetViewLayout.
        initViews();

        //深色模式改变
        darkChangeObserver = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                if (layerCardContainer != null) {
                    layerCardContainer.refreshWithoutBuild();
                }
            }
        };
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(activity, darkChangeObserver);

        // Receives events raised by pages and TN bridges. afterCreateOneRecyclerView hands it to
        // oneRCView, and createLayerTnView gives it to the layer bridge, so events from both end
        // up here.
        recommendCommonListener = new CommonListener() {
            @Override
            public void onResult(final RecommendEvent recommendEvent) {
                try {
                    if (TextUtils.isEmpty(recommendEvent.getType())) {
                        return;
                    }
                    switch (recommendEvent.getType()) {
                        case "recomTabSelect":
                            try {
                                if (recommendEvent.param != null) {
                                    // The "index" value must be an Integer, or the cast throws and
                                    // the inner catch reports it. If the pager already shows that
                                    // index, setCurrentItem would not fire onPageSelected, so
                                    // onTabClicked is called directly: with the current item at 2,
                                    // index 2 calls onTabClicked(2), while index 3 moves the
                                    // pager.
                                    int index = (int) recommendEvent.param.get("index");
                                    if (mViewPager.getCurrentItem() == index) {
                                        onTabClicked(index);
                                    } else {
                                        mViewPager.setCurrentItem(index);
                                    }
                                }
                            } catch (Exception e) {
                                RecommendClientMonitoring.catchExceptionReport(e);
                            }
                            break;
                        case "onRefreshPage":
                            try {
                                // Runs only when serverParam is a String. The content is reset
                                // first, then a non-empty param is parsed and stored on
                                // oneRCView's product manager as the local request parameter, then
                                // data is loaded. Malformed JSON throws before loadRecommendData,
                                // so the layout stays reset and empty until the next load.
                                if(recommendEvent.param != null && recommendEvent.param.get("serverParam") instanceof String) {
                                    resetContent();
                                    String param = (String) recommendEvent.param.get("serverParam");
                                    if(!TextUtils.isEmpty(param)) {
                                        JSONObject requestParam = new JSONObject(param);
                                        oneRCView.mRecommendProductManager.setLocalRequestParam(requestParam);
                                    }
                                    loadRecommendData();
                                }
                            } catch (Exception e) {
                                RecommendMonitorLog.logE(TAG, "recommendCommonListener onResult error:" + e.getMessage());
                                RecommendClientMonitoring.catchExceptionReport(e);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from the type switch are posted as a monitoring event carrying
                    // the exception message, in addition to the normal exception report.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("exception", e.getMessage());
                    RecommendClientMonitoring.build("recommend_commonListener", map).post();
                    RecommendClientMonitoring.catchExceptionReport(e);
                }
            }

            @Override
            public Object onResultWithValue(RecommendEvent recommendEvent) {
                if (TextUtils.isEmpty(recommendEvent.getType())) {
                    return null;
                }
                switch (recommendEvent.getType()) {
                    case "recomLayerAddTnView":
                        if (recommendEvent.param != null) {
                            Object objects = recommendEvent.param.get("objects");
                            if (objects instanceof Object[]) {
                                layerAddTnView((Object[]) objects);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return null;
            }
        };
    }

    /**
     * Shows or refreshes a layer TN card. It needs a payload (JSON string or JSONObject) with a
     * non-empty tnData and a tnInfo, and returns early otherwise. The card container is built once
     * and then reused, and each call reloads it with the new tnData. The card's root view is then
     * either placed in a guide view or handed to commonListener. An empty args array throws, and
     * the catch at the end reports it.
     */
    private void layerAddTnView(Object[] args) {
        // When fromType is 0 and the feature switch is on, the call ends here before anything is
        // parsed.
        if (fromType == 0 && RecommendTestFeatures.closeMyJdTabFeature()) {
            return;
        }
        try {
            JSONObject tnObj = null;
            if (args[0] instanceof String) {
                tnObj = new JSONObject((String) args[0]);
            } else if (args[0] instanceof JSONObject) {
                tnObj = (JSONObject) args[0];
            }
            if(tnObj == null){
                return;
            }
            // optString returns an empty string when the key is missing, so only an explicit "1"
            // enables the float-bar branch below.
            String showFloatBar =  tnObj.optString("showFloatBar");
            JSONObject tnData = tnObj.optJSONObject("tnData");
            if (tnData == null || tnData.length() == 0) {
                return;
            }
            JSONObject tnInfo = tnObj.optJSONObject("tnInfo");
            if (tnInfo == null) {
                return;
            }
            // The container is created from the first payload's tnInfo only; later payloads reuse
            // the same container, and their tnInfo affects nothing but the earlier null check.
            if (layerCardContainer == null) {
               layerCardContainer = createLayerTnView(tnObj);
            }
            ITNCardContainer tnView = layerCardContainer;
            if (tnView ==  null) {
                return;
            }
            TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(tnData.toString());
            // The load result is not observed, and the root view below is used right after the
            // call.
            tnView.loadData(dataWrapper, new LoadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
                }
            });
            View rootView = tnView.getRootView();
            if (rootView == null) {
                return;
            }
            // The float-bar branch needs both the feature switch and showFloatBar equal to "1".
            // The guide view is requested from commonListener with a "getGuideView" event, and
            // anything that is not a ViewGroup ends the call.
            if (RecommendTestFeatures.RecommendFeatureSwitchRead("V15310showAIFloatBar") && TextUtils.equals("1", showFloatBar)) {
                RecommendEvent callbackEvent = new RecommendEvent("getGuideView");
                if(getCommonListener() == null) {
                    return;
                }
                Object obj = getCommonListener().onResultWithValue(callbackEvent);
                if (!(obj instanceof ViewGroup)) return;
                ViewGroup guideView =  (ViewGroup)obj;
                if (guideView == null) {
                    return;
                }

                // The card is pinned to bottom-center only when the guide view is a
                // RelativeLayout; any other ViewGroup keeps whatever layout params the root view
                // already had.
                if(guideView instanceof RelativeLayout){
                    //底部居中
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rootView.setLayoutParams(layoutParams);
                }
                // A view can have only one parent and addView throws IllegalStateException
                // otherwise, so the root view is detached first; repeated calls move the same root
                // view into the guide view again.
                if (rootView.getParent() != null) {
                    ((ViewGroup)rootView.getParent()).removeView(rootView);
                }
                guideView.addView(rootView);
            } else {
                // Without the float bar, the root view is made visible and sent to commonListener
                // as "recommendView" in an "onShowRefreshView" event; the host decides where to
                // place it.
                RecommendViewUtil.visible(rootView);
                RecommendEvent callbackEvent = new RecommendEvent("onShowRefreshView");
                callbackEvent.param.put("recommendView",rootView);
                if(getCommonListener() != null) {
                    getCommonListener().onResult(callbackEvent);
                }
            }

        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    // 仅在enableNestedScroll为true时才交给父类处理嵌套滚动
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (enableNestedScroll) {
            // Returning false means CoordinatorLayout takes no part in this nested scroll, so its
            // behaviors get no pre-scroll or scroll callbacks for the gesture.
            return super.onStartNestedScroll(child, target, axes);
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Same gate for the typed overload, which carries touch and non-touch (fling) nested
        // scrolls.
        if (enableNestedScroll) {
            return super.onStartNestedScroll(child, target, axes, type);
        }
        return false;
    }

    /**
     * Created lazily by getRecommendGestureDetector and reused afterwards.
     */
    private GestureDetector parentGestureDetector;

    @Override
    public  GestureDetector getRecommendGestureDetector() {
        if (parentGestureDetector == null) {
            parentGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(@NonNull MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onShowPress(@NonNull MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onScroll(@Nullable MotionEvent motionEvent, @NonNull MotionEvent motionEvent1, float v, float v1) {
                    onTouchEventFinish(v1);
                    return false;
                }

                @Override
                public void onLongPress(@NonNull MotionEvent motionEvent) {

                }

                @Override
                public boolean onFling(@Nullable MotionEvent motionEvent, @NonNull MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }
            });
        }
        return parentGestureDetector;
    }

    /**
     * Only pages still in mChildViews that implement IDestroyListener are notified.
     */
    public void onActivityDestroy() {
        View mRecommendChildView;
        for (int i = 0; i < mChildViews.size(); i++) {
            mRecommendChildView = mChildViews.get(i);
            if (mRecommendChildView instanceof IDestroyListener) {
                ((IDestroyListener) mRecommendChildView).onDestroy();
            }
        }
    }

    /**
     * 当前视图是否可以滚动
     */
    public boolean canScrollHorizontal() {
        // Horizontal scrolling is allowed exactly when the tab container is attached, which
        // resetViewLayout does only for more than one tab.
        return hasTab();
    }

    /**
     * ViewPager未添加时直接返回false
     */
    @Override
    public boolean canChildScrollVertically(int direction) {
        // Before resetViewLayout adds the pager, the answer is false. After that, a
        // RecommendLiteChildRecyclerView answers with its own canScrollVertically, an
        // IScrollDispatchChild page answers with its canChildScrollVertically, and any other page
        // type answers false.
        if (indexOfChild(mViewPager) != -1) {
            if (mCurrentView instanceof RecommendLiteChildRecyclerView) {
                return mCurrentView.canScrollVertically(direction);
            } else if (mCurrentView instanceof IScrollDispatchChild) {
                return ((IScrollDispatchChild) mCurrentView).canChildScrollVertically(direction);
            }else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void childScrollBy(int dx, int dy) {
        try {
            onStartNestedScroll(mViewPager, mCurrentView,ViewCompat.SCROLL_AXIS_VERTICAL);
            if (mCurrentView instanceof RecommendLiteChildRecyclerView) {
                mCurrentView.scrollBy(dx, dy);
            } else if (mCurrentView instanceof IScrollDispatchChild) {
                ((IScrollDispatchChild) mCurrentView).childScrollBy(dx, dy);
            }
        } catch (Exception e) {
            if (OKLog.D) {
                throw e;
            }
        }
    }

    @Override
    public void setOnPageChangeListener(com.weltetia.common.newRecommend.OnRecommendChangeListener onRecommendChangeListener) {
        onPageChangeListener = new OnRecommendChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onRecommendChangeListener != null) {
                    onRecommendChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageSelected(IRecommendChildRecyclerViewContact contact) {
                if (onRecommendChangeListener != null) {
                    onRecommendChangeListener.onPageSelected(contact);
                }
                if (mOnScrollListener instanceof OnRecommendScrollListener && contact instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) contact;
                    ((OnRecommendScrollListener) mOnScrollListener).onScrollStateChanged(recyclerView, recyclerView.getScrollState(), recyclerView.computeVerticalScrollOffset());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onRecommendChangeListener != null) {
                    onRecommendChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onRecommendChangeListener != null) {
                    onRecommendChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        };
    }

    @Override
    public void setOnRequestResultListener(OnRequestResultListener listener) {
        onRequestResultListener = new RecommendLiteChildRecyclerView.OnRequestResultListener() {
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onSuccess(RecommendHomeTabs homeTabs) {
                if (listener != null) {
                    listener.onSuccess(homeTabs);
                }
            }
        };
    }

    public void setOnPageChangeListener(OnRecommendChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setOnRequestResultListener(RecommendLiteChildRecyclerView.OnRequestResultListener onRequestResultListener) {
        this.onRequestResultListener = onRequestResultListener;
    }

    /**
     * A null tab gives a plain RecommendLiteChildRecyclerView, a pageType of "h5" gives a web
     * pager, and any other type goes through initTabRecyclerView.
     */
    private View createPageView(RecommendTab recommendTab) {
        if (recommendTab == null) {
            return new RecommendLiteChildRecyclerView(getParentRecycleView(), mActivity, getCorrectFromType(recommendTab));
        }
        View rcView;
        if ("h5".equals(recommendTab.pageType)) {
            rcView = initWebViewPager(recommendTab);
        } else {
            rcView = initTabRecyclerView(recommendTab);
        }
        return rcView;
    }

    /**
     * Only feed views get extra setup here; RecommendLiteChildRecyclerView pages go through
     * initOtherRecyclerView instead.
     */
    private void initOtherViewData(View rcView, RecommendTab recommendTab) {
        if (rcView instanceof RecommendJdFeedView) {
            setFeedPageParam((RecommendJdFeedView) rcView, recommendTab);
        }
    }

    /**
     * Copies the tab's function id, page id, TN model and business parameters into a fresh page
     * param for the feed view.
     */
    private void setFeedPageParam(RecommendJdFeedView feedView, RecommendTab recommendTab) {
        JDFeedPageParam pageParam = new JDFeedPageParam();
        pageParam.functionId = recommendTab.functionId;
        pageParam.pageId = recommendTab.pageId;
        pageParam.pageModule = recommendTab.tnModel;
        pageParam.businessRequestParam = recommendTab.businessParam;
        feedView.setFeedPageParam(pageParam);
    }

    /**
     * Any layout params set here are MATCH_PARENT by WRAP_CONTENT; because the height is
     * WRAP_CONTENT, the overridden setLayoutParams leaves it unchanged.
     */
    private void initViews() {
        if (getLayoutParams() == null) {
            setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mViewPager = createViewPager();
        CoordinatorLayout.LayoutParams params1 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager's behavior is what lays it out below the AppBarLayout holding the tab strip.
        params1.setBehavior(getBehavior());
        mViewPager.setLayoutParams(params1);
        // The adapter is built through an overridable method, so a subclass can supply its own
        // before the pager is bound.
        createViewPagerAdapter();
        mViewPager.setAdapter(pageAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                RecommendMonitorLog.logI(fromType + "", "---onPageSelected->" + position);
                int size = mChildViews.size();
                if (size < 1) {
                    return;
                }
                onPageChange(position);
                int pos = position;
                if (pos > size) {
                    pos = size;
                }
                // Selecting the page that is already current skips the onSelectBefore and
                // onPageSelected calls, so a page does not reload because of a repeated selection.
                if (mCurrentView != mChildViews.get(pos)) {
                    if (mCurrentView instanceof IRecommendPageViewContact) {
                        ((IRecommendPageViewContact) mCurrentView).onSelectBefore();
                    }
                    mCurrentView = mChildViews.get(pos);
                    if (mCurrentView instanceof IRecommendPageViewContact) {
                        ((IRecommendPageViewContact) mCurrentView).onPageSelected();
                    }
                }
                // The index callback always fires when a listener is set; the contact overload
                // fires only for pages that implement IRecommendChildRecyclerViewContact.
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(pos);
                    if (mCurrentView instanceof IRecommendChildRecyclerViewContact) {
                        onPageChangeListener.onPageSelected((IRecommendChildRecyclerViewContact) mCurrentView);
                    }
                }

                if (pos > mMaxVisitPosition) {
                    mMaxVisitPosition = pos;
                }
                // Pages that do not implement IRecommendPageViewContact, or that have no tab,
                // report nothing.
                if (mCurrentView instanceof IRecommendPageViewContact) {
                    RecommendTab recommendTab = ((IRecommendPageViewContact) mCurrentView).getmRecommendTab();
                    if (recommendTab != null) {
                        uploadClickMta(recommendTab, pos);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attached to each page by resetRecyclerView. It forwards every page scroll first to
        // mOnScrollListener and then to the same onViewScroll and onViewScrollStateChange hooks
        // that the outer list's scrolls reach.
        childScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                onViewScroll(dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                onViewScrollStateChange(newState);
            }
        };
    }

    /**
     * Returns a new behavior on each call; initViews calls it once for the pager.
     */
    public CoordinatorLayout.Behavior getBehavior() {
        return new RecommendBehavior();
    }

    /**
     * 创建一级页的view
     */
    public RecommendLiteChildRecyclerView getOneRecyclerView() {
        // Uses fromType directly, whereas the other pages are built with getCorrectFromType.
        return new RecommendLiteChildRecyclerView(getParentRecycleView(), mActivity, fromType);
    }

    /**
     * 初始化一级recyclerview
     */
    public void createOneRecyclerView() {
        // Config and commonListener are copied in once at creation. setCommonListener later
        // updates oneRCView as well, but setRecommendConfig does not.
        oneRCView = getOneRecyclerView();
        oneRCView.setRecommendConfig(recommendConfig);
        oneRCView.setCommonListener(commonListener);
        afterCreateOneRecyclerView();
    }

    public void initOneRecyclerView() {

    }

    public void afterCreateOneRecyclerView() {
        // Sends the first page's events back into recommendCommonListener, which is how
        // "recomTabSelect", "onRefreshPage" and layer requests reach this layout.
        oneRCView.setRecommendPageListener(recommendCommonListener);
        RecommendMonitorLog.logI(TAG, "afterCreateOneRecyclerView------recommendCommonListener=" + recommendCommonListener);
    }

    /**
     * 初始化二级recyclerview
     */
    public void initOtherRecyclerView(RecommendLiteChildRecyclerView rcView) {

    }

    /**
     * tab指示器的布局参数
     */
    public AppBarLayout.LayoutParams getTabSlidingLayoutParam() {
        // Full width, content height; used both for the strip and for the interactive view stacked
        // over it.
        return new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化指示器
     */
    public void createSlidingTab() {
        // Makes a new strip on every call; initSlidingTab has to follow, because the strip is
        // unbound until then.
        mSlidingTabStrip = new PagerSlidingTabStrip(getContext());
    }

    /**
     * Selecting a tab sets mIsTabClick and calls onTabClicked; reselecting clears the flag. An
     * indicator height of 0 hides the underline, and setViewPager binds the strip to the pager
     * built in initViews.
     */
    public void initSlidingTab() {
        mSlidingTabStrip.setTabPaddingLeftRight(0);
        mSlidingTabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                mIsTabClick = false;
            }

            @Override
            public void onTabSelected(int position) {
                mIsTabClick = true;
                onTabClicked(position);
            }
        });
        mSlidingTabStrip.setIndicatorHeight(0);
        mSlidingTabStrip.setViewPager(mViewPager);
    }

    public ViewPager createViewPager() {
        return new ViewPager(getContext());
    }

    public void createTabRecyclerView(RecommendLiteChildRecyclerView rcView) {
    }

    /**
     * For pageType "feeds", builds a feed view with pull-to-refresh turned off, the tab's TN
     * module, and a load-by-bundle-id info when tnPageBundleId is set; every other type gets a
     * RecommendLiteChildRecyclerView using getCorrectFromType.
     */
    public View initTabRecyclerView(RecommendTab recommendTab) {
        if (recommendTab == null) {
            return new RecommendLiteChildRecyclerView(getParentRecycleView(), mActivity, getCorrectFromType(recommendTab));
        }
        if ("feeds".equals(recommendTab.pageType)) {
            JDFeedPageConfig config = new JDFeedPageConfig();
            config.enablePullToRefresh = false; //禁用下拉刷新
            config.setTnModule(recommendTab.tnModel);
            if (!TextUtils.isEmpty(recommendTab.tnPageBundleId)) {
                config.setPageTnLoadInfo(TNLoadInfo.Companion.create().loadByBundleId(true).bundleId(recommendTab.tnPageBundleId));
            }
            return new RecommendJdFeedView(getContext(), config);
        }
        return new RecommendLiteChildRecyclerView(getParentRecycleView(), mActivity, getCorrectFromType(recommendTab));
    }

    /**
     * The web pager is given the outer RecyclerView; the tab itself is not used here.
     */
    public View initWebViewPager(RecommendTab recommendTab) {
        RecommendWebViewPager webviewView = new RecommendWebViewPager(getContext());
        webviewView.setParentRecyclerView(getParentRecycleView());
        return webviewView;
    }

    public void settingSlidingTab(RecommendHomeTabs homeTabs) {

    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Receives every page scroll through childScrollListener and, if it is an
        // OnRecommendScrollListener, the scroll state replayed on page selection.
        mOnScrollListener = listener;
    }


    /**
     * viewpager 适配器
     */
    public class RecommendPageAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        protected List<RecommendTab> mRecommendTabs;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mChildViews != null ? mChildViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Adds the stored page instance itself, so that view must not already have a parent;
            // destroyItem removes it again when the pager drops the item.
            view.addView(mChildViews.get(position));
            return mChildViews.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions and pages without a tab get an empty title.
            CharSequence title = "";
            if (position >= 0 && position < mChildViews.size()) {
                RecommendTab tab = getPositionViewRecommendTab(position);
                if (tab != null) {
                    title = tab.title;
                }
            }
            return title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every item on
            // notifyDataSetChanged, so a rebuilt or reordered mChildViews is shown in full.
            return POSITION_NONE;
        }

        @Override
        public void tabSelected(View view) {
            if (view instanceof TabItemViewInterface) {
                ((TabItemViewInterface) view).setTabSelect(true);
            }
        }

        @Override
        public void tabUnselected(View view) {
            if (view instanceof TabItemViewInterface) {
                ((TabItemViewInterface) view).setTabSelect(false);
            }
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Uses a TN tab view when the tab has a tnFloorId, tabTnInfoJsonObj is present and a
            // floor entry is found for that id; otherwise it uses a GoodPriceTabView. The TN data
            // operator and bridge are no-ops, and any exception is reported and yields null.
            try {
                RecommendTab tab = getPositionViewRecommendTab(position);
                TnFloorInfo tnFloorInfo = null;
                if (tab != null && !TextUtils.isEmpty(tab.tnFloorId) && recommendOtherData != null && recommendOtherData.tabTnInfoJsonObj != null) {
                    tnFloorInfo = RecommendUtils.getTnFloorInfoFromJson(tab.tnFloorId, recommendOtherData.tabTnInfoJsonObj);
                }
                TabTNView tabTnView;
                if (tnFloorInfo != null) {
                    tabTnView = new TabTNView(getContext(), parent, pageContainer, new ITNDataOperator() {
                        @Override
                        public void dataChange(@NonNull JSONArray jsonArray) {
                        }
                    }, new IBridgeProcessor() {
                        @Override
                        public Object execute(WeakReference<Activity> activityReference, String methodName, Object... args) {
                            return null;
                        }
                    }, tnFloorInfo);
                    tabTnView.setRecommendTab(tab, recommendConfig, fromType);
                    return tabTnView;
                }
                GoodPriceTabView tabView = new GoodPriceTabView(getContext(), fromType);
                tabView.setWH(-2, -1);
                tabView.setRecommendTab(tab, recommendConfig);
                return tabView;
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
            return null;
        }

        public void setRecommendTabs(List<RecommendTab> recommendTabs) {
            this.mRecommendTabs = recommendTabs;
        }
    }

    /**
     * 初始化适配器
     */
    public void createViewPagerAdapter() {
        // Called from initViews; a subclass may override it to install a different adapter.
        pageAdapter = new RecommendPageAdapter();
    }

    /**
     * Rebuilds the page set from mRecommendTabList. It clears all children and pages, reattaches
     * the scroll listener to oneRCView and resizes the layout. With two or more tabs it builds one
     * page per tab, puts oneRCView in the first-page slot, then adds the tab container and pager.
     * With one tab or none, only the pager holding oneRCView is added.
     */
    public void resetViewLayout() {
        removeAllViews();
        mChildViews.clear();
        viewPagerNotify();
        resetRecyclerView(oneRCView);
        resetLayoutParam();

        // Keeps the cache from growing past the tab count; for example, 6 cached pages with 4 tabs
        // clears it completely, while 4 pages with 4 tabs keeps all of them.
        if (mCatchViews.size() > mRecommendTabList.size()) {
            mCatchViews.clear();
        }

        RecommendTab tab;
        boolean fromKeFu = RecommendUtils.isFromMessageCenter(fromType);
        int defIndex = 0;
        for (int i = 0; i < mRecommendTabList.size(); i++) {
            tab = mRecommendTabList.get(i);
            // isAnchored is compared with the string "true", and the last anchored tab wins: with
            // tabs 2 and 3 anchored, defIndex ends up 3 and both tabs are marked as
            // default-selected.
            if (Boolean.TRUE.toString().equals(tab.isAnchored)) {
                defIndex = i;
                tab.isDefaultSelected = true;
            }
        }
        if (mRecommendTabList.size() > 1) {
            View rcView;
            for (int i = 0; i < mRecommendTabList.size(); i++) {
                tab = mRecommendTabList.get(i);
                // oneRCView takes the anchored slot only for message-center pages and index 0
                // otherwise; for example, with defIndex 2 outside the message center, oneRCView
                // stays at index 0 while the pager below opens index 2.
                if ((fromKeFu && i == defIndex) || (!fromKeFu && i == 0)) {
                    oneRCView.setRecommendTab(tab);
                    mChildViews.add(oneRCView);
                } else {
                    // A null tab's view is built and stored under the fixed key "emptyView", but
                    // it is not added to mChildViews.
                    if (tab == null) {
                        rcView = initTabRecyclerView(tab);
                        if (rcView instanceof RecommendLiteChildRecyclerView) {
                            createTabRecyclerView((RecommendLiteChildRecyclerView) rcView);
                        }
                        mCatchViews.put("emptyView", rcView);
                    } else {
                        // Example: tabId 7, functionId "a" and tabLink "b" give key "7ab"; empty
                        // parts are left out, so two tabs that differ only in empty fields share a
                        // key.
                        String pageKey = String.valueOf(tab.tabId);
                        if (!TextUtils.isEmpty(tab.functionId)) {
                            pageKey = pageKey + tab.functionId;
                        }
                        if (!TextUtils.isEmpty(tab.tabLink)) {
                            pageKey = pageKey + tab.tabLink;
                        }
                        rcView = mCatchViews.get(pageKey);
                        // A cached view that already sits in mChildViews (an earlier tab with the
                        // same key) cannot be used twice, so a new page is created and replaces
                        // that cache entry.
                        if (rcView == null || mChildViews.contains(rcView)) {
                            rcView = createPageView(tab);
                            if (rcView instanceof RecommendLiteChildRecyclerView) {
                                createTabRecyclerView((RecommendLiteChildRecyclerView) rcView);
                            }
                            mCatchViews.put(pageKey, rcView);
                        }
                        if (rcView instanceof IRecommendPageViewContact) {
                            ((IRecommendPageViewContact) rcView).setRecommendTab(tab);
                        }
                        // Each reused or new page gets childScrollListener attached before its
                        // type-specific setup.
                        resetRecyclerView(rcView);
                        if (rcView instanceof RecommendLiteChildRecyclerView) { //二级一级 的父类都是recyclerview
                            initOtherRecyclerView((RecommendLiteChildRecyclerView) rcView);
                        } else {
                            initOtherViewData(rcView, tab);
                        }
                        if (rcView instanceof IRecommendChildRecyclerViewContact) {
                            ((IRecommendChildRecyclerViewContact) rcView).setExtentMap(extentMap);
                        }
                        mChildViews.add(rcView);
                    }
                    if (rcView instanceof IRecommendPageViewContact) {
                        ((IRecommendPageViewContact) rcView).setRecommendConfig(recommendConfig);
                    }
                }
            }
            // The strip is forced to WRAP_CONTENT height; the AppBarLayout is then added before
            // the pager so the pager's behavior can find it as a dependency.
            if (mSlidingTabStrip != null) {
                if (mSlidingTabStrip.getLayoutParams() == null) {
                    mSlidingTabStrip.setLayoutParams(getTabSlidingLayoutParam());
                } else {
                    mSlidingTabStrip.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                }
                addView(mTopTitleContainer, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            addView(mViewPager);
            pageAdapter.setRecommendTabs(mRecommendTabList);
            // The adapter is notified before setCurrentItem, so the default index already exists
            // among the pager's items.
            viewPagerNotify();
            mViewPager.setCurrentItem(defIndex);
        } else {
            // With one tab or none, there is no tab container, so hasTab and canScrollHorizontal
            // return false, and oneRCView receives no tab here.
            addView(mViewPager);
            mChildViews.add(oneRCView);
            viewPagerNotify();
        }
    }

    /**
     * Sets the height to getContentHeight, the outer RecyclerView's height. When the layout has no
     * params yet, MATCH_PARENT passes through the overridden setLayoutParams, which turns it into
     * that same height while resetLayoutParam is true.
     */
    public void resetLayoutParam() {
        if (getLayoutParams() == null) {
            setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            getLayoutParams().height = getContentHeight();
        }
    }

    /**
     * Only pages that implement IRecommendChildRecyclerViewContact receive childScrollListener.
     */
    public void resetRecyclerView(View findChildRecyclerview) {
        if (findChildRecyclerview instanceof IRecommendChildRecyclerViewContact) {
            ((IRecommendChildRecyclerViewContact) findChildRecyclerview).addItemScrollListener(childScrollListener);
        }
    }

    private void viewPagerNotify() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void loadRecommendData() {
        RecommendMonitorLog.logI(TAG, "[requestData] fromType=" + fromType + "; " + "loadRecommendData" + "---请求数据");
        if (mCurrentView == null) {
            resetContent();
        }
        if (mCurrentView instanceof IRecommendPageViewContact) {
            ((IRecommendPageViewContact) mCurrentView).onPageSelected();
        }
    }

    /**
     * Set once in the constructor; afterCreateOneRecyclerView and createLayerTnView pass it on.
     */
    public CommonListener recommendCommonListener;
    @Override
    public void loadRecommendDataNew(boolean tabIsVisible) {
        if (RecommendTestFeatures.isTJAppChangeFeature()) {
            if (mCurrentView == null) {
                resetContent();
            }
            if (mCurrentView instanceof RecommendLiteChildRecyclerView) {
                ((RecommendLiteChildRecyclerView) mCurrentView).onPageSelected(tabIsVisible);
            }
        }
    }


    @Override
    public boolean isTop() {
        if (indexOfChild(mViewPager) != -1) {
            if (mCurrentView instanceof IRecommendPageViewContact) {
                return ((IRecommendPageViewContact) mCurrentView).isTop();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        activityForeground = false;
        if (mCurrentView instanceof IPauseListener) {
            ((IPauseListener) mCurrentView).onPause();
        }
        sendRecommendWidgetExpo();
    }

    @Override
    public void onResume() {
        activityForeground = true;
        if (mCurrentView instanceof IResumeListener) {
            ((IResumeListener) mCurrentView).onResume();
        }
        RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean,this,fromType,activityForeground);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Behind a feature switch, notifies the page container's JS side of the configuration
        // change with a single null argument; both result callbacks are empty.
        if (RecommendTestFeatures.RecommendFeatureSwitchRead("V15310AiFloatBar")) {
            pageContainer.executeJSMethod("jdpage_orientationChanged", new ITNExecuteJSResult() {
                @Override
                public void onError(int code, @NonNull String message) {
                }

                @Override
                public void onSuccess() {
                }
            }, 60, 60, new Object[]{null});
        }
    }

    public void recordWidgetExpo() {
        // Public entry for the same exposure-time recording used by scrolls and onResume.
        RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean,this,fromType,activityForeground);
    }


    @Override
    public void onParentScroll(int dy) {
        parentScrollY += dy;
        if (mCurrentView instanceof IScrollDispatchChild){
            ((IScrollDispatchChild) mCurrentView).onParentScroll(dy);
        }
    }

    public void onScroll(int dy) {
        // Scrolls the current page by dy with View.scrollBy, whatever its type.
        if (mCurrentView != null) {
            mCurrentView.scrollBy(0, dy);
        }
    }

    @Override
    public void onSelfScroll(int dy) {
        if (mCurrentView instanceof IScrollDispatchChild){
            ((IScrollDispatchChild) mCurrentView).onSelfScroll(dy);
        }
    }

    @Override
    public void stopScroll() {
        if (mCurrentView instanceof IScrollDispatchChild) {
            ((IScrollDispatchChild) mCurrentView).stopScroll();
        }
    }

    @Override
    public void scrollStateChange(int state) {
        if (mCurrentView instanceof IScrollDispatchChild) {
            ((IScrollDispatchChild) mCurrentView).scrollStateChange(state);
        }
    }

    @Override
    public boolean getTabIsTotalVisible() {
        return false;
    }

    @Override
    public void setTabSpreadState(boolean spread) {

    }

    @Override
    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
        if (oneRCView != null) {
            oneRCView.setCommonListener(commonListener);
        }
    }

    public CommonListener getCommonListener() {
        return commonListener;
    }

    @Override
    public void setISVData(JSONObject jsonObjectParam) {
        if (oneRCView != null && oneRCView.mRecommendProductManager != null) {
            oneRCView.mRecommendProductManager.setISVJsonData(jsonObjectParam);
        }
    }

    @Override
    public void setFromType(int fromType) {
        this.fromType = fromType;
        resetView();
    }

    public void setRecommendConfig(RecommendConfig recommendConfig) {
        // Stored for pages built later by resetViewLayout and insertChildView and for the tab
        // strip; an existing oneRCView keeps the config it received at creation.
        this.recommendConfig = recommendConfig;
    }

    @Override
    public void allChildToTop() {
        View mRecommendChildView;
        try {
            for (int i = 0; i < mChildViews.size(); i++) {
                mRecommendChildView = mChildViews.get(i);
                if (mRecommendChildView instanceof IRecommendPageViewContact) {
                    ((IRecommendPageViewContact) mRecommendChildView).scrollToTop();
                }
            }
        } catch (Exception e) {
            if (Log.D) {
                e.printStackTrace();
            }
        }
    }

    public void fling(int velocityX, int velocityY) {
        // A current page that is a recycler contact flings its RecyclerView; a
        // RecommendWebViewPager flings itself.
        try {
            if (mCurrentView instanceof IRecommendChildRecyclerViewContact) {
                ((IRecommendChildRecyclerViewContact) mCurrentView).getRecyclerView().fling(velocityX, velocityY);
            }
            if (mCurrentView instanceof RecommendWebViewPager) {
                ((RecommendWebViewPager) mCurrentView).fling(velocityX, velocityY);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Builds the interactive tab card only when recommendOtherData has an interactiveTab with a
     * tnFloorId that resolves in recommendTsConfig; otherwise, or on an exception, it returns
     * null. Its bridge accepts "recom_tab_padding", which sets the right padding of the strip's
     * tab container. getRecommendSuccess reads the card container from the returned view's tag.
     */
    public View createInteractiveView(){
        try {
            View view;
            if (recommendOtherData != null && recommendOtherData.interactiveTab != null) {
                JDJSONObject interactiveTab = recommendOtherData.interactiveTab;
                String interactiveTnFloorId = interactiveTab.optString("tnFloorId");
                if (!TextUtils.isEmpty(interactiveTnFloorId)) {
                    TnFloorInfo interactiveTnFloorInfo = RecommendUtils.getTnFloorFromConifg(recommendTsConfig, interactiveTnFloorId);
                    if (interactiveTnFloorInfo != null) {
                        // recommendOtherData.interactiveTab传入的是Java对象，未避免修改对象的值需要转换成JSONObject
                        JSONObject interactiveTabObj = new JSONObject(recommendOtherData.interactiveTab.toString());
                        BridgeConfigBuilder bridgeConfigBuilder = new BridgeConfigBuilder();
                        RecommendBridgeProcessor bridgeProcessor = new RecommendBridgeProcessor(bridgeConfigBuilder);
                        bridgeProcessor.setBridgeListener(new CommonListener(){
                            @Override
                            public void onResult(RecommendEvent recommendEvent) {
                                switch (recommendEvent.getType()) {
                                    case "recom_tab_padding" :
                                        if (mActivity != null) {
                                            // The padding change is posted through the activity;
                                            // the padding is given in dp, so 12 becomes
                                            // DpiUtil.dip2px(context, 12) pixels, while 0 or a
                                            // negative value changes nothing.
                                            mActivity.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // "tabPadding" must be an Integer, or the cast
                                                    // throws inside the posted task, which is outside
                                                    // the surrounding try block.
                                                    int tabPadding = (int)recommendEvent.param.get("tabPadding");
                                                    if (tabPadding > 0 && (mSlidingTabStrip != null)) {
                                                        View mTabsContainer = mSlidingTabStrip.mTabsContainer;
                                                        if (mTabsContainer != null) {
                                                            mTabsContainer.setPadding(mTabsContainer.getPaddingLeft(), mTabsContainer.getPaddingTop(), DpiUtil.dip2px(getContext(), tabPadding), mTabsContainer.getPaddingBottom());
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                }
                            }

                            @Override
                            public Object onResultWithValue(RecommendEvent recommendEvent) {
                                return null;
                            }
                        });
                        view = RecommendUtils.createTNView((Activity) getContext(), mSlidingTabStrip, interactiveTnFloorInfo, interactiveTabObj, bridgeProcessor, pageContainer, bridgeConfigBuilder,
                                DpiUtil.getWidth(getContext()), 375.0f);
                        return view;
                    }
                }
            }
        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return null;
    }
    
    public void setSlidingTabContainer(AppBarLayout topTitleContainer) {
        
    }

    /**
     * Reloads the existing interactive card with new data instead of rebuilding it; nothing
     * happens without a container or data, and exceptions are dropped.
     */
    public void setTabMaskCardContainerData(JSONObject tnInfo) {
        //动态更新tn
        try {
            if (interactiveCardContainer != null) {
                if (tnInfo != null) {
                    TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(tnInfo);
                    tnInfo.put("width", DpiUtil.px2dip(getContext(),getMeasuredWidth()));
                    interactiveCardContainer.loadData(dataWrapper, new LoadCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(@NonNull ErrorInfo errorInfo) {
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a successful tab response. Null tabs drop the strip and container references, so
     * hasTab becomes false. Otherwise the strip is created once and the container once, and on
     * later calls the interactive card is reloaded, added or removed to match recommendOtherData.
     * It then copies the tab list, rebuilds pages with resetViewLayout, informs the request
     * listener and schedules exposure recording.
     */
    public void getRecommendSuccess(RecommendHomeTabs homeTabs) {
        try {
            this.homeTabs = homeTabs;
            if (homeTabs == null) {

                mSlidingTabStrip = null;
                mTopTitleContainer = null;
            } else {
                if (mSlidingTabStrip == null) {
                    createSlidingTab();
                    initSlidingTab();
                }
                if (null == mTopTitleContainer) {
                    // The AppBarLayout is built on an AppCompat theme wrapper, since this view is
                    // themed and the host context may not be.
                    ContextThemeWrapper mContextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat);
                    mTopTitleContainer = new AppBarLayout(mContextThemeWrapper);
                    // A strip kept from an earlier container may still be attached there; it must
                    // be detached before it is added to the new FrameLayout.
                    if (mSlidingTabStrip.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mSlidingTabStrip.getParent()).removeView(mSlidingTabStrip);
                    }
                    // Removes elevation and background so the container shows no shadow or fill
                    // behind the tabs.
                    mTopTitleContainer.setTargetElevation(0.0f);
                    ViewCompat.setElevation(mTopTitleContainer, 0.0f);
                    mTopTitleContainer.setBackgroundColor(Color.TRANSPARENT);
                    slidingTabStripParent = new FrameLayout(getContext());
                    slidingTabStripParent.addView(mSlidingTabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mTopTitleContainer.addView(slidingTabStripParent, getTabSlidingLayoutParam());


                    View interactiveView = createInteractiveView();
                    if(interactiveView != null){
                        slidingTabStripParent.addView(interactiveView,getTabSlidingLayoutParam());
                        // The card view's tag is cast to ITNCardContainer; the strip keeps it as
                        // its mask card container.
                        interactiveCardContainer = (ITNCardContainer) interactiveView.getTag();
                        this.mSlidingTabStrip.setMaskCardContainer(interactiveCardContainer);
                    }
                    setSlidingTabContainer(mTopTitleContainer);
                }else {
                    // On later responses the container already exists: if interactiveTab is
                    // present, an existing mask card is only reloaded with the new data; otherwise
                    // the card is added, but only when the strip is the FrameLayout's single
                    // child.
                    if(this.recommendOtherData !=null && recommendOtherData.interactiveTab != null){
                        if(mSlidingTabStrip.getMaskCardContainer() != null){
                            JSONObject interactiveTabJson = new JSONObject(this.recommendOtherData.interactiveTab.toString());
                            //tn动态单独处理
                            setTabMaskCardContainerData(interactiveTabJson);
                        }else{
                            if(slidingTabStripParent != null && slidingTabStripParent.getChildCount() == 1){
                                View interactiveTabView = createInteractiveView();
                                if(interactiveTabView !=null){
                                    slidingTabStripParent.addView(interactiveTabView,getTabSlidingLayoutParam());
                                    interactiveCardContainer = (ITNCardContainer) interactiveTabView.getTag();
                                    this.mSlidingTabStrip.setMaskCardContainer(interactiveCardContainer);
                                }
                            }
                        }
                    }else{
                        // Child 0 is the strip and child 1 the interactive card, so when
                        // interactiveTab disappears the card is removed.
                        if(slidingTabStripParent != null && slidingTabStripParent.getChildCount() > 1){
                            slidingTabStripParent.removeView(slidingTabStripParent.getChildAt(1));
                        }
                    }
                }
            }
            if (mSlidingTabStrip != null) {
                mSlidingTabStrip.setRecommendConfig(recommendConfig);
            }
            settingSlidingTab(homeTabs);
            mRecommendTabList.clear();
            if (homeTabs != null && homeTabs.recommendTabList != null) {
                mRecommendTabList.addAll(homeTabs.recommendTabList);
            }
            resetViewLayout();
            if (onRequestResultListener != null) {
                onRequestResultListener.onSuccess(homeTabs);
            }
            if (widgetExpoBean != null) {
                // Posted so the recording runs in a later main-thread message, after the views
                // rebuilt by resetViewLayout have been attached.
                post(new Runnable() {
                    @Override
                    public void run() {
                        RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean,RecommendLiteContentLayout.this,fromType,activityForeground);
                    }
                });
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }

    }

    /**
     * Clears children and sets the height to WRAP_CONTENT, which the overridden setLayoutParams
     * leaves unchanged. oneRCView is created only once, but its request listener is replaced on
     * every call, and it becomes the current page. The pager is not re-added until resetViewLayout
     * runs.
     */
    public void resetView() {
        removeAllViews();
        if (getLayoutParams() == null) {
            setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (oneRCView == null) {
            //一级页只初始化一次
            createOneRecyclerView();
            initOneRecyclerView();
        }

        oneRCView.setOnRequestResultListener(new RecommendLiteChildRecyclerView.OnNewRequestResultListener() {
            @Override
            public void onSuccess(int requestType, RecommendHomeTabs homeTabs, RecommendHeaderData headerData, RecommendOtherData recommendOtherData, RecommendTsConfig recommendTsConfig) {

            }

            @Override
            public void onSuccess(int requestType, RecommendHomeTabs homeTabs, RecommendHeaderData headerData) {
                // Only request type 1 updates the header and tabs; other types are ignored here.
                // recommendOtherData and recommendTsConfig are read from the product manager
                // before getRecommendSuccess, which needs them to build the interactive card.
                if (requestType == 1) {
                    RecommendLiteContentLayout.this.headerData = headerData;
                    if(oneRCView.mRecommendProductManager != null){
                        RecommendUtil recommendUtil = oneRCView.mRecommendProductManager.getRecommendUtil();
                        if (recommendUtil != null) {
                            recommendOtherData = recommendUtil.getRecommendOtherData();
                            recommendTsConfig = recommendUtil.recommendTsConfig;
                        }
                    }
                    getRecommendHeaderData(RecommendLiteContentLayout.this.headerData);
                    getRecommendSuccess(homeTabs);
                }
            }

            @Override
            public void onFailed(int requestType) {
                // A failure is passed on only for request type 1 and only when a listener is set;
                // delayCreateFooter runs first.
                if (onRequestResultListener != null && requestType == 1) {
                    delayCreateFooter();
                    onRequestResultListener.onFailed();
                }
            }
        });
        mCurrentView = oneRCView;
    }

    /**
     * 延迟创建footer
     */
    public void delayCreateFooter(){

    }


    public RecommendFooterView createRecommendFooter() {
        return new RecommendFooterView(getContext());
    }

    public void getRecommendHeaderData(RecommendHeaderData headerData) {

    }

    @Override
    public void resetContent() {
        release();
        resetView();
    }

    /**
     * Rewinds the pages without dropping loaded data. It sends the collected exposure, selects the
     * first page (indexOf returns -1 when oneRCView is not in the list, which max turns into 0),
     * releases the strip, and resets each recycler page's scroll state, ending with oneRCView as
     * the current page.
     */
    public void resetWithNoCleanData() {
        sendRecommendWidgetExpo();
        if (hasRecommendData()) {
            parentScrollY = 0;
        }
        mMaxVisitPosition = 0;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(Math.max(0, mChildViews.indexOf(oneRCView)));
        }
        if (mSlidingTabStrip != null) {
            mSlidingTabStrip.releaseView();
        }
        if (oneRCView == null) {
            release();
            resetView();
        } else {
            if (oneRCView != null) {
                oneRCView.removeOnScrollListener(childScrollListener);
                oneRCView.resetWidthNoCleanData();
            }
            // Skips oneRCView, wherever it sits, since it has already been reset above.
            for (int i = 0; i < mChildViews.size(); i++) {
                View mRecommendChildView = mChildViews.get(i);
                if (mRecommendChildView == oneRCView) {
                    continue;
                }
                // Only RecommendLiteChildRecyclerView pages are rewound; web and feed pages keep
                // their state.
                if (mRecommendChildView instanceof RecommendLiteChildRecyclerView) {
                    ((RecommendLiteChildRecyclerView) mRecommendChildView).removeOnScrollListener(childScrollListener);
                    ((RecommendLiteChildRecyclerView) mRecommendChildView).viewReset();
                }
            }
        }
        mCurrentView = oneRCView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (resetLayoutParam && params != null && params.height != LayoutParams.WRAP_CONTENT) {
            params.height = getContentHeight();
        }
        super.setLayoutParams(params);
    }

    /**
     * Clears the tab list, header, visit index and pager position, releases the strip, removes
     * scroll listeners and resets every page, then empties mChildViews. mCurrentView becomes null,
     * which makes loadRecommendData rebuild, while mCatchViews is kept so pages can be reused.
     */
    public void release() {
        mMaxVisitPosition = 0;
        mRecommendTabList.clear();
        headerData = null;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
        if (mSlidingTabStrip != null) {
            mSlidingTabStrip.releaseView();
        }
        if (oneRCView != null) {
            oneRCView.removeOnScrollListener(childScrollListener);
            oneRCView.viewReset();
        }
        View mRecommendChildView;
        for (int i = 0; i < mChildViews.size(); i++) {
            mRecommendChildView = mChildViews.get(i);
            if (mRecommendChildView instanceof IRecommendChildRecyclerViewContact) {
                ((IRecommendChildRecyclerViewContact) mRecommendChildView).removeScrollListener(childScrollListener);
            }
            if (mRecommendChildView instanceof IRecommendPageViewContact) {
                ((IRecommendPageViewContact) mRecommendChildView).viewReset();
            }
        }
        mChildViews.clear();
        viewPagerNotify();
        mCurrentView = null;
    }

    public void uploadExoTabMta() {

    }

    @Override
    public void uploadExpoData() {

    }

    /**
     * 回到顶部
     */
    @Override
    public void viewToTop() {
        allChildToTop();
    }

    /**
     * 子页面滚动监听
     */
    protected RecyclerView.OnScrollListener childScrollListener;

    /**
     * External listener; childScrollListener forwards page scrolls to it before calling the
     * layout's own hooks.
     */
    public RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * 二级tab 切换监听
     */
    public void onPageChange(int position) {
    }

    /**
     * tab 点击监听
     */
    public void onTabClicked(int position) {
    }

    /**
     * No bounds check: an out-of-range position throws IndexOutOfBoundsException; getPageTitle
     * checks the range first, and getCustomTabView catches the exception.
     */
    public RecommendTab getPositionViewRecommendTab(int position) {
        RecommendTab recommendTab = null;
        View mRecommendChildView = mChildViews.get(position);
        if (mRecommendChildView instanceof IRecommendPageViewContact) {
            recommendTab = ((IRecommendPageViewContact) mRecommendChildView).getmRecommendTab();
        }
        return recommendTab;
    }

    /**
     * 监听view scroll 事件。
     *
     * @param dy Y 轴方向滑动距离。
     */
    public void onViewScroll(int dy) {
    }

    /**
     * 监听recyclerview 滚动状态变化。
     *
     * @param newState 滚动状态。 {@link RecyclerView#SCROLL_STATE_DRAGGING} 、 {@link RecyclerView#SCROLL_STATE_IDLE} 、 {@link RecyclerView#SCROLL_STATE_SETTLING}
     */
    public void onViewScrollStateChange(int newState) {

    }

    /**
     * @param dy Y 轴方向滑动距离。
     */
    public void onTouchEventFinish(float dy) {
    }

    /**
     * The base version returns fromType for every tab; subclasses can choose a type per tab.
     */
    public int getCorrectFromType(final RecommendTab tab) {
        return fromType;
    }

    /**
     * True only when the tab container exists and is currently a child, that is, after
     * resetViewLayout ran with two or more tabs.
     */
    public boolean hasTab() {
        return mTopTitleContainer != null && indexOfChild(mTopTitleContainer) > -1;
    }

    @Override
    public int getContentHeight() {
        int height = 0;
        if (mParentRecyclerView != null) {
            height = mParentRecyclerView.getHeight();
        }
        return height;
    }

    @Override
    public void setExtentMap(HashMap<String, String> extentMap) {
        // oneRCView is updated right away; other pages receive the map in resetViewLayout or
        // insertChildView.
        this.extentMap = extentMap;
        if (oneRCView != null) {
            oneRCView.setExtentMap(extentMap);
        }
    }

    public HashMap<String, String> getExtentMap() {
        // Lazily creates and stores an empty map, so callers receive the same instance that later
        // pages get.
        if (extentMap == null) {
            extentMap = new HashMap<>();
        }
        return extentMap;
    }

    public void setSkus(String[] skus) {
        if (mCurrentView instanceof IRecommendChildRecyclerViewContact) {
            ((IRecommendChildRecyclerViewContact) mCurrentView).setSkus(skus);
        }
    }

    @Override
    public void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        recyclerViewPadding[0] = left;
        recyclerViewPadding[1] = top;
        recyclerViewPadding[2] = right;
        recyclerViewPadding[3] = bottom;
    }

    public int getRecommendViewCount() {
        // pageAdapter exists only after initViews, so this needs the main constructor.
        return pageAdapter.getCount();
    }

    @Override
    public int getChildTop() {
        return getTop();
    }

    public boolean isViewTop() {
        // Example: with topSpace 100, a top of 80 or 100 counts as top, and 101 does not.
        return getTop() <= topSpace;
    }

    @Override
    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    @Override
    public int getTopSpace() {
        return topSpace;
    }

    public RecyclerView getParentRecycleView() {
        return mParentRecyclerView;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public IRecommendChildRecyclerViewContact getRecommendChildRecyclerView() {
        return oneRCView;
    }

    @Override
    public View getThisView() {
        return this;
    }

    public void setRecommendScrollListener(RecommendScrollListener scrollListener) {
        // Stored for later and passed to oneRCView if it already exists.
        recommendScrollListener = scrollListener;
        if (oneRCView != null) {
            oneRCView.setRecommendScrollListener(scrollListener);
        }
    }

    public RecommendScrollListener recommendScrollListener;

    @Override
    public void onScrollChanged(int scrollY) {

    }

    @Override
    public ViewParent getChildParent() {
        return getParent();
    }

    @Override
    public int getVerticalOffset() {
        int verticalOffset = 0;
        if (mCurrentView instanceof RecyclerView) {
            verticalOffset = ((RecyclerView) mCurrentView).computeVerticalScrollOffset();
        }
        return verticalOffset;
    }

    public void uploadClickMta(RecommendTab recommendTab, int position) {
        // The base version only clears the tab-click flag set in initSlidingTab.
        mIsTabClick = false;
    }

    public void onDeepDarkChange() {

    }

    public void sendRecommendWidgetExpo() {
        // Sends the collected exposure for the current bean, with an empty string and false as the
        // extra arguments.
        RecommendMtaUtils.sendRecommendWidgetExpo(getContext(),fromType,"",widgetExpoBean,false);
    }

    @Override
    public boolean hasRecommendData() {
        // Only the first page's data is considered.
        return oneRCView != null && oneRCView.hasRecommendData();
    }

    /**
     * 推荐 深色模式外部改变监听
     */
    public void onRecommendContentDeepDarkChanged(){
        // Refreshes only the interactive tab card; the layer card is refreshed by the dark-mode
        // observer.
        if (interactiveCardContainer != null) {
            interactiveCardContainer.refresh();
        }
    }

    /**
     * Builds the layer TN card from tnInfo's version code, zip URL and zip checksum. Its bridge
     * uses recommendCommonListener, so events raised by the layer come back into this layout. A
     * new FrameLayout is passed to the TN view as its parent. It returns null when tnInfo is
     * missing or creation throws.
     */
    public ITNCardContainer createLayerTnView(JSONObject jsonObjectParam) {
        try{
            JSONObject tnInfo = jsonObjectParam.optJSONObject("tnInfo");
            if ((tnInfo == null)) {
                return null;
            }
            String fullGroupVersionCode = tnInfo.optString("fullGroupVersionCode");
            TnFloorInfo floorInfo = new TnFloorInfo();
            floorInfo.fullGroupVersionCode = fullGroupVersionCode;
            floorInfo.zipCdnUrl = tnInfo.optString("zipCdnUrl");
            floorInfo.zipMd5 = tnInfo.optString("zipMd5");

            BridgeConfigBuilder bridgeConfigBuilder = new BridgeConfigBuilder();
            bridgeConfigBuilder.setCommonListener(recommendCommonListener);
            RecommendBridgeProcessor bridgeProcessor = new RecommendBridgeProcessor(bridgeConfigBuilder);

            ViewGroup viewGroup = new FrameLayout(getContext());
            ITNCardContainer tnView = new RecommendTnView().createTnView(getContext(), viewGroup,
                    pageContainer, new ITNDataOperator() {
                        @Override
                        public void dataChange(@NonNull JSONArray jsonArray) {
                        }
                    }, bridgeProcessor, floorInfo);

            return tnView;
        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }

        return null;
    }

    /**
     * Adds a callback that takes the page view and its vertical offset; the page-change wrapper
     * calls it right after a page is selected.
     */
    public static abstract class OnRecommendScrollListener extends RecyclerView.OnScrollListener {

        public void onScrollStateChanged(View parentView, int scrollState, int verticalOffset) {

        }
    }

    /**
     * 自定义监听，因多了一个参数
     */
    public interface OnRecommendChangeListener extends ViewPager.OnPageChangeListener {

        /**
         * Called together with the index overload, but only when the selected page implements
         * IRecommendChildRecyclerViewContact.
         */
        void onPageSelected(IRecommendChildRecyclerViewContact activity);

    }

    /**
     * Places the pager below the AppBarLayout and sizes it to the space left under it.
     */
    public class RecommendBehavior extends AppBarLayout.ScrollingViewBehavior {

        public RecommendBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecommendBehavior() {

        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            // Any AppBarLayout sibling is a dependency, so the pager is laid out again when the
            // tab container moves or resizes.
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            //CoordinatorLayout 严格比较每个子view的高度值必须完全填充父view高度。此处使用代码手动改造，兼容匹配父view高度
            final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ||
                childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                AppBarLayout header = findFirstDependency(parent.getDependencies(child));
                if (header != null) {
                    // A header that fits system windows passes that flag to the child, then asks
                    // for a new layout and returns true without measuring in this pass.
                    if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                        ViewCompat.setFitsSystemWindows(child, true);
                        if (ViewCompat.getFitsSystemWindows(child)) {
                            // If we changed the fitSystemWindow value, we need to ask for a layout again
                            child.requestLayout();
                            return true;
                        }
                    }
                    int parentHeightSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    int availableHeight = parentHeightSize;
                    // A zero spec size falls back to the parent's current height.
                    if (parentHeightSize == 0) {
                        availableHeight = parent.getHeight();
                    }
                    int height = availableHeight - header.getMeasuredHeight();
                    // The result is never smaller than the header's current height; for example, a
                    // 100 px space under a 150 px header gives 150.
                    if (height < header.getHeight()) {
                        height = header.getHeight();
                    }

                    final int childHeightMeasureSpec;
                    childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, childHeightMeasureSpec, heightUsed);
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first AppBarLayout in the dependency list, or null when there is none.
         */
        public AppBarLayout findFirstDependency(List<View> views) {
            for (int i = 0, z = views.size(); i < z; i++) {
                View view = views.get(i);
                if (view instanceof AppBarLayout) {
                    return (AppBarLayout) view;
                }
            }
            return null;
        }
    }

    /**
     * Adds a tab at index 1, right after the first page. If a tab with the same non-empty
     * packageId already exists, the pager jumps to it instead. For a new tab, colors come from
     * homeTabs, the tab list grows (for example [A, B, C] with D becomes [A, D, B, C]), and the
     * page is looked up in mCatchViews or created. The page is then inserted at 1 and selected.
     * Nothing happens while the tab list is empty.
     */
    public void insertChildView(RecommendTab recommendTab){
        try{
            if (mRecommendTabList == null || mRecommendTabList.isEmpty()) {
                return;
            }
            //先检查package_id
            if(!TextUtils.isEmpty(recommendTab.packageId)) {
                for (int i = 0; i < mRecommendTabList.size(); i++) {
                    RecommendTab tab = mRecommendTabList.get(i);
                    if (recommendTab.packageId.equals(tab.packageId)) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
            if(homeTabs != null){
                homeTabs.setRecommendTabColor(recommendTab);
                homeTabs.setRecommendTabDarkColor(recommendTab);
            }

            // Both lists are inserted at index 1, which is safe because the early return ensures
            // at least one tab, and the page list holds oneRCView.
            recommendTab.pos = 1;
            mRecommendTabList.add(1, recommendTab);
            // Unlike resetViewLayout, this key leaves out functionId, so it is tabId plus tabLink
            // only.
            String pageKey = String.valueOf(recommendTab.tabId);
            if (!TextUtils.isEmpty(recommendTab.tabLink)) {
                pageKey = pageKey + recommendTab.tabLink;
            }

            View rcView = mCatchViews.get(pageKey);
            // Only RecommendLiteChildRecyclerView and web pager pages are stored in the cache;
            // other page types are created again on the next insert.
            if (rcView == null || mChildViews.contains(rcView)) {
                rcView = createPageView(recommendTab);
                if (rcView instanceof RecommendLiteChildRecyclerView) {
                    createTabRecyclerView((RecommendLiteChildRecyclerView) rcView);
                    mCatchViews.put(pageKey, rcView);
                }else if (rcView instanceof RecommendWebViewPager) {
                    mCatchViews.put(pageKey, rcView);
                }
            }
            if (rcView instanceof IRecommendPageViewContact) {
                ((IRecommendPageViewContact) rcView).setRecommendTab(recommendTab);
            }
            if (rcView instanceof  RecommendLiteChildRecyclerView) {
                resetRecyclerView(rcView);
                initOtherRecyclerView((RecommendLiteChildRecyclerView) rcView);
                ((RecommendLiteChildRecyclerView) rcView).setExtentMap(extentMap);
            }
            // Only pages that implement IRecommendPageViewContact are added and selected.
            if (rcView instanceof IRecommendPageViewContact) {
                mChildViews.add(1, rcView);
                ((IRecommendPageViewContact) rcView).setRecommendConfig(recommendConfig);
                viewPagerNotify();
                //跳转到当前页面
                if(mViewPager.getCurrentItem() == 1){
                    ((IRecommendPageViewContact) rcView).onPageSelected();
                }else {
                    // If the pager is already at index 1, setCurrentItem would not fire
                    // onPageSelected, so the new page's onPageSelected is called directly instead.
                    mViewPager.setCurrentItem(1);
                }
            }

        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    public void setOnRecommendContentCallback(RecommendContentCallback contentCallback){
        // Only stored in the public contentCallback field.
        this.contentCallback = contentCallback;
    }

    public RecommendContentCallback contentCallback;
}
