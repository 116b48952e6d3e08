/*
 * Hosts a pull-to-refresh list of template-rendered feed cards in a staggered grid, plus a shared
 * footer, a full-page empty or error view and an optional skeleton placeholder. The presenter owns
 * the list data and paging, and calls back into this view (range notifications, onRequestEnd,
 * showError), sometimes off the main thread, so those callbacks re-post themselves through the
 * BaseActivity. Construction order matters: the presenter is created first, then the page
 * container that wraps it, then the exposure hook that needs that container. FeedAdapter reads the
 * presenter's show list on every count, type and bind call, and a scroll listener asks for the
 * next page near the end of the list.
 */
package com.weltetia.common.feedContainer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.jdcorelib.R;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.corepage.core.CorePageContainer;
import com.weltetia.common.corepage.core.ITnc;
import com.weltetia.common.corepage.core.ITncMta;
import com.weltetia.common.corepage.core.TncFactory;
import com.weltetia.common.corepage.core.TncMtaBean;
import com.weltetia.common.feedContainer.baseView.JDBaseFeedContainer;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.RecomDataUtil;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;
import com.weltetia.common.recommend.ui.RecommendEmptyView;
import com.weltetia.common.recommend.ui.RecommendFooterView;
import com.weltetia.common.recommend.util.RecommendMonitorLog;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.feed.FeedCardInfo;
import feedholder.CardDataOperator;
import feedholder.CardLoadCallback;
import feedholder.FeedCardViewHolder;
import feedholder.FeedEmptyViewHolder;
import feedholder.FeedFooterViewHolder;
import feedholder.FeedViewHolder;

public class JDFeedContainer extends JDBaseFeedContainer implements JDFeedContainerProtocol, IJDFeedView {
    /**
     * When true, getItemCount reserves one extra slot after the cards for footerView;
     * setRightResponseData turns it off.
     */
    private boolean showFeedFooter = true;

    /**
     * 是否打点
     */
    private boolean isPagePerMonitor= true;

    /**
     * 桥Callback
     */
    private OnBridgeCallback bridgeCallback;
    private JDFeedPageParam feedPageParam;
    /**
     * Created in setFeedViewAdapter; the notify paths and loadFeedData check it for null before
     * use.
     */
    private FeedAdapter feedAdapter;
    /**
     * Built once in initDependency; its show list is the single source for adapter counts, view
     * types and bound card data.
     */
    private JDFeedPresenter feedPresenter;
    private AddressController mtaPresenter;
    /**
     * Public and settable through the constructor; when still null at initPageContainer, it is
     * replaced there by a RecommendBridgeProcessor bound to this recycler view.
     */
    public IBridgeProcessor basicProcessor;
    /**
     * Created by TncFactory in initPageContainer and shared with every card holder, which creates
     * its card containers from it.
     */
    public ITnc pageContainer;
    public IBizBridgeProcessor bizProcessor;
    /**
     * One instance for the whole list; onCreateViewHolder detaches it from any previous parent
     * before wrapping it in a new holder.
     */
    private RecommendEmptyView fullEmptyView;
    /**
     * Also a single shared instance, reused as the last list item in every new footer holder.
     */
    public RecommendFooterView footerView;
    /**
     * Stays null unless initStateView builds it; onRequestEnd and showError hide it.
     */
    private View skeletonView;
    public OnScrollListenerCallBack scrollListenerCallBack;

    public JDFeedContainer(@NonNull Context context) {
        super(context);
    }

    public JDFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JDFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JDFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes a null processor, so initPageContainer falls back to building the default bridge
     * processor.
     */
    public JDFeedContainer(@NonNull Context context, JDFeedPageConfig feedPageConfig) {
        this(context, feedPageConfig, null);
    }

    public JDFeedContainer(@NonNull Context context, JDFeedPageConfig feedPageConfig, IBridgeProcessor processor) {
        super(context, feedPageConfig);
        // The presenter must exist before initPageContainer, which stores it in FeedListOperate
        // and hands it the created page container.
        initDependency();
        basicProcessor = processor;
        // A null load info from the config makes initPageContainer try the bundle id first, then
        // the remotely configured package.
        initPageContainer(feedPageConfig.getPageTnLoadInfo());
        // Must run after initPageContainer, since it registers a callback directly on
        // pageContainer.
        createMtaCallbackData();

        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Read into a local once so the null check and the call use the same listener
                    // even if the field is replaced meanwhile.
                    OnScrollListenerCallBack callBack = scrollListenerCallBack;
                    if (callBack != null) {
                        feedRecyclerView.computeVerticalScrollOffset();
                        getFirstVisibleItem();
                        callBack.onScrollIdle();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page once the last visible position is within the final five
                // adapter items; with 20 items (19 cards plus footer), reaching position 15
                // triggers it. Requiring more than one item keeps a list holding only the empty or
                // footer item from triggering loads. The check runs on every scroll callback, so
                // several calls can reach loadFeedData while the user stays in that window.
                if (getTotalItemCount() > 1 && getLastVisibleItem() >= (getTotalItemCount() - 5)) {
                    loadFeedData();
                }
            }
        });

        initStateView();
        // The switch result replaces the initial true and is pushed into the presenter so its
        // first network request follows the same setting.
        isPagePerMonitor = RecommendTestFeatures.featureEnable("V150320PerMonitor", true);
        if (feedPresenter != null) {
            feedPresenter.isFirstRequestNetPerMonitor = isPagePerMonitor;
        }
    }

    /**
     * Integer division drops a partial row and the +1 adds it back; with a 2340 px screen and 140
     * dp at density 3 (420 px), 2340 / 420 = 5, so 6 placeholders are built.
     */
    private int calculateOptimalItemCount(int screenHeight) {
        int estimatedItemHeight = DpiUtil.dip2px(getContext(), 140);
        return (screenHeight / estimatedItemHeight) + 1;
    }

    /**
     * Builds a vertical column of skeleton items sized to fill the screen, coloured for the
     * current UI mode.
     */
    private View createSkeletonView() {
        // 计算需要显示的skeleton条目数量
        int screenHeight = com.weltetia.sdk.utils.DPIUtil.getHeight();
        int skeletonCount = calculateOptimalItemCount(screenHeight);

        // 颜色值定义
        final String lightBgColor = "#FFFFFF";
        final String darkBgColor = "#1F1F1F";
        //加载骨架屏数据
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // 8 dp side padding and 44 dp top padding, converted to pixels for this context.
        linearLayout.setPadding(DpiUtil.dip2px(getContext(), 8), DpiUtil.dip2px(getContext(), 44), DpiUtil.dip2px(getContext(), 8), 0);

        // A UI mode value of 1 selects the dark drawable and colour; any other value uses the
        // light ones.
        boolean isDarkMode = DeepDarkChangeManager.getInstance().getUIMode() == 1;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < skeletonCount; i++) {
            View view = inflater.inflate(R.layout.jd_feed_skeleton_item, linearLayout, false);

            String backgroundColor;
            if (isDarkMode) {
                // 深色模式
                view.setBackgroundResource(R.drawable.jd_feed_skeleton_bg_dark);
                backgroundColor = darkBgColor;
            } else {
                // 浅色模式
                view.setBackgroundResource(R.drawable.jd_feed_skeleton_bg);
                backgroundColor = lightBgColor;
            }

            // 统一设置背景颜色
            view.setBackgroundColor(Color.parseColor(backgroundColor));
            linearLayout.setBackgroundColor(Color.parseColor(backgroundColor));

            linearLayout.addView(view);
        }

        return linearLayout;
    }

    /**
     * Resolves which page template to load, makes sure a bridge processor exists, and builds the
     * page container that binds the template runtime to this list and the presenter.
     */
    private void initPageContainer(TNLoadInfo loadInfo) {
        if (loadInfo == null) {
            // 优先按bundleId加载，不可用时使用配置下发的包信息
             loadInfo = TNLoadInfo.Companion.create()
                    .loadByBundleId(true)
                    .bundleId("taroNativeSpace@jdrecommend@recommend_jdur_page");;
            boolean degradeLoadPageTnByBundleId = RecommendUtils.degradeLoadPageTnByBundleId();
            // The configured package is used when the degrade switch is on or the bundle is not
            // available for the "recommend" module; otherwise the bundle id info stays.
            if (degradeLoadPageTnByBundleId || !TaroNative.INSTANCE.isTNAvailable("recommend", loadInfo, true)) {
                loadInfo = getTnLoadInfoByMobileConfig();
            }
        }
        // The default processor is wired to the current adapter, the recycler view and
        // bridgeCommonListener, so bridge events from the page reach bridgeCallback.
        if (getPageBridgeProcessor()== null){
            BridgeConfigBuilder builder = new BridgeConfigBuilder();
            builder.setAdapter(feedRecyclerView.getAdapter())
                    .setRecyclerView(feedRecyclerView);
            builder.setCommonListener(bridgeCommonListener);
            basicProcessor = new RecommendBridgeProcessor(builder);
        }
        // The context is cast to Activity, so this container must be created with an Activity
        // context or the cast throws. Module and page name fall back to "recommend" and
        // "jdCommonFeed" when the config gives none.
        TNPageContainerConfig.Builder pageConfigBuilder = TNPageContainerConfig.Companion
                .createBuilder((Activity) getContext())
                .attachLoadInfo(loadInfo)
                .attachProcessor(mFeedPageConfig.getTnModule() == null ? "recommend" : mFeedPageConfig.getTnModule(), basicProcessor)
                .attachModule(mFeedPageConfig.getTnModule() != null ? mFeedPageConfig.getTnModule() : "recommend")
                .attachPageName(mFeedPageConfig.getPageName() == null ? "jdCommonFeed" : mFeedPageConfig.getPageName());
        // getBizProcessor returns null here, so the extra processor is attached only when a
        // subclass supplies one with a non-empty name.
        bizProcessor = getBizProcessor();
        if (bizProcessor != null) {
            // 业务侧配置了bizProcessor却没有Processor的名字时，debug包直接crash
            if (!TextUtils.isEmpty(bizProcessor.getProcessorName())) {
                pageConfigBuilder.attachProcessor(bizProcessor.getProcessorName(), bizProcessor);
            } else {
                if (OKLog.D) {
                    throw new RuntimeException();
                }
            }
        }
        TNPageContainerConfig pageConfig = pageConfigBuilder.build();
        // FeedListOperate receives the presenter so the created container can operate on the same
        // data list the adapter reads.
        FeedListOperate listOperate = new FeedListOperate();
        listOperate.presenter = feedPresenter;
        this.pageContainer = TncFactory.createTnc(pageConfig, listOperate);
        this.feedPresenter.setPageContainer(pageContainer);

    }

    /**
     * Starts the next-page request, then shows the loading state on both shared state views; the
     * states change only once the adapter exists.
     */
    private void loadFeedData() {
        feedPresenter.loadFeedData();
        if (feedAdapter != null) {
            if (fullEmptyView != null) {
                fullEmptyView.setFooterState(RecommendEmptyView.STATE_LOADING);
            }
            if (footerView != null) {
                footerView.setFooterState(RecommendFooterView.STATE_LOADING);
            }
        }
    }

    /**
     * Scrolls to the top, resets the presenter data (clearAll is passed through) and requests
     * again; unlike the private overload it leaves the footer and empty-view states untouched.
     */
    public void loadFeedData(boolean clearAll) {
        scrollToTop();
        feedPresenter.resetData(clearAll);
        feedPresenter.loadFeedData();
    }

    /**
     * Idempotent: each object is created only when missing. The presenter starts on page 1, not
     * requesting, with an empty show list and a handler on the main looper.
     */
    public void initDependency() {
        if (feedPresenter == null) {
            JDFeedPresenter presenter = new JDFeedPresenter(this);
            presenter.pageNo = 1;
            presenter.requesting = new AtomicBoolean(false);
            presenter.showDataList = new ArrayList<>();
            presenter.isFirstRequestNetPerMonitor = true;
            presenter.isDestoryed = false;
            presenter.feedView = this;
            presenter.handler = new Handler(Looper.getMainLooper());
            feedPresenter = presenter;
        }
        if (mtaPresenter == null) {
            mtaPresenter = new AddressController();
        }
    }

    @Override
    public boolean isRetain() {
        return false;
    }

    /**
     * Applies the insert now when the adapter may be notified, otherwise posts it to the
     * BaseActivity; nothing is posted when the context is not a BaseActivity.
     */
    public void notifyItemRangeInserted(int start, int count) {
        if (canAdapterNotify()) {
            onRangeInserted(start, count);
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRangeInserted(start, count);
                    }
                });
            }
        }
    }

    @Override
    public void notifyItemRangeChanged(int start, int itemCount) {
        // Logs feedAdapter's count, so the adapter must have been set before the presenter reports
        // changes.
        RecommendMonitorLog.logI("feed", "notifyItemRangeChanged  Start: " + start + "  itemCount:" + itemCount + "--feedCount-" + feedAdapter.getItemCount());
        // Off the main thread the whole method is re-posted and run again from the start, so the
        // canAdapterNotify check below always happens on the main thread.
        if (RecommendUtils.isSubThread()) {
            RecommendMonitorLog.logI("feed", "子线程====》");
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRangeChanged(start, itemCount);
                    }
                });
            }
            return;
        }
        if (canAdapterNotify()) {
            onRangeChanged(start, itemCount);
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRangeChanged(start, itemCount);
                    }
                });
            }
        }
    }

    @Override
    public void notifyItemRangeRemoved(int start, int itemCount) {
        RecommendMonitorLog.logI("feed", "notifyItemRangeRemoved  Start: " + start + "  itemCount:" + itemCount + "--feedCount-" + feedAdapter.getItemCount());
        if (RecommendUtils.isSubThread()) {
            RecommendMonitorLog.logI("feed", "子线程====》");
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRangeRemoved(start, itemCount);
                    }
                });
            }
            return;
        }
        if (canAdapterNotify()) {
            onRangeRemoved(start, itemCount);
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRangeRemoved(start, itemCount);
                    }
                });
            }
        }
    }

    @Override
    public void onFirstRequestFinish() {
        if (feedAdapter != null) {
            feedAdapter.firstRequestFinished = true;
        }

    }

    /**
     * Called by the presenter after a refresh adds items. A start of 0 means the list was rebuilt
     * from the top, so the whole adapter is refreshed; for start 20 and count 10, only positions
     * 20 to 29 are announced as inserted.
     */
    @Override
    public void onRefreshListDataRangeInsert(String refreshTips, int start, int count) {
        RecommendMonitorLog.logI("feed", "onRefreshListDataRangeInsert====》start:" + start + "--count-:" + count + "--feedCount-" + feedAdapter.getItemCount());
        if (RecommendUtils.isSubThread()) {
            RecommendMonitorLog.logI("feed", "子线程====》");
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshListDataRangeInsert(refreshTips, start, count);
                    }
                });
            }
            return;
        }
        if (start == 0) {
            safeNotifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Rechecks canAdapterNotify because it can run later from a posted runnable, when the state
     * may have changed again.
     */
    public void onRangeInserted(int start, int count) {
        if (canAdapterNotify() && feedAdapter != null) {
            feedAdapter.notifyItemRangeInserted(start, count);
        }
    }

    private void onRangeChanged(int start, int count) {
        if (canAdapterNotify() && feedAdapter != null) {
            feedAdapter.notifyItemRangeChanged(start, count);
        }
    }

    private void onRangeRemoved(int start, int count) {
        if (canAdapterNotify() && feedAdapter != null) {
            feedAdapter.notifyItemRangeRemoved(start, count);
        }
    }

    /**
     * Only the "set_request_page" event is handled, passing its raw arguments to the presenter;
     * any other event name is ignored.
     */
    public void executePageJsEvent(WeakReference<Activity> activityWeakRef, String evenName, Object... args) {
        if ("set_request_page".equals(evenName)) {
            if (feedPresenter != null) {
                feedPresenter.setRequestPage(args);
            }
        }
    }

    @Override
    public String getActivityClassName() {
        // Returns an empty string rather than null when there is no context.
        if (getContext() == null) {
            return "";
        }
        return getContext().getClass().getName();
    }

    /**
     * Hook with no processor here; callers skip attaching a business processor when it returns
     * null.
     */
    public IBizBridgeProcessor getBizProcessor() {
        return null;
    }

    public JDFeedPageParam getFeedPageParam() {
        return feedPageParam;
    }

    public int getFirstVisibleItem() {
        // Only JDFeedRecyclerView knows its first visible item; any other recycler view type
        // yields -1.
        if (feedRecyclerView instanceof JDFeedRecyclerView) {
            return ((JDFeedRecyclerView) feedRecyclerView).getFirstVisibleItem();
        }
        return -1;
    }

    public int getLastVisibleItem() {
        RecyclerView.LayoutManager manager = feedRecyclerView.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            try {
                // Passing null lets the layout manager allocate one entry per span. Sorting puts
                // the largest last, so spans at [18, 17] give 18. An empty or failing lookup
                // returns -1, which the scroll listener's threshold check treats as not near the
                // end.
                int[] into = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
                Arrays.sort(into);
                return into[into.length - 1];
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public IBridgeProcessor getPageBridgeProcessor() {
        return basicProcessor;
    }

    public ITnc getPageContainer() {
        return pageContainer;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return feedRecyclerView;
    }

    public boolean hasFeed() {
        // True only when the presenter exists and holds at least one card.
        return feedPresenter != null && feedPresenter.getShowSize() > 0;
    }

    public boolean isErrorRange(int start, int count) {
        // A range is invalid when it is empty, starts below zero or runs past the adapter; with 10
        // items, start 8 and count 3 reaches 11 and is rejected, while start 7 and count 3 is
        // accepted.
        if (start < 0 || count < 1 || (start + count) > (feedRecyclerView.getAdapter().getItemCount())) {
            return true;
        }
        return false;
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String toast) {
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Only the presenter is torn down here; the base class handles its own cleanup first.
        if (feedPresenter != null) {
            feedPresenter.destroy();
        }
    }

    public void onDarkModeChanged() {
        if (pageContainer != null) {
            // Re-renders the already built page template so it picks up the new colour mode.
            pageContainer.refreshWithoutBuild();
        }

    }

    /**
     * Reads the card style returned by the first page request; a radius above zero, given in dp,
     * is converted to pixels and stored in the page config (8 dp at density 3 becomes 24 px),
     * where onBindViewHolder applies it to each card. Zero or negative values keep the current
     * radius.
     */
    @Override
    public void onFirstPageRequest(JDFeedPresenter.JDFeedFirstPageRecordData firstPageRecordData) {
        if (firstPageRecordData != null) {
            RecommendTsConfig config = firstPageRecordData.tsConfig;
            if (config != null) {
                RecommendTsConfig.FeedCardStyle cardStyleConfig = config.feedCardStyle;
                if (mFeedPageConfig != null && cardStyleConfig != null) {
                    if (cardStyleConfig.cardRadius > 0) {
                        mFeedPageConfig.setCardRadius(DpiUtil.dip2px(getContext(), cardStyleConfig.cardRadius));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the page template as its hide event.
        if (pageContainer != null) {
            pageContainer.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_HIDE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the page template as its show event.
        if (pageContainer != null) {
            pageContainer.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_SHOW);
        }
    }

    @Override
    public void onRefreshCallback() {
        // A pull-to-refresh from the base class runs the same full reload as refreshFeedData.
        super.onRefreshCallback();
        refreshFeedData();
    }

    /**
     * Same thread rule as the range methods: off the main thread the method is re-posted whole,
     * then the full data-set refresh runs now or is deferred until the adapter can be notified.
     */
    @Override
    public void onRefreshDataChange() {
        RecommendMonitorLog.logI("feed", "onRefreshDataChange====》");
        if (RecommendUtils.isSubThread()) {
            RecommendMonitorLog.logI("feed", "子线程====》");
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshDataChange();
                    }
                });
            }
            return;
        }
        if (canAdapterNotify()) {
            onDataSetChanged();
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestEnd() {
        // Ends both loading indicators once a request finishes: the skeleton, if built, is hidden
        // and the pull-to-refresh spinner stops.
        if (skeletonView != null) {
            skeletonView.setVisibility(View.GONE);
        }
        pullToRefreshView.onRefreshComplete();
    }

    public void refreshExposure() {
        // Only a CorePageContainer supports it; clearing the exposure state first lets the items
        // now on screen be reported again.
        if (pageContainer instanceof CorePageContainer) {
            ((CorePageContainer) pageContainer).clearAllExpoState();
            ((CorePageContainer) pageContainer).triggerExposure();
        }
    }

    /**
     * Shows the refresh indicator, returns to the top, clears the presenter data and loads page
     * data again, also setting both state views to loading.
     */
    public void refreshFeedData() {
        //刷新时 手动调用下拉刷新
        pullToRefreshView.setRefreshing(true);
        scrollToTop();
        feedPresenter.resetData();
        loadFeedData();
    }

    /**
     * Clears the data without requesting again; the caller decides when to load.
     */
    public void resetView(boolean clearAll) {
        feedPresenter.resetData(clearAll);
        scrollToTop();
    }

    public void scrollToPosition(int pos) {
        // An offset of 0 puts the item's top at the list's top edge; with any other layout manager
        // the call does nothing.
        if (feedRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) (feedRecyclerView.getLayoutManager())).scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void scrollToTop() {
        if (feedRecyclerView != null) {
            feedRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setFeedPageConfig(JDFeedPageConfig feedPageConfig) {
        super.setFeedPageConfig(feedPageConfig);
        if (feedPageConfig != null) {
            // Container spacing becomes left, top and right padding on the list; the bottom
            // padding is always 0.
            feedRecyclerView.setPadding(feedPageConfig.getContainerLRSpace(), feedPageConfig.getContainerTopSpace(),
                    feedPageConfig.getContainerLRSpace(), 0);
        }
    }

    public void setFeedPageParam(JDFeedPageParam feedPageParam) {
        this.feedPageParam = feedPageParam;
        // The presenter needs the page parameters before requesting; getMtaPresenter only makes
        // sure the helper exists, and its return value is unused.
        feedPresenter.setPageParamData(feedPageParam);
        getMtaPresenter();
    }

    @Override
    public void setFeedViewAdapter() {
        // Each call creates a fresh adapter, so its firstRequestFinished and pageMonitorReported
        // flags start false again.
        feedAdapter = new FeedAdapter();
        feedAdapter.bridgeProcessor = basicProcessor;
        feedRecyclerView.setAdapter(feedAdapter);
    }

    public void setOnBridgeCallBack(OnBridgeCallback bridgeCallback) {
        this.bridgeCallback = bridgeCallback;
    }

    public void setOnJdFeedRequestCallBack(JDFeedPresenter.OnJdFeedRequestCallBack onJdRequestCallBack) {
        feedPresenter.setJdFeedRequestCallBack(onJdRequestCallBack);
    }

    public void setOnScrollListenerCallBack(OnScrollListenerCallBack onScrollListenerCallBack) {
        this.scrollListenerCallBack = onScrollListenerCallBack;
    }

    public void setRightResponseData(JDJSONObject response) {
        // Turns off the footer slot before handing the response to the presenter, so the list ends
        // at the last card, or shows only the empty item when there are none.
        showFeedFooter = false;
        if (feedPresenter != null) {
            feedPresenter.onRightResponseData(response);
        }
    }

    @Override
    public void showError() {
        // The full refresh runs only when no cards exist, so the single empty item is rebound and
        // shows the error state; with cards present, only the footer reports the error.
        if (feedPresenter.getShowSize() == 0) {
            if (fullEmptyView != null) {
                fullEmptyView.setFooterState(RecommendEmptyView.STATE_ERROR);
            }
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        }
        if (footerView != null) {
            //复用footerView
            footerView.setFooterState(RecommendFooterView.STATE_ERROR);
        }
        if (skeletonView != null) {
            skeletonView.setVisibility(View.GONE);
        }


    }

    /**
     * Lays out positions 0 to n-1 as the presenter's cards, then one footer when enabled; with no
     * cards the single item is the empty view. View types are each card's tnId, apart from the
     * three reserved values below.
     */
    public final class FeedAdapter extends RecyclerView.Adapter {

        /**
         * Reserved types 1 to 3 are checked in onCreateViewHolder before any card type, so a card
         * tnId equal to one of them would get that special holder instead of a card.
         */
        public final int TYPE_FOOTER = 1;
        public final int TYPE_EMPTY = 2;
        public final int TYPE_BLANK = 3;
        public IBridgeProcessor bridgeProcessor;

        /**
         * 第一次请求数据后
         */
        public boolean firstRequestFinished = false;

        /**
         * 页面打点上报
         */
        public boolean pageMonitorReported = false;

        public FeedAdapter() {

        }

        @Override
        public int getItemViewType(int position) {
            // With no cards every position is the empty item; with the footer on the count is 0 +
            // 1 = 1, so exactly one empty item is shown.
            if (feedPresenter.getShowSize() == 0) {
                return TYPE_EMPTY;
            }
            // Positions at or past the card count are the footer; with 10 cards, position 10 is
            // the footer.
            if (position >= feedPresenter.getShowSize()) {
                return TYPE_FOOTER;
            }
            int vType = TYPE_BLANK;
            // Data that is missing or not a FeedCardInfo falls back to the blank type, which is
            // bound to an empty plain view.
            Object itemData = RecomDataUtil.getItemData(feedPresenter.getShowDataList(), position);
            FeedCardInfo info = itemData instanceof FeedCardInfo ? (FeedCardInfo) itemData : null;
            if (info != null) {
                vType = info.tnId;
            }
            return vType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                // A View may have only one parent, so the shared empty view is removed from its
                // old holder's parent before being wrapped again.
                if ((fullEmptyView.getParent()) instanceof ViewGroup) {
                    ((ViewGroup) (fullEmptyView.getParent())).removeView(fullEmptyView);
                }
                return new FeedEmptyViewHolder(fullEmptyView);
            }
            if (viewType == TYPE_FOOTER) {
                if ((footerView.getParent()) instanceof ViewGroup) {
                    ((ViewGroup) (footerView.getParent())).removeView(footerView);
                }
                return new FeedFooterViewHolder(footerView);
            }
            if (viewType == TYPE_BLANK) {
                return new FeedFooterViewHolder(new View(getContext()));
            }
            // Card holders get a JDFeedViewGroup whose contentLayout receives the card's root
            // view, plus the shared page container and any business processor.
            JDFeedViewGroup viewGroup = new JDFeedViewGroup(getContext());
            viewGroup.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            IBizBridgeProcessor cardBizProcessor = getBizProcessor();
            FeedCardViewHolder holder = new FeedCardViewHolder(viewGroup);
            holder.feedViewGroup = viewGroup;
            holder.cardParent = viewGroup.contentLayout;
            holder.pageContainer = pageContainer;
            holder.bizProcessor = cardBizProcessor;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // Empty, footer and blank holders need no binding here; only card holders are bound to
            // data.
            FeedViewHolder feedHolder = (FeedViewHolder) holder;
            if (feedHolder instanceof FeedCardViewHolder) {
                FeedCardViewHolder cardHolder = (FeedCardViewHolder) feedHolder;
                Object itemData = RecomDataUtil.getItemData(feedPresenter.getShowDataList(), position);
                FeedCardInfo info = itemData instanceof FeedCardInfo ? (FeedCardInfo) itemData : null;
                JDFeedPageConfig config = mFeedPageConfig;
                // The card info is stored even when null, so the holder never keeps data from its
                // previous position.
                cardHolder.feedCardInfo = info;
                if (info == null) {
                    return;
                }
                TnFloorInfo floorInfo = info.floorInfo;
                ViewGroup cardParent = cardHolder.cardParent;
                ITNPageContainer cardPageContainer = cardHolder.pageContainer;
                if (floorInfo != null && cardPageContainer != null) {
                    ITNCardContainer cardContainer = cardHolder.cardContainer;
                    String fullGroupVersionCode = floorInfo.fullGroupVersionCode;
                    // 已有卡片且模板匹配时复用，否则重新创建卡片容器
                    boolean reuseCard = cardContainer != null
                            && (!RecommendUtils.enableCreateNewTNCardWhenTemplateNotMatch()
                            || fullGroupVersionCode == null
                            || cardContainer.checkTemplateMatch(fullGroupVersionCode));
                    if (!reuseCard) {
                        cardParent.removeAllViews();
                        // Cards without their own system code use the default dynamic recommend
                        // code.
                        String systemCode = TextUtils.isEmpty(info.systemCode)
                                ? RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE : info.systemCode;
                        // A non-BaseActivity context yields a null activity for the weak reference
                        // and lifecycle owner.
                        BaseActivity activity = cardHolder.itemView.getContext() instanceof BaseActivity
                                ? (BaseActivity) cardHolder.itemView.getContext() : null;
                        TNContainerConfig.Builder builder = TNContainerConfig.Companion
                                .createBuilderV2(systemCode, cardParent, new WeakReference<>(activity))
                                .lifecycleOwner(activity)
                                .scene(TNContainerConfig.Scene.REUSE)
                                .baseSize(375.0F)
                                .loadInfo(TNLoadInfo.Companion.create()
                                        .templateId(floorInfo.fullGroupVersionCode)
                                        .fileMd5(floorInfo.zipMd5)
                                        .fileUrl(floorInfo.zipCdnUrl));
                        // This cast requires the item's context to implement IMyActivity,
                        // otherwise it throws.
                        IMyActivity myActivity = (IMyActivity) cardHolder.itemView.getContext();
                        // The bridge context is shared by the holder and its processor, so the
                        // card info stored on each bind reaches the handlers.
                        CardBridgeProcessor.BridgeContext bridgeContext = new CardBridgeProcessor.BridgeContext();
                        bridgeContext.activity = myActivity;
                        cardHolder.bridgeContext = bridgeContext;
                        CardBridgeProcessor cardProcessor = new CardBridgeProcessor();
                        cardProcessor.handlers = new HashMap<>();
                        cardProcessor.bridgeContext = bridgeContext;
                        // Handlers are looked up by bridge method name when the card template
                        // calls into native code.
                        cardProcessor.handlers.put("jdur_networkCommonParams", new NetworkParamsHandler(cardProcessor, 0));
                        cardProcessor.handlers.put("mtaExpoJson", new MtaExpoHandler(cardProcessor, 0));
                        TNContainerConfig.Builder cardBuilder = builder.bridgeProcessor(systemCode, cardProcessor)
                                .dataOperator(new CardDataOperator(cardHolder))
                                .useBlockLoad(true)
                                .useDataWrapperMode(true)
                                .useNewArch(true);
                        IBizBridgeProcessor cardBizProcessor = cardHolder.bizProcessor;
                        if (cardBizProcessor != null) {
                            if (!TextUtils.isEmpty(cardBizProcessor.getProcessorName())) {
                                cardBuilder.bridgeProcessor(cardBizProcessor.getProcessorName(), cardBizProcessor);
                            } else if (OKLog.D) {
                                throw new RuntimeException("getProcessorName is Empty");
                            }
                        }
                        // The new container is kept on the holder, so later binds of the same
                        // template skip this setup.
                        cardHolder.cardContainer = cardPageContainer.createCardContainer(cardBuilder.build());
                    }
                }
                if (cardHolder.cardContainer != null) {
                    Context context = cardHolder.itemView.getContext();
                    int appWidth;
                    // 卡片没有设置样式，始终使用配置的条目宽度
                    if ("1".equals(null)) {
                        appWidth = com.weltetia.sdk.utils.DPIUtil.getAppWidth((Activity) context);
                    } else {
                        // Card width in pixels comes from the page config for this context.
                        appWidth = config.getItemWidth(context);
                    }
                    try {
                        // The template expects dp, so the pixel width is converted first; 540 px
                        // at density 3 is written as 180.
                        info.cardJson.put("width", DpiUtil.px2dip(context, appWidth));
                    } catch (Exception e) {
                        // 宽度写入失败时沿用原数据
                    }
                    TNDataWrapper dataWrapper = info.tnData;
                    // The wrapper is built on the first bind and updated in place afterwards, so
                    // the card info keeps a single wrapper object across binds.
                    if (dataWrapper == null) {
                        info.tnData = TNDataUtils.Companion.generateDataWrapper(info.cardJson.toString());
                    } else {
                        dataWrapper.updateData(info.cardJson.toString());
                    }
                    cardHolder.cardContainer.setBaseSize(config.getBaseSize(context));
                    cardHolder.cardContainer.setContainerWidth(appWidth);
                    // Refreshed on every bind because a recycled holder may now show a different
                    // card.
                    cardHolder.bridgeContext.cardInfo = cardHolder.feedCardInfo;
                    cardHolder.cardContainer.loadData(info.tnData, new CardLoadCallback());
                    View rootView = cardHolder.cardContainer.getRootView();
                    // The root view is inserted at index 0 only when detached, so rebinding a
                    // reused container does not add it twice.
                    if (rootView.getParent() == null) {
                        cardParent.addView(rootView, 0);
                    }
                    int cardRadius = config.getCardRadius();
                    JDFeedViewGroup feedViewGroup = cardHolder.feedViewGroup;
                    // A radius of zero or less leaves the card view's current radius unchanged.
                    if (cardRadius > 0) {
                        feedViewGroup.cardView.setRadius(config.getCardRadius());
                    }
                    if (cardHolder.feedCardInfo != null && "1".equals(null)) {
                        if (cardHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            feedViewGroup.cardView.setRadius(0.0F);
                            ((ViewGroup.MarginLayoutParams) cardHolder.itemView.getLayoutParams())
                                    .setMargins(-config.getContainerLRSpace(), 0, -config.getContainerLRSpace(), 0);
                        }
                    } else {
                        // Item spacing from the page config becomes padding on the item view.
                        cardHolder.itemView.setPadding(config.getItemLRSpace(), config.getItemTopSpace(),
                                config.getItemLRSpace(), config.getItemBottomSpace());
                    }
                }
            }

        }


        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Sets full-span layout, then fires the one-time page report; any exception is caught
            // and reported so an attach never crashes the list.
            FeedViewHolder holder = (FeedViewHolder) viewHolder;
            try {
                super.onViewAttachedToWindow(holder);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // Footer and empty holders span every column of the staggered grid instead of
                // sitting in one column.
                if ((holder.feedCardInfo != null && "1".equals(null)
                        || holder instanceof FeedFooterViewHolder || holder instanceof FeedEmptyViewHolder)) {
                    if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                    }
                }

                // Reports once per adapter: the monitor switch must be on, the first request
                // finished, and the item at position 0 just attached; the flag is set before
                // posting so later attaches skip it.
                if (isPagePerMonitor && !pageMonitorReported && firstRequestFinished && holder.getBindingAdapterPosition() == 0) {
                    pageMonitorReported = true;
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).post(new InteractionModule(this));
                    }
                }
            } catch (Exception e) {
                //处理异常,避免发生crash
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }

        @Override
        public int getItemCount() {
            // With the footer on, 10 cards give 11 items and no cards give 1 (the empty view);
            // with it off, no cards still give 1 and 10 cards give 10.
            if (showFeedFooter) {
                return feedPresenter.getShowSize() + 1;
            }
            if (feedPresenter.getShowSize() == 0) {
                return 1;
            }
            return feedPresenter.getShowSize();
        }
    }

    /**
     * Builds load info from the remotely configured package JSON (keys templateId, url and md5)
     * when present, otherwise from the built-in package constants.
     */
    private TNLoadInfo getTnLoadInfoByMobileConfig() {
        TNLoadInfo loadInfo;
        if (!TextUtils.isEmpty(RecommendTestFeatures.getPageContainerTnInfo())) {
            //使用配置下发的包信息
            JDJSONObject object = JDJSON.parseObject(RecommendTestFeatures.getPageContainerTnInfo());
            loadInfo = TNLoadInfo.Companion.create()
                    .templateId(object.optString("templateId"))
                    .fileUrl(object.optString("url"))
                    .fileMd5(object.optString("md5"));

        } else {
            //version 15.8.0
            loadInfo = TNLoadInfo.Companion.create()
                    .templateId("taroNativeSpace@jdrecommend@recommend_jdur_page@15.8.0")
                    .fileMd5("13e4b87199ed36aa25c51b1307816aba")
                    .fileUrl("https://storage.example/mpaas2-public/product/103369172/recommend_page/taroNative-recommend_page-20251011205359508.zip");
        }
        return loadInfo;

    }

    private int getTotalItemCount() {
        // Returns 0 before the adapter exists, so the scroll threshold check fails.
        return feedAdapter != null ? feedAdapter.getItemCount() : 0;
    }

    /**
     * Creates the helper lazily when initDependency has not run yet.
     */
    private AddressController getMtaPresenter() {
        if (mtaPresenter == null) {
            mtaPresenter = new AddressController();
        }
        return mtaPresenter;
    }

    /**
     * 客户端处理mta事件
     */
    private void createMtaCallbackData() {
        // Registers the exposure-data callback on the page container, which must already exist; a
        // failing list lookup is reported to monitoring instead of thrown.
        pageContainer.setNeedITncMta(new ITncMta() {

            @Override
            public TncMtaBean getTncMtaBean(int pos, View view) {
                try {
                    Object itemData = RecomDataUtil.getItemData(feedPresenter.getShowDataList(), pos);
                    if (itemData instanceof FeedCardInfo) {
                        return null;
                    }
                } catch (Exception e) {
                    RecommendClientMonitoring.catchExceptionReport(e);
                }
                return null;
            }
        });
    }

    /**
     * 初始化骨架屏和空页面视图
     */
    private void initStateView() {
        // The skeleton is built only when the feature switch is on and the page config marks
        // skeleton as "1"; index 0 places it beneath children added later.
        if (RecommendTestFeatures.RecommendFeatureSwitchRead("V15290FeedSkeleton")
                && mFeedPageConfig != null && mFeedPageConfig.skeleton != null &&
                TextUtils.equals("1", mFeedPageConfig.getSkeleton())) {
            skeletonView = createSkeletonView();
            this.addView(skeletonView, 0);
        }
        //空页面事件
        fullEmptyView = new RecommendEmptyView(getContext());
        fullEmptyView.setFooterState(RecommendEmptyView.STATE_LOADING);
        // Retry from the empty view uses the private loader, so both state views switch back to
        // loading.
        fullEmptyView.setRetryListener(new RecommendEmptyView.RetryListener() {
            @Override
            public void emptyRetry() {
                loadFeedData();
            }
        });
        //统一复用点击事件
        footerView = new RecommendFooterView(getContext());
        footerView.setOnErrorLayoutClickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the click tracker record the tap before the next page is requested.
                EventCollector.onViewPreClickedStatic(v);
                loadFeedData();
            }
        });
    }

    public interface OnBridgeCallback {
        void onBridgeEvent();
    }

    public interface OnScrollListenerCallBack {
        void onScrollIdle();
    }


    /**
     * Initialised with the field, which runs before the constructor body, so it exists when
     * initPageContainer hands it to the default bridge processor. Events without a type are
     * ignored.
     */
    private final CommonListener bridgeCommonListener = new CommonListener() {
        @Override
        public void onResult(RecommendEvent recommendEvent) {
            if (recommendEvent != null && recommendEvent.getType() != null) {
                RecommendMonitorLog.logI("feed", "bridgeCommonListener -- onResult, " + recommendEvent.getType());
                RecommendMonitorLog.logI("feed", "bridgeCommonListener -- onResult, " + recommendEvent.param);
                if (bridgeCallback != null) {
                    bridgeCallback.onBridgeEvent();

                }
            }
        }

        @Override
        public Object onResultWithValue(RecommendEvent recommendEvent) {
            // No value is returned for any event.
            return null;
        }
    };
}
