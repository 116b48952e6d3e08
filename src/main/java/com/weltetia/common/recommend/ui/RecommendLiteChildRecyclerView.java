/*
 * A product feed shown as a vertical staggered grid inside a parent RecyclerView. It owns a
 * RecommendProductManager whose anonymous subclass turns load, insert, remove and error callbacks
 * into adapter notifications on this list, and a RecommendAdapter that lays out product cards,
 * extension cards, one trailing footer row and an empty view. Loading starts in onPageSelected,
 * which installs the layout manager and adapter on first use. It continues through preloading
 * while scrolling and auto load when scrolling stops, and recommendLoading, canPreLoadNext and
 * isDestroy hold back repeated or stale requests. Exposure tracking, widget exposure timing, a
 * template page container driven through named JS methods, and a countdown that refreshes
 * on-screen items all follow the host's onResume, onPause, onSelectBefore and onDestroy calls, and
 * a fling that stops at this list's top passes its remaining distance to the parent list.
 */
package com.weltetia.common.recommend.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.cleanmvp.common.BaseEvent;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.corepage.core.ITnc;
import com.weltetia.common.corepage.core.TncFactory;
import com.weltetia.common.frame.IDestroyListener;
import com.weltetia.common.newRecommend.ExposureRvUtilCallBack;
import com.weltetia.common.newRecommend.scroll.IScrollDispatchChild;
import com.weltetia.common.newRecommend.ui.IRecommendChildRecyclerViewContact;
import com.weltetia.common.newRecommend.ui.IRecommendConfigContact;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendAnimator;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendExpoCountDownUtil;
import com.weltetia.common.recommend.RecommendExpoHelper;
import com.weltetia.common.recommend.RecommendExpoUtil;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewConfig;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.countdown.CountdownManager;
import com.weltetia.common.recommend.entity.ExpoData;
import com.weltetia.common.recommend.entity.FloatingTierMap;
import com.weltetia.common.recommend.entity.HookMap;
import com.weltetia.common.recommend.entity.RecomPerformanceData;
import com.weltetia.common.recommend.entity.RecommendData;
import com.weltetia.common.recommend.entity.RecommendHeaderData;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendOtherData;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.entity.RecommendTipsEvent;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.RecommendWidgetExpoBean;
import com.weltetia.common.recommend.forlist.RecommendProductManager;
import com.weltetia.common.recommend.forlist.RecommendRenderTimeMta;
import com.weltetia.common.recommend.forlist.RecommendTnTemplateViewHolder;
import com.weltetia.common.recommend.forlist.RecommendUtil;
import com.weltetia.common.recommend.forlist.RecommendViewHolder;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;
import com.weltetia.common.recommend.tnc.recommend.RecommendListOperate;
import com.weltetia.common.recommend.ui.countdown.ExpoCountDownUtil;
import com.weltetia.common.recommend.ui.product.RecommendConstants;
import com.weltetia.common.recommend.util.RecommendMonitorLog;
import com.weltetia.common.recommend.util.RecommendSysMtaUti;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.construct.ConstructFactory;
import com.weltetia.construct.ExtensionAdapter;
import com.weltetia.construct.ExtensionAdapterHelper;
import com.weltetia.construct.ExtensionBaseView;
import com.weltetia.construct.ExtensionModel;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.jdsdk.utils.NetUtils;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.talritia.util.OnTalriTiaChangeListener;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.oklog.OKLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RecommendLiteChildRecyclerView extends RecommendFoldView implements IRecommendChildRecyclerViewContact, IDestroyListener, OnTalriTiaChangeListener, IScrollDispatchChild {
    /**
     * Default value of currentPlan; setRecommendShowType hands it to the manager as the home page
     * test plan on every onPageSelected, and setCurrentPlan does not change it.
     */
    public static final String HOME_PAGE_TEST_PLAN_B = "B";

    /**
     * Result callbacks for a page request. The manager subclass in this class calls only the
     * three-argument onSuccess from onRequestSuccess and passes the error code to onFailed from
     * onRequestFail.
     */
    public interface OnNewRequestResultListener {
        void onSuccess(int numItems, RecommendHomeTabs mRecommendTabs, RecommendHeaderData mRecommendHeaderData);

        void onSuccess(int numItems, RecommendHomeTabs mRecommendTabs, RecommendHeaderData mRecommendHeaderData, RecommendOtherData mRecommendOtherData, RecommendTsConfig recommendTsConfig);

        void onFailed(int errorCode);
    }

    /**
     * When set and there are no items, the adapter reports TYPE_EMPTY for a position and
     * notifyEmptyViewState updates the empty view; setShowEmptyView is the only writer in this
     * class.
     */
    public AtomicBoolean isShowEmptyView = new AtomicBoolean(false);
    private String REQUEST_MAT_EXT_MSG = "matExtMsg";

    public interface OnDeepDarkChangeListener {
        void onDeepDarkChange();
    }

    /**
     * Holds one pending alignment position in a staggered grid. Once the user scrolls up to it, it
     * measures the height gap between the two items just above it and asks the product manager for
     * a filler item of that height.
     */
    public static class CheckFillBlankOffHeight {
        private int alignItemPosition;

        /**
         * Compares the decorated bottoms of the items at alignItemPosition - 1 and
         * alignItemPosition - 2. It returns 0 when either of them is not laid out, and -1 when the
         * layout manager is not staggered or an exception is caught. Example: bottoms of 1200 and
         * 1080 px give a difference of 120.
         */
        public int getColumnHeightDiff(RecyclerView recyclerView, int alignItemPosition) {
            try {
                StaggeredGridLayoutManager layoutManager = null;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager != null) {
                    View firstColumnView = layoutManager.findViewByPosition(alignItemPosition - 1);
                    View secondColumnView = layoutManager.findViewByPosition(alignItemPosition - 2);
                    if (firstColumnView == null || secondColumnView == null) {
                        return 0;
                    }
                    int firstColumnBottom = layoutManager.getDecoratedBottom(firstColumnView);
                    int secondColumnBottom = layoutManager.getDecoratedBottom(secondColumnView);
                    int diff = Math.abs(firstColumnBottom - secondColumnBottom);
                    return diff;
                }
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
            return -1;
        }

        /**
         * True while an alignment position above zero is pending; setLastVisibleItem sets it to -1
         * as soon as it acts, after which this returns false.
         */
        public boolean needInsertPackage() {
            return alignItemPosition > 0;
        }

        public void setAlignItemPosition(int alignItemPosition) {
            this.alignItemPosition = alignItemPosition;
        }

        /**
         * Acts once the last visible position reaches alignItemPosition - 1. alignItemPosition is
         * cleared to -1 before measuring, so the check runs only once, even when the gap is too
         * small or measuring fails. Example: alignment 10 acts at last visible 9, measures
         * positions 9 and 8, and adds a filler at 10 only if the gap is at least
         * DP_RECOMMEND_FILL_HEIGHT.
         */
        public void setLastVisibleItem(int lastVisibleItem, RecyclerView recyclerView, RecommendProductManager recommendProductManager) {
            try {
                if (alignItemPosition > 0 && lastVisibleItem >= (alignItemPosition - 1)) {
                    int originAlignItemPosition = alignItemPosition;
                    alignItemPosition = -1;
                    int diff = getColumnHeightDiff(recyclerView, originAlignItemPosition);
                    if (diff >= RecommendConstants.DP_RECOMMEND_FILL_HEIGHT) {
                        recommendProductManager.addFillBlankItem(originAlignItemPosition, diff);
                    }
                }
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }
    }

    public interface onRecommendItemCompleteExpoCallback {
        void completeExpo();
    }

    public interface onRecommendContentListener {
        void onRecommendTips(RecommendProduct mRecommendProduct);
    }

    /**
     * Adapter over RecommendUtil's item list plus one trailing footer row. Types 0 and 1 are kept
     * for the footer and the empty view, extension types go to ExtensionAdapter, and product types
     * are recognized, created and bound by RecommendUtil, which receives TYPE_NUM with every call.
     */
    public class RecommendAdapter extends ExtensionAdapter {
        public static final int TYPE_EMPTY = 1;
        public static final int TYPE_RECOMMEND_FOOTER = 0;
        public static final int PARENT_TYPE_NUM = 2;
        public BaseActivity activity;
        protected RecommendUtil recommendUtil;
        /**
         * Set once in the two-argument constructor from getTypeNum, so an override of getTypeNum
         * changes the value passed on every type check; the no-argument constructor leaves it 0
         * and recommendUtil null.
         */
        public int TYPE_NUM;

        public RecommendAdapter() {
        }

        public RecommendAdapter(BaseActivity context, RecommendUtil recommendUtil) {
            activity = context;
            this.recommendUtil = recommendUtil;
            // Extension cards are resolved from the "recommend" construct space.
            setConstructSpace(ConstructFactory.getSpace("recommend"));
            TYPE_NUM = getTypeNum();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            try {
                if (isExtensionType(viewType)) {
                    holder = super.onCreateViewHolder(parent, viewType);
                } else if (recommendUtil.isNewRecommendItemType(viewType, TYPE_NUM)) {
                    holder = recommendUtil.onCreateNewRecommedViewHolder(activity, viewType, TYPE_NUM, RecommendLiteChildRecyclerView.this.pageContainer);
                } else if (viewType == TYPE_RECOMMEND_FOOTER) {
                    holder = recommendUtil.onCreateRecommedFooterViewHolder(parent, RecommendLiteChildRecyclerView.this.delayCreateFooter());
                    // The footer is told which page it belongs to so it can style itself by
                    // fromType.
                    if (holder.itemView instanceof RecommendFooterView) {
                        ((RecommendFooterView) holder.itemView).setPageFrom(RecommendLiteChildRecyclerView.this.fromType);
                    }
                } else if (viewType == TYPE_EMPTY) {
                    // The empty view is built only once per list and kept in mRecommendEmptyView,
                    // so every later TYPE_EMPTY holder wraps that same view instance. Its retry
                    // action sets the loading state and requests data again.
                    if (mRecommendEmptyView == null) {
                        mRecommendEmptyView = new RecommendEmptyView(RecommendLiteChildRecyclerView.this.getContext());
                        // For fromType 64 the empty view shows the no-service-in-area message and
                        // the change-address hint, both read from string resources.
                        if (RecommendLiteChildRecyclerView.this.fromType == 64) {
                            mRecommendEmptyView.setEmptyShowTip(RecommendUtils.getStringFromRes(RecommendLiteChildRecyclerView.this.getContext(), R.string
                                            .jdur_recommend_no_service_in_area),
                                    RecommendUtils.getStringFromRes(RecommendLiteChildRecyclerView.this.getContext(), R.string.jdur_recommend_try_change_address));
                        }
                        mRecommendEmptyView.setFooterState(RecommendEmptyView.STATE_LOADING);
                        mRecommendEmptyView.setRetryListener(new RecommendEmptyView.RetryListener() {

                            @Override
                            public void emptyRetry() {
                                setEmptyViewState(RecommendEmptyView.STATE_LOADING);
                                loadRecommendData();
                            }
                        });
                    }
                    holder = new SimpleViewHolder(mRecommendEmptyView);
                } else {
                    TextView textView = new TextView(activity);
                    textView.setTextSize(1.0F);
                    holder = new SimpleViewHolder(textView);
                }
            } catch (Exception e) {
                JdCrashReport.postCaughtException(e, RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE);
            }
            return holder;
        }

        public int getTypeNum() {
            return PARENT_TYPE_NUM;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (!(holder instanceof RecommendViewHolder) && !(holder instanceof ExtensionAdapterHelper.BaseExtendViewHolder)) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
            controlFullSpan(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder == null) {
                return;
            }
            RecommendItem item = null;
            try {
                item = getRecommendItem(getDataCorrectPosition(position));
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
            int type = getItemViewType(position);
            try {
                if (isExtensionType(type)) {
                    changeItemViewPadding(holder, true, item);
                    if (holder instanceof ExtensionAdapterHelper.BaseExtendViewHolder) {
                        ExtensionBaseView extensionBaseView = ((ExtensionAdapterHelper.BaseExtendViewHolder) holder).extendBase;
                        if (extensionBaseView != null) {
                            // Extension views are told the width of one cell in a row of two,
                            // computed from the current RecommendConfig.
                            extensionBaseView.viewWidth = RecommendViewUtil.getLineTwoItemWidth(RecommendLiteChildRecyclerView.this.getContext(), RecommendLiteChildRecyclerView.this.mRecommendConfig);
                        }
                    }
                    super.onBindViewHolder(holder, position);
                } else if (recommendUtil.isNewRecommendItemType(type, TYPE_NUM)) {
                    if (item != null) {
                        RecommendSysMtaUti.sendCardRenderSysMta(activity, item, RecommendLiteChildRecyclerView.this.fromType);
                    }
                    changeItemViewPadding(holder, false, item);
                    recommendUtil.onBindNewRecommendViewHolder(holder, getDataCorrectPosition(position), activity, payloads);
                    dealItemData(item);
                }
                // Called for every row after its type-specific binding; the method in this class
                // is an empty hook.
                callAfterBinder(holder, getDataCorrectPosition(position));
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }

        /**
         * Starts the periodic refresh timer for a product whose idxGoods is "1" and whose tsConfig
         * has idxGoodsRefresh "1". The CountdownManager is created only when the
         * V150330IdsCountDown switch is on and none exists yet; with the switch off, a manager
         * that already exists is still started. isTimerStarted stops a second bind from restarting
         * a running timer.
         */
        private void dealItemData(RecommendItem item) {
            // Start the countdown for products that need periodic refresh
            if (item != null) {
                try {
                    if (item.product != null) {
                        if (TextUtils.equals("1", item.product.idxGoods)) {
                            if (item.tsConfig != null && "1".equals(item.tsConfig.idxGoodsRefresh)) {
                                if (RecommendTestFeatures.featureEnable("V150330IdsCountDown", false)) {
                                    if (idsCountdownManager == null) {
                                        idsCountdownManager = new CountdownManager();
                                        idsCountdownManager.registerListener(countDownListener);
                                    }
                                }
                                if (idsCountdownManager != null) {
                                    if (!idsCountdownManager.isTimerStarted()) {
                                        idsCountdownManager.startTimer();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    RecommendClientMonitoring.catchExceptionReport(e);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            int type = getItemViewType(position);
            try {
                if (isExtensionType(type)) {
                    changeItemViewPadding(holder, true, getRecommendItem(position));
                    super.onBindViewHolder(holder, getDataCorrectPosition(position));
                } else if (recommendUtil.isNewRecommendItemType(type, TYPE_NUM)) {
                    changeItemViewPadding(holder, false, getRecommendItem(position));
                    recommendUtil.onBindNewRecommendViewHolder(holder, getDataCorrectPosition(position), activity, null);
                }
                callAfterBinder(holder, getDataCorrectPosition(position));
            } catch (Exception e) {
                if (OKLog.E) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            String extendKey = getExtendKey(position);
            if (!TextUtils.isEmpty(extendKey)) {
                return super.getItemViewType(position);
            }
            if (isShowEmptyView.get() && recommendUtil.getNewRecommendItemCount() == 0) {
                return TYPE_EMPTY;
            }
            if (recommendUtil.getNewRecommendItemCount() == position) {
                return TYPE_RECOMMEND_FOOTER;
            }
            if (recommendUtil.getNewRecommendItemCount() > 0) {
                return recommendUtil.getNewRecommendItemType(position, TYPE_NUM);
            }
            return TYPE_RECOMMEND_FOOTER;
        }

        /**
         * Returns the position unchanged; every data lookup in this adapter goes through it, so an
         * override moves all of them together.
         */
        public int getDataCorrectPosition(int position) {
            return position;
        }

        public RecommendItem getRecommendItem(int position) {
            position = getDataCorrectPosition(position);
            return RecommendLiteChildRecyclerView.this.mRecommendUtil.getRecommendItemBean(position);
        }

        @Override
        public int getItemCount() {
            if (recommendUtil == null || recommendUtil.getNewRecommendItemCount() == 0) {
                return 0;
            }
            return recommendUtil.getNewRecommendItemCount() + 1;
        }

        @Override
        public ExtensionModel getExtendModel(int position) {
            if (position < recommendUtil.getRecommendItemList().size()) {
                return recommendUtil.getRecommendItemList().get(position);
            }
            return null;
        }

        @Override
        public String getExtendKey(int position) {
            if (position < recommendUtil.getRecommendItemList().size()) {
                return recommendUtil.getRecommendItemList().get(position).extensionKey;
            }
            return "";
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A count of real items above zero but below this makes onDataChange ask for another page.
     */
    protected final int MIN_COUNT = 6;
    /**
     * The real item count stored at the last low-count load in onDataChange, or 0 after a normal
     * count; it stops a second request for the same low count.
     */
    protected int mPreCount = 0;


    /**
     * Called after each adapter notification made through this class. It refreshes the background,
     * then asks for more data when 1 to 5 real items remain. Example: 3 items the first time loads
     * and stores 3; a second call with 3 returns early; 8 items reset mPreCount to 0, so a later
     * drop to 3 loads again.
     */
    public void onDataChange() {
        if (mRecommendProductManager == null) {
            return;
        }
        changeBgColor();
        int realCount = mRecommendProductManager.getRealRecommendItemCount();
        if (realCount > 0 && realCount < MIN_COUNT) {
            // Too few items on screen: request more, but only once per count
            if (realCount == mPreCount) {
                return;
            }
            loadRecommendData();
        } else {
            realCount = 0;
        }
        mPreCount = realCount;
    }

    public RecommendProductManager mRecommendProductManager;

    public RecommendLiteChildRecyclerView(Context context) {
        super(context);
    }

    /**
     * Setup order matters here: mActivity is set before initRecommendManager passes it to the
     * manager, the manager exists before initPageContainer gives it to the bridge config, and
     * expoCountDownUtil exists before needRealExpoHelper links it to the new helper.
     */
    public RecommendLiteChildRecyclerView(RecyclerView parentRecyclerView, @NonNull BaseActivity context, int fromType) {
        super(parentRecyclerView, context, fromType);
        setAccessibilityDelegateCompat(new RecommendHRecyclerViewAccessibilityDelegate(this));
        mActivity = context;
        context.addDestroyListener(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (parentRecyclerView != null) {
            this.parentRecyclerView = parentRecyclerView;
            // Every touch that reaches the parent list is first shown to the exposure util;
            // returning false means this listener never takes the gesture away from the parent.
            parentRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    dispatchEventToOtherUtil(e);
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
        // A shared recycled-view pool is used only when the V150309RecyclerPool switch is on.
        if (RecommendTestFeatures.featureEnable("V150309RecyclerPool", false)) {
            setRecycledViewPool(new RecommendRecyclerViewPool());
        }
        this.fromType = fromType;
        if (mRecommendProductManager == null) {
            initRecommendManager(fromType);
        }
        // Whether video playback is controlled by the tnc page
        tncControlPlay = RecommendTestFeatures.isTncControlPlay(fromType);
        RecommendMonitorLog.logI("recomTncVideo", "----移动配置支持视频播放tnc上移-》" + tncControlPlay);
        // The feature switch alone is not enough: the tn shared preference must also hold "1" for
        // tncControlPlay to stay true.
        if (tncControlPlay) {
            String value = RecommendUtils.readSPValueFromTnSp(getContext(), "tncPlayControl");
            RecommendMonitorLog.logI("recomTncVideo", "----tn页面是否是最新得-》" + value);
            tncControlPlay = "1".equals(value);
        }
        initPageContainer();
        mRecommendProductManager.setPageContainer(pageContainer);
        mRecommendProductManager.setPageConfigBuilder(pageConfigBuilder);
        // widgetExpoBean stays null unless widget exposure is enabled for this page, and each
        // widget-timing call checks it for null.
        if (RecommendUtils.enableWidgetExpo(fromType)) {
            widgetExpoBean = new RecommendWidgetExpoBean();
        }
        mFlingHelper = new FlingHelperUtil(getContext());
        // mMaxDistance is the fling velocity that would travel four screen heights; fling caps
        // faster flings to it.
        mMaxDistance = mFlingHelper.getVelocityByDistance(DPIUtil.getHeight() * 4);

        // Children may draw outside the padding and their own bounds, so items can extend past the
        // list's edges.
        setClipToPadding(false);
        setClipChildren(false);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollStateChange(newState);
            }

            // Runs on each scroll step, in this order: preloading, clearing the scroll-top flag,
            // widget and slide tracking, the running scrollOffset, the complete-exposure callback
            // and the manager's own scroll handling. Nothing runs after a reset has set isDestroy.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isDestroy.get()) {
                    return;
                }
                if (isEnableAutoLoad) {
                    if (isPreLoadEnable) {
                        // canPreLoadNext is cleared after a preload request and set again by
                        // onRequestSuccess or onRequestFail, so only one preload is in flight at a
                        // time.
                        boolean canLoadMore = canPreLoadNext && getRightCanLoadState();
                        if (canLoadMore) {
                            int lastItemPosition = getLastVisibleItem();
                            // Example: 40 items plus the footer make 41 rows, so the preload
                            // starts once position 36 is visible.
                            if (lastItemPosition > 0 && lastItemPosition >= (getTotalItemCount() - 5)) {
                                // Preload the next page before reaching the footer
                                loadRecommendData();
                                canPreLoadNext = false;
                            }
                        }
                    }
                }
                // isScrollTop is cleared once the first visible position passes 0; the layout
                // manager from notifyLayoutManagerB reads it when it is attached again.
                if (getFirstVisibleItem() > 0) {
                    isScrollTop.set(false);
                }
                onViewScroll(dy);
                // scrollOffset is the running sum of dy, kept at 0 or above, and onRecommendOffset
                // reports it to recommendScrollListener.
                scrollOffset += dy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                onRecommendOffset();
                checkCompletePosition();

                if (mRecommendProductManager != null) {
                    mRecommendProductManager.onViewScroll(recyclerView, dy);
                }
            }
        });
        if (parentRecyclerView != null) {
            // Any vertical movement of the parent sets parentHasAction, which cancels a
            // floating-tier guide still waiting to be shown, and removes a pull guide that is
            // already on screen.
            parentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        parentHasAction = true;
                    }
                    if (RecommendViewUtil.isVisible(pullGuideView) && pullGuideView.getParent() != null) {
                        pullGuideView.setVisibility(GONE);
                        ((ViewGroup) pullGuideView.getParent()).removeView(pullGuideView);
                    }
                    onViewScroll(dy);
                }
            });
        }

        // Item animations start switched off; the manager turns them on later through
        // enableAnimator.
        unUseAnimator();
        // One exposure countdown util is created here and shared by mExpoUtil and the expo helper.
        expoCountDownUtil = new RecommendExpoCountDownUtil(fromType, getContext());
        mExpoUtil = new RecommendExpoUtil(this, parentRecyclerView, fromType);
        mExpoUtil.setExpoCountDownUtil(expoCountDownUtil);
        initSystemSetting(context);
        // Registers for EventBus posts handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        registerTnView();
        needRealExpoHelper(true);

    }

    /**
     * Listens for the pay-result local broadcast. For a new user whose result asks for the dialog,
     * it throws away the current feed and loads it again from the top.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {

        private LocalBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the app type for which isBAppType is true reacts, and the downgradePayRefresh
            // switch can turn the reload off.
            if (!RecommendUtils.isBAppType()) {
                return;
            }
            try {
                if (RecommendUtils.downgradePayRefresh()) {
                    return;
                }
                BaseBundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String result = bundle.getString("PayResultMsg");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A result that is not valid JSON throws here and ends in the empty catch, so
                // nothing is reloaded.
                JSONObject jsonObject = new JSONObject(result);
                String isNewUser = jsonObject.optString("isNewUser");
                String showDialogView = jsonObject.optString("showDialogView");
                // Both isNewUser and showDialogView must be "1".
                if (!"1".equals(isNewUser) || !"1".equals(showDialogView)) {
                    return;
                }
                // A new user paid successfully: reload the list from the top
                if (mRecommendProductManager != null) {
                    // Loader state and data are cleared before onPageSelected, so it finds no
                    // items and sends a new first-page request instead of returning early.
                    mRecommendProductManager.resetDataLoaderState();
                    if (mRecommendUtil != null) {
                        mRecommendUtil.clearRecommendData();
                    }
                    safeNotifyDataSetChanged();
                    scrollToTop();
                    onPageSelected();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on first registration and reused; onDestroy unregisters it.
     */
    private LocalBroadcastReceiver paySceneBroadReceiver;

    public ViewGroup getGuideViewGroup() {
        return guideViewGroup;
    }

    private ViewGroup guideViewGroup;
    private boolean needStopIdsTimer = false;
    private BridgeConfigBuilder pageConfigBuilder;
    public ITNPageContainer pageContainer;
    private boolean tncControlPlay;
    private String currentPlan = HOME_PAGE_TEST_PLAN_B;
    /**
     * Written by the manager's onAnimationEnable; useAnimator animates only while it is true.
     */
    private AtomicBoolean isAnimationEnable = new AtomicBoolean(true);
    private OnDeepDarkChangeListener darkChangeListener;
    private Bitmap.Config bitmapConfig;
    private boolean businessControlBg;

    private CommonListener recommendParentCommonListener;
    private CommonListener mCommonListener;
    private onRecommendContentListener mOnRecommendContentListener;
    private boolean isAutoPlayEnable;
    private PullGuideView pullGuideView;
    private HookMapGuideView hookMapGuideView;
    private boolean isNeedHookGuideToast;
    /**
     * Set once the parent list has scrolled or the page has paused; it stops the floating-tier
     * pull guide from being shown.
     */
    private boolean parentHasAction = false;
    /**
     * Makes onLayout report the top offset only once per view.
     */
    private boolean hasUploadTopHeight = false;
    public boolean disableDispatchFling;

    /**
     * Registers listeners for system settings (pay result, dark mode, elder mode).
     */
    private void initSystemSetting(final BaseActivity context) {
        receivePayBroad();
        // The observer is kept in a field so onDestroy can remove the same instance it added.
        darkObserver = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                onDeepDarkChanged();
            }
        };
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(context, darkObserver);
        JDTalriTiaUtils.addTalriTiaChangeListener(this);
    }

    Observer<Integer> darkObserver;

    /**
     * Undoes the registrations made in the constructor and initSystemSetting: the pay receiver,
     * the dark-mode observer, the TalriTia listener and EventBus. The countdown manager is
     * stopped, detached from its listener and dropped.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(paySceneBroadReceiver);
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(darkObserver);
        JDTalriTiaUtils.removeTalriTiaChangeListener(this);
        EventBus.getDefault().unregister(this);
        if (idsCountdownManager != null) {
            idsCountdownManager.stopTimer();
            idsCountdownManager.removeListener();
            idsCountdownManager = null;
            mCommonListener = null;
        }
    }

    @Override
    public void onTalriTiaChanged(int mode) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * EventBus delivers BaseEvent posts to this method on the main thread. Tags starting with
     * "mpUMC" go to the page script whichever list they are meant for; the rest applies only when
     * the tag equals the decimal hash code of this list's RecommendUtil, which lets a sender
     * address one list instance.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.getBundle() == null) {
            return;
        }
        String tagId = event.getBundle().getString("eventTag");
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        try {
            // The script receives a JSON object with the tag and XViewType, and only when the page
            // container is an ITnc.
            if (tagId.startsWith("mpUMC")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventTag", tagId);
                jsonObject.put("XViewType", event.getBundle().getString("XViewType", ""));
                if (pageContainer instanceof ITnc) {
                    ((ITnc) pageContainer).executeJSMethod("jdpage_newuserRefreshPrice_notify", 60, 60, jsonObject, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only handle events addressed to this list's RecommendUtil
        if (mRecommendProductManager == null) {
            return;
        }
        if (mRecommendProductManager.getRecommendUtil() == null) {
            return;
        }
        // String.valueOf of the hash code, such as "123456789", must match the tag exactly.
        String targetId = String.valueOf(mRecommendProductManager.getRecommendUtil().hashCode());
        if (!TextUtils.equals(targetId, tagId)) {
            return;
        }
        switch (event.getType()) {
            case "promoteSupplyCenterState":
                handlePromoteSupplyCenterState(event.getBundle().getString("supplyCenterType"));
                break;
            case "promoteXViewState":
                handleXViewState(event.getBundle().getString("XViewType"));
                break;
            default:
                break;
        }
    }

    /**
     * A click on the X view deletes the pending hook item; a close refreshes that item's template
     * holder instead and may show the next-coupon toast.
     */
    public void handleXViewState(String XViewState) {
        if (TextUtils.equals("X_VIEW_CLICK", XViewState)) {
            setIsNeedHookGuideToast(true);
            deleleHookNeedDetelePos();
        } else if (TextUtils.equals("X_VIEW_CLOSE", XViewState)) {
            refreshHookTnViewHolder();
            setIsNeedHookGuideToast(true);
            toastHookNext();
        }
    }

    /**
     * Shows the next-coupon text as a centered toast only when a guide toast is pending, the last
     * response says another coupon exists, the text is set and flipDownStyle is "0". The pending
     * flag is cleared only after a toast is shown, so any other style leaves it set.
     */
    public void toastHookNext() {
        if (!isNeedHookGuideToast) {
            return;
        }
        if (mRecommendProductManager != null && mRecommendProductManager.getRecommendUtil() != null) {
            RecommendOtherData mRecommendOtherData = mRecommendProductManager.getRecommendUtil().getRecommendOtherData();
            RecommendTsConfig recommendTsConfig = mRecommendProductManager.getRecommendUtil().recommendTsConfig;
            if (mRecommendOtherData == null || recommendTsConfig == null) {
                return;
            }
            if (!TextUtils.equals("1", mRecommendOtherData.hasNextCoupon)) {
                return;
            }
            if (TextUtils.isEmpty(recommendTsConfig.nextCouponText)) {
                return;
            }
            if ("0".equals(recommendTsConfig.flipDownStyle)) {
                ToastUtils.showToastInCenter(mActivity, recommendTsConfig.nextCouponText);
                setIsNeedHookGuideToast(false);
            }
        }
    }

    private void setIsNeedHookGuideToast(boolean isNeedHookGuideToast) {
        this.isNeedHookGuideToast = isNeedHookGuideToast;
    }

    /**
     * A hook position of -1 means no hook item is pending. The template holder is refreshed only
     * while the row is laid out, since findViewHolderForAdapterPosition returns null for a row
     * that is not.
     */
    private void refreshHookTnViewHolder() {
        if (mRecommendProductManager == null) {
            return;
        }
        if (mRecommendProductManager.getHookNeedDetelePos() == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = findViewHolderForPos(mRecommendProductManager.getHookNeedDetelePos());
        if (viewHolder instanceof RecommendViewHolder) {
            RecommendTnTemplateViewHolder tnTemplateViewHolder = ((RecommendViewHolder) viewHolder).tnTemplateViewHolder;
            if (tnTemplateViewHolder != null) {
                tnTemplateViewHolder.refreshHookTnViewHolder();
            }
        }
    }

    /**
     * Deletes the hook item, then resets the position to -1 so the same item is not deleted a
     * second time.
     */
    private void deleleHookNeedDetelePos() {
        if (mRecommendProductManager == null) {
            return;
        }
        if (mRecommendProductManager.getHookNeedDetelePos() == -1) {
            return;
        }
        mRecommendProductManager.handleDeleteItem(mRecommendProductManager.getHookNeedDetelePos());
        mRecommendProductManager.setHookNeedDetelePos(-1);
    }

    /**
     * Only the X_VIEW_BENEFITS_FAILED status deletes the pending hook item; other statuses are
     * ignored.
     */
    public void handlePromoteSupplyCenterState(String status) {
        if (TextUtils.equals("X_VIEW_BENEFITS_FAILED", status)) {
            deleleHookNeedDetelePos();
        }
    }

    /**
     * Does nothing while the business controls the background. In dark mode the service's dark
     * color replaces the requested color, and the one mDefaultBg drawable is recoloured and set
     * again each time.
     */
    public void setBackGround(int color) {
        if (businessControlBg) {
            return;
        }
        if (mDefaultBg != null) {
            if (mRecommendUtil != null && mRecommendUtil.isDarkEnable()) {
                mDefaultBg.setColor(mRecommendUtil.getDarkBgColor());
            } else {
                mDefaultBg.setColor(color);
            }
            setBackgroundDrawable(mDefaultBg);
        }
    }

    private RecommendAnimator recommendAnimator;

    private void registerTnView() {
    }

    /**
     * Starts with the same opaque color that changeBgColor falls back to; setBackGround recolours
     * this single instance.
     */
    protected final ColorDrawable mDefaultBg = new ColorDrawable(0xFFF6F6F6);

    public interface OnRequestResultListener {
        void onSuccess(RecommendHomeTabs mRecommendTabs);

        void onFailed();
    }

    protected OnNewRequestResultListener onRequestResultListener;
    private HashMap<String, String> extentParam;
    private HashMap<String, Object> newExtentParam;

    protected RecommendEmptyView mRecommendEmptyView;
    protected AtomicBoolean isDestroy = new AtomicBoolean(false);

    protected RecommendUtil mRecommendUtil;
    private CountdownManager idsCountdownManager;
    private RecommendTab mRecommendTab;
    private FlingHelperUtil mFlingHelper;
    protected ExpoCountDownUtil expoCountDownUtil;
    protected RecommendExpoUtil mExpoUtil;
    protected RecommendAdapter mRecommendAdapter;
    private int mMaxDistance;
    // Prevents duplicate requests
    protected AtomicBoolean recommendLoading = new AtomicBoolean(false);
    /**
     * Keys that handleRefreshClick added to extentParam, so clearExtParamClickRefreshKey can
     * remove exactly those keys again.
     */
    private HashSet<String> clickRefreshExtParamKeySet;
    /**
     * Render timing record, created on first onResume or onPageSelected; its start, end and resume
     * times are written only while still 0, so each keeps its first value.
     */
    private RecommendRenderTimeMta recomTimeMta;

    private RecommendWidgetExpoBean widgetExpoBean;
    public RecommendScrollListener recommendScrollListener;
    private boolean fixTJShowBug = false;

    public void refreshRecommend() {
        refreshRecommend(true);
    }

    /**
     * Works only when the last response carried a changePkgMap. Its toast text and whether the tap
     * came from the float widget go to the manager subclass's handleRefreshClick, which may scroll
     * the parent, resets the list and reloads.
     */
    public void refreshRecommend(boolean isFloatWidget) {
        RecommendTsConfig config = mRecommendUtil.recommendTsConfig;
        if (config == null) {
            return;
        }
        if (config.changePkgMap == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("toastText", mRecommendUtil.recommendTsConfig.changePkgMap.toastText);
        params.put("isFloatWidget", isFloatWidget);
        mRecommendProductManager.handleRefreshClick(params);
    }

    /**
     * Uses the same condition as refreshRecommend, so the button is offered exactly when a tap
     * would do something.
     */
    public boolean showRefreshButton() {
        RecommendTsConfig config = mRecommendUtil.recommendTsConfig;
        return config != null && config.changePkgMap != null;
    }

    /**
     * Network caching needs both the messageCache switch and the per-page setting from
     * RecommendUtils.
     */
    public boolean enableNetWorkCache(int fromType) {
        if (RecommendTestFeatures.RecommendFeatureSwitchRead("messageCache")) {
            return RecommendUtils.enableNetWorkCache(fromType);
        }
        return false;
    }

    public void findRecommendFloatWidget() {
        RecommendTestFeatures.RecommendFeatureSwitchRead("V1570fixMessageBug");
    }

    public void needRealExpoHelper() {
        needRealExpoHelper(false);
    }

    /**
     * Replaces expoHelper with a new one on each call and links it to the parent list, the page
     * source and the shared exposure countdown; the flag goes to setRightExpo. The constructor
     * calls this with true.
     */
    public void needRealExpoHelper(boolean isExpoAdReal) {
        expoHelper = new RecommendExpoHelper(this);
        expoHelper.setRightExpo(isExpoAdReal);
        expoHelper.setNestedParentView(parentRecyclerView);
        expoHelper.setPageFrom(fromType);
        expoHelper.setExpoCountDownUtil(expoCountDownUtil);
    }

    @Override
    public void setExpoUtilCallBack(final ExposureRvUtilCallBack callBack) {
        RecommendExpoUtil.ExposureRvUtilCallBack callBackInside = new RecommendExpoUtil.ExposureRvUtilCallBack() {
            @Override
            public void completeCallBack(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime) {
                if (callBack != null) {
                    callBack.completeCallBack(position,exposureTotalTime,halfExposureTotalTime,fullExposureTotalTime);
                }
            }

            @Override
            public void onExposure(int position, long currentTime) {
                if (callBack != null) {
                    callBack.onExposure(position,currentTime);
                }
            }

            @Override
            public void onHide(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime) {
                if (callBack != null) {
                    callBack.onHide(position, exposureTotalTime,halfExposureTotalTime,fullExposureTotalTime);
                }
            }
        };
        if (mExpoUtil != null) {
            mExpoUtil.setExpoUtilCallBack(callBackInside);
        }
    }

    public void setExpoUtilCallBack(RecommendExpoUtil.ExposureRvUtilCallBack callBack) {
        if (mExpoUtil != null) {
            mExpoUtil.setExpoUtilCallBack(callBack);
        }
    }

    @Override
    public void setOnRequestResultListener(final com.weltetia.common.newRecommend.OnNewRequestResultListener onRequestResultListener) {
        RecommendLiteChildRecyclerView.OnNewRequestResultListener listener = new RecommendLiteChildRecyclerView.OnNewRequestResultListener() {

            @Override
            public void onSuccess(int numItems, RecommendHomeTabs mRecommendTabs, RecommendHeaderData mRecommendHeaderData, RecommendOtherData mRecommendOtherData, RecommendTsConfig recommendTsConfig) {

            }

            @Override
            public void onSuccess(int numItems, RecommendHomeTabs mRecommendTabs, RecommendHeaderData mRecommendHeaderData) {
                if (onRequestResultListener != null) {
                    onRequestResultListener.onSuccess(numItems, mRecommendTabs, mRecommendHeaderData);
                }
            }


            @Override
            public void onFailed(int errorCode) {
                if (onRequestResultListener != null) {
                    onRequestResultListener.onFailed(errorCode);
                }
            }
        };
        this.onRequestResultListener = listener;

    }

    public void setOnRequestResultListener(OnNewRequestResultListener onRequestResultListener) {
        this.onRequestResultListener = onRequestResultListener;
    }

    @Override
    public void viewReset() {
        viewReset(true);
    }

    /**
     * Returns the list to an empty, idle state. isDestroy is set so manager callbacks arriving
     * before the next onPageSelected are dropped. Tabs and header are kept only when clearTabs is
     * false and the cacheTab switch is on. Data is cleared, and the countdown manager is stopped
     * and dropped so a later bind creates a new one.
     */
    public void viewReset(boolean clearTabs) {
        clearExtParamClickRefreshKey();
        unUseAnimator();
        recommendLoading.set(false);
        isDestroy.set(true);
        RecommendMonitorLog.logI(fromType + "", "viewReset-->" + clearTabs);
        if (clearTabs || !RecommendTestFeatures.RecommendFeatureSwitchRead("cacheTab")) {
            mRecommendTabs = null;
            mRecommendHeaderData = null;
            mRecommendTab = null;
        }
        scrollToTop();
        setEmptyViewState(1001);
        resetData();
        if (idsCountdownManager != null) {
            idsCountdownManager.stopTimer();
            idsCountdownManager = null;
        }
    }

    public void viewResetContainData() {
        viewResetContainData(true);
    }

    /**
     * Like viewReset, but tabs are always cleared and the item list is kept: resetNoClearData only
     * resets the manager and sets isPullToRefresh, which makes the next onPageSelected request
     * data even though items exist.
     */
    public void viewResetContainData(boolean scroll) {
        RecommendMonitorLog.logI(fromType + "", "--viewResetContainData--->" + scroll);
        clearExtParamClickRefreshKey();
        unUseAnimator();
        recommendLoading.set(false);
        isDestroy.set(true);
        mRecommendTabs = null;
        mRecommendHeaderData = null;
        mRecommendTab = null;
        if (scroll) {
            scrollToTop();
        }
        setEmptyViewState(1001);
        resetNoClearData();
    }

    /**
     * Background color: the server color when there is data and it parses, else the default.
     */
    private void changeBgColor() {
        if (mRecommendUtil == null) {
            setBackGround(0xFFF6F6F6);
            return;
        }
        if (mRecommendUtil.getNewRecommendItemCount() > 0 && !TextUtils.isEmpty(mRecommendUtil.getBgColor())) {
            try {
                // Color.parseColor throws on a string it cannot parse, such as "abc"; the empty
                // catch then falls through to the default color.
                setBackGround(Color.parseColor(mRecommendUtil.getBgColor()));
                return;
            } catch (Exception e) {
            }
        }
        setBackGround(0xFFF6F6F6);
    }

    /**
     * After a refresh in mode 1 that produced items, posts exposure checking and widget timing so
     * they run after the new rows have been laid out.
     */
    public void afterNotifyDataChange(int refreshMode, final int numItems) {
        if (numItems > 0 && refreshMode == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (expoHelper != null) {
                        expoHelper.dealExpoView(RecommendLiteChildRecyclerView.this);
                    }
                    RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean, RecommendLiteChildRecyclerView.this, fromType, activityForeground);
                }
            });
        }
    }

    /**
     * On a mode-1 refresh, updates padding and, when a result listener is set, passes the service
     * dark-mode switch into the config before the manager notifies the adapter.
     */
    public void beforeRefreshView(int refreshMode) {
        if (refreshMode == 1) {
            changViewPadding();
            if (onRequestResultListener != null) {
                if (mRecommendUtil != null) {
                    RecommendConfig recommendConfig = mRecommendUtil.getRecommendConfig();
                    if (recommendConfig != null) {
                        recommendConfig.serviceDarkSwitch(mRecommendUtil.serviceDarkModeEnable);
                    }
                }
            }
        }
    }

    private boolean firstLayout;

    /**
     * The IScrollDispatchChild methods below let a scroll dispatcher drive this list: scroll
     * checks, scrolling, top position, offset and scroll-to-top all go straight to this
     * RecyclerView.
     */
    @Override
    public boolean canChildScrollVertically(int direction) {
        return RecommendLiteChildRecyclerView.this.canScrollVertically(direction);
    }

    @Override
    public ViewParent getChildParent() {
        return getParent();
    }

    @Override
    public void childScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    @Override
    public void setHasHeader(boolean b) {
    }

    @Override
    public int getChildTop() {
        return getTop();
    }

    @Override
    public int getTopSpace() {
        return topSpace;
    }

    @Override
    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    @Override
    public int getVerticalOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void allChildToTop() {
        scrollToTop();
    }

    @Override
    public View getThisView() {
        return this;
    }

    public void setIsvData(ArrayList<RecommendItem> shiJiList) {
        if (mRecommendProductManager != null) {
            // Hands a list of items from the caller to the manager as home data, with both flags
            // false.
            mRecommendProductManager.setHomeJsonData(shiJiList, false, false);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return RecommendLiteChildRecyclerView.this;
    }

    @Override
    public void setExtentMap(HashMap<String, String> map) {
        extentParam = map;
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setExtentParam(extentParam);
        }
    }

    public void setNewExtentMap(HashMap<String, Object> map) {
        newExtentParam = map;
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setNewExtentParam(newExtentParam);
        }
    }

    @Override
    public void resetWidthNoCleanData() {
        clearExtParamClickRefreshKey();
        unUseAnimator();
        recommendLoading.set(false);
        isDestroy.set(true);
        RecommendMonitorLog.logI(fromType + "", "resetWidthNoCleanData-->" );
        scrollToTop();
        setEmptyViewState(1001);
        if (mRecommendProductManager != null) {
            mRecommendProductManager.reSet();
            safeNotifyDataSetChanged();
        }
        sendWidgetExpo();
    }

    @Override
    public void setSkus(String[] recommendSkus) {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setSkus(recommendSkus);
        }
    }

    @Override
    public void setRecommendTab(RecommendTab mRecommendTab) {
        RecommendMonitorLog.logI(fromType + "", "---setRecommendTab->" + (mRecommendTab == null));
        this.mRecommendTab = mRecommendTab;
        if (this.mRecommendTab != null) {
            if (mRecommendProductManager != null) {
                mRecommendProductManager.setTabId(mRecommendTab.tabId);
                mRecommendProductManager.setSelectedRecommendTab(this.mRecommendTab);
            }
        }
    }

    @Override
    public RecommendTab getmRecommendTab() {
        return mRecommendTab;
    }

    @Override
    public IRecommendConfigContact getRecommendConfig() {
        return mRecommendProductManager.getRecommendUtil().getRecommendConfig();
    }

    @Override
    public void setRecommendConfig(RecommendConfig recommendConfig) {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setRecommendConfig(recommendConfig);
        }
        this.mRecommendConfig = recommendConfig;
        if (recommendConfig != null) {
            recommendConfig.setPageFrom(fromType);
        }
        changeBgColor();
    }

    /**
     * Footer positions span both columns and items span one. Example: with 10 items, position 10
     * gets 2 and position 9 gets 1; with no RecommendUtil every position gets 2.
     */
    public int getSpanSize(int pos) {
        int count = mRecommendUtil == null ? 0 : mRecommendUtil.getNewRecommendItemCount();
        if (count <= pos) {
            return 2;
        }
        return 1;
    }

    public void callAfterBinder(RecyclerView.ViewHolder holder, int position) {

    }

    public void onBackToHome() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.onBackToHome();
        }

    }

    /**
     * An out-of-range request becomes a full refresh. Otherwise, when canAdapterNotify is false,
     * the insert is posted through the activity and onRangeInserted checks canAdapterNotify again
     * when it runs; if it is still false, that notification is dropped.
     */
    public void notifyItemRangeInserted(final int positionStart, final int itemCount) {
        if (isErrorRange(positionStart, itemCount)) {
            safeNotifyDataSetChanged();
            return;
        }
        if (canAdapterNotify()) {
            onRangeInserted(positionStart, itemCount);
        } else {
            BaseActivity activity = mActivity;
            if (activity == null) {
                return;
            }
            activity.post(new Runnable() {
                @Override
                public void run() {
                    onRangeInserted(positionStart, itemCount);
                }
            });
        }
    }

    /**
     * An insert at position 0 becomes a full refresh; any insert is followed by the low-count
     * check in onDataChange.
     */
    public void onRangeInserted(int positionStart, int itemCount) {
        if (isActivityDestroy()) {
            return;
        }
        if (canAdapterNotify()) {
            if (mRecommendAdapter != null) {
                if (positionStart == 0) {
                    mRecommendAdapter.notifyDataSetChanged();
                } else {
                    mRecommendAdapter.notifyItemRangeInserted(positionStart, itemCount);
                }
                onDataChange();
            }
        }
    }

    public void notifyItemRangeRemoved(final int positionStart, final int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount, true);
    }

    /**
     * Unlike insert and change, removal has no range check; addCheck decides whether onDataChange
     * runs afterwards.
     */
    public void notifyItemRangeRemoved(final int positionStart, final int itemCount, final boolean addCheck) {
        if (canAdapterNotify()) {
            onRangeRemoved(positionStart, itemCount, addCheck);
        } else {
            BaseActivity activity = mActivity;
            if (activity == null) {
                return;
            }
            activity.post(new Runnable() {
                @Override
                public void run() {
                    onRangeRemoved(positionStart, itemCount, addCheck);
                }
            });
        }
    }

    private void onRangeRemoved(int positionStart, int itemCount, boolean addCheck) {
        if (isActivityDestroy()) {
            return;
        }
        if (canAdapterNotify()) {
            if (mRecommendAdapter != null) {
                mRecommendAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                if (addCheck) {
                    onDataChange();
                }
            }
        }
    }

    private void onRangeChanged(int positionStart, int itemCount) {
        if (isActivityDestroy()) {
            return;
        }
        if (canAdapterNotify()) {
            if (mRecommendAdapter != null) {
                mRecommendAdapter.notifyItemRangeChanged(positionStart, itemCount);
                onDataChange();
            }
        }
    }

    /**
     * The upper bound allows for the footer row. Example: with 20 items, start 18 count 3 ends at
     * 21 and is accepted, start 19 count 3 ends at 22 and is rejected. A negative start or a count
     * below 1 is rejected, and with no RecommendUtil nothing is.
     */
    public boolean isErrorRange(final int positionStart, final int itemCount) {
        if (mRecommendUtil == null) {
            return false;
        }
        return positionStart < 0 || itemCount < 1 || positionStart + itemCount > mRecommendUtil.getNewRecommendItemCount() + 1;
    }

    public void notifyItemRangeChanged(final int positionStart, final int itemCount) {
        if (isErrorRange(positionStart, itemCount)) {
            safeNotifyDataSetChanged();
            return;
        }
        if (canAdapterNotify()) {
            onRangeChanged(positionStart, itemCount);
        } else {
            BaseActivity activity = mActivity;
            if (activity == null) {
                return;
            }
            activity.post(new Runnable() {
                @Override
                public void run() {
                    onRangeChanged(positionStart, itemCount);
                }
            });
        }
    }

    /**
     * Payload variant of the change notification, with the same range check and posting as the
     * variant without payload.
     */
    public void notifyItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
        if (isErrorRange(positionStart, itemCount)) {
            safeNotifyDataSetChanged();
            return;
        }
        if (canAdapterNotify()) {
            onRangeChanged(positionStart, itemCount, payload);
        } else {
            BaseActivity activity = mActivity;
            if (activity == null) {
                return;
            }
            activity.post(new Runnable() {
                @Override
                public void run() {
                    onRangeChanged(positionStart, itemCount, payload);
                }
            });
        }
    }

    private void onRangeChanged(int positionStart, int itemCount, Object payload) {
        if (isActivityDestroy()) {
            return;
        }
        if (canAdapterNotify()) {
            if (mRecommendAdapter != null) {
                mRecommendAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
                onDataChange();
            }
        }
    }

    @Override
    public void onPageSelected() {
        onPageSelected(false);
        onRecommendOffset();
    }

    /**
     * The error state is set only when position 0 is the empty type and the network is down;
     * otherwise state 1001 goes to the empty view.
     */
    public void notifyEmptyViewState() {
        if (!isShowEmptyView.get()) {
            return;
        }
        if (mRecommendEmptyView != null) {
            if (mRecommendAdapter != null) {
                if (mRecommendAdapter.getItemViewType(0) == RecommendAdapter.TYPE_EMPTY && !NetUtils.isNetworkAvailable()) {
                    setEmptyViewState(RecommendEmptyView.STATE_ERROR);
                } else {
                    setEmptyViewState(1001);
                }
            }
        }
    }

    public void clearSelfPageTime() {
        // With widgetExpoBean null, widget exposure timing and sending stop for this list.
        widgetExpoBean = null;
    }

    /**
     * A full rebind also runs the low-count check in onDataChange.
     */
    private void onDataSetChanged() {
        if (isActivityDestroy()) {
            return;
        }
        if (canAdapterNotify()) {
            if (mRecommendAdapter != null) {
                mRecommendAdapter.notifyDataSetChanged();
                onDataChange();
            }
        }
    }

    @Override
    public void sendExposureMta() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.sendExposureMta();
        }
    }

    public void onRecommendOffset() {
        if (recommendScrollListener != null) {
            recommendScrollListener.offset(scrollOffset);
        }
    }

    @Override
    public boolean clearDispatchParentFling() {
        velocityY = 0;
        return false;
    }

    private boolean isGridLayoutManager() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager != null && layoutManager instanceof GridLayoutManager;
    }

    /**
     * Product holders span both columns when they are single-row, extension holders when fullWidth
     * is "1". The false case is set explicitly because a recycled holder keeps the span set for
     * its previous item.
     */
    public void controlFullSpan(RecyclerView.ViewHolder holder) {
        boolean fullSpan = false;
        ViewGroup.LayoutParams layoutParams = null;
        if (holder instanceof RecommendViewHolder) {
            fullSpan = ((RecommendViewHolder) holder).isSingleRow();
            layoutParams = holder.itemView.getLayoutParams();
        } else if (holder instanceof ExtensionAdapterHelper.BaseExtendViewHolder) {
            ExtensionModel extensionModel = ((ExtensionAdapterHelper.BaseExtendViewHolder) holder).extensionModel;
            layoutParams = holder.itemView.getLayoutParams();
            if (extensionModel != null && "1".equals(extensionModel.fullWidth)) {
                fullSpan = true;
            }
        }
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (fullSpan) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            } else {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RecommendTestFeatures.RecommendFeatureSwitchRead("V1530FeedBackStop")) {
            pageContainer.executeJSMethod("jdpage_orientationChanged", new ITNExecuteJSResult() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int errCode, @NonNull String msg) {

                }
            }, 60, 60, new Object[]{null});
        }
        safeNotifyDataSetChanged();
    }

    /**
     * The listener runs before the rebind, so it can change state that the rebind then uses.
     */
    public void onDeepDarkChanged() {
        if (darkChangeListener != null) {
            darkChangeListener.onDeepDarkChange();
        }
        safeNotifyDataSetChanged();
    }

    private TNLoadInfo getTnLoadInfoByMobileConfig() {
        TNLoadInfo loadInfo;
        // Reads templateId, url and md5 from the page-container config string when it is not
        // empty.
        if (!TextUtils.isEmpty(RecommendTestFeatures.getPageContainerTnInfo())) {
            JDJSONObject tnInfo = JDJSON.parseObject(RecommendTestFeatures.getPageContainerTnInfo());
            loadInfo = TNLoadInfo.Companion.create().templateId(tnInfo.optString("templateId"))
                    .fileUrl(tnInfo.optString("url")).fileMd5(tnInfo.optString("md5"));
        } else {
            // Built-in fallback template
            loadInfo = TNLoadInfo.Companion.create().templateId("taroNativeSpace@jdrecommend@recommend_jdur_page@15.8.0")
                    .fileMd5("13e4b87199ed36aa25c51b1307816aba")
                    .fileUrl("https://storage.example/templates/recommend_page.zip");
        }
        return loadInfo;
    }

    /**
     * Builds the page container once; later calls return at once. It first asks for the template
     * by bundle id and switches to the config-based load info when that path is downgraded or the
     * bundle is not available for the "recommend" module. The BridgeConfigBuilder is shared by the
     * processor and the list operations and gets the container last, once it exists.
     */
    private void initPageContainer() {
        if (pageContainer != null) {
            return;
        }
        TNLoadInfo loadInfo = TNLoadInfo.Companion.create().loadByBundleId(true)
                .bundleId("taroNativeSpace@jdrecommend@recommend_jdur_page");
        if (RecommendUtils.degradeLoadPageTnByBundleId() || !TaroNative.INSTANCE.isTNAvailable("recommend", loadInfo, true)) {
            loadInfo = getTnLoadInfoByMobileConfig();
        }
        if (loadInfo != null) {
            RecommendMonitorLog.logI("加载得page模版信息", loadInfo.getFileUrl() + "----" + loadInfo.getTemplateId());
        }
        if (pageConfigBuilder == null) {
            pageConfigBuilder = new BridgeConfigBuilder().setPageFrom(fromType)
                    .setProductManager(mRecommendProductManager).setRecommendConfig(mRecommendConfig)
                    .setAdapter(mRecommendAdapter).setRecyclerView(this);
        }
        RecommendBridgeProcessor processor = new RecommendBridgeProcessor(pageConfigBuilder);
        pageContainer = TncFactory.createTnc(TNPageContainerConfig.Companion.createBuilder(mActivity)
                .attachLoadInfo(loadInfo).attachProcessor("recommend", processor).attachModule("recommend")
                .attachPageName("recommend_" + fromType).attachLoadCallback(new LoadCallback() {
                    @Override
                    public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                }).build(), new RecommendListOperate(pageConfigBuilder));
        try {
            // Behind the v150260RecallTnJS switch, the script receives tncControlPlay and the page
            // source at init; a container that is not an ITnc throws on the cast and ends in the
            // empty catch.
            if (RecommendTestFeatures.RecommendFeatureSwitchRead("v150260RecallTnJS")) {
                JSONObject json = new JSONObject();
                json.put("tncPlayControl", tncControlPlay);
                json.put("pageSource", fromType);
                ((ITnc) pageContainer).executeJSMethod("tnc_page_init", 60, 60, json, null);
            }
        } catch (Exception e) {
        }
        pageConfigBuilder.setPageContainer(pageContainer);
    }

    private void handleGuidleView(final RecommendTsConfig recommendTsConfig, final String hasNextCoupon) {
        // Runs on the UI thread through the activity and asks mCommonListener for the guide view
        // only when another coupon exists.
        mActivity.post(new Runnable() {
            @Override
            public void run() {
                if (recommendTsConfig != null && mCommonListener != null) {
                    if (!TextUtils.equals(hasNextCoupon, "1")) {
                        return;
                    }
                    RecommendEvent recommendEvent = new RecommendEvent("getGuideView");
                    ViewGroup guideView = (ViewGroup) mCommonListener.onResultWithValue(recommendEvent);
                }
            }
        });
    }

    /**
     * Creates the manager as an anonymous subclass whose callbacks drive this list. Many of them
     * return early while isDestroy is set, so results of a request that was running when the view
     * was reset never reach the adapter. mRecommendUtil is then taken from the manager, so the
     * adapter and this class read the manager's own util.
     */
    public void initRecommendManager(int fromType) {
        mRecommendProductManager = new RecommendProductManager(mActivity, fromType, null) {

            @Override
            public void onRecommendHeader(RecommendHeaderData mRecommendHeaderData) {
                super.onRecommendHeader(mRecommendHeaderData);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.mRecommendHeaderData = mRecommendHeaderData;
            }

            @Override
            public void onRecommendTabs(RecommendHomeTabs mRecommendTabs) {
                super.onRecommendTabs(mRecommendTabs);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.mRecommendTabs = mRecommendTabs;
            }

            @Override
            public void onRefreshListData() {
                // Clears the loading flag, rebinds every row and updates the empty view state.
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                RecommendLiteChildRecyclerView.this.safeNotifyDataSetChanged();
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }


            @Override
            public void onErrorRefreshView() {
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                RecommendUtil outerRecommendUtil = RecommendLiteChildRecyclerView.this.mRecommendUtil;
                if (outerRecommendUtil != null && !outerRecommendUtil.isHasRecommend()) {
                    if (recommendUtil.getNewRecommendItemCount() <= 0 || !RecommendTestFeatures.RecommendFeatureSwitchRead("V1550ErrorRefresh")) {
                        RecommendLiteChildRecyclerView.this.safeNotifyDataSetChanged();
                    }
                    RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
                }
            }


            @Override
            public void onRefershListDataRangeChange(int positionStart, int itemCount) {
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                RecommendLiteChildRecyclerView.this.notifyItemRangeChanged(positionStart, itemCount);
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }

            @Override
            public void onRefreshListDataImmediateRemove(RecommendProduct mRecommendProduct, int position,  ArrayList<Integer>positionList) {
                super.onRefreshListDataImmediateRemove(mRecommendProduct,position,positionList);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                if (mRecommendProduct != null) {
                    RecommendLiteChildRecyclerView.this.dateImmediateRemove(mRecommendProduct.category3, position,positionList);
                }
            }

            @Override
            public void onRefershListDataRangeRemove(int positionStart, int itemCount, boolean addCheck) {
                super.onRefershListDataRangeRemove(positionStart, itemCount, addCheck);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.notifyItemRangeRemoved(positionStart, itemCount, addCheck);
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }

            @Override
            public void onRefershListDataRangeRemove(int positionStart, int itemCount) {
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.notifyItemRangeRemoved(positionStart, itemCount);
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }

            @Override
            public void onRefreshListDataImmediateRemove(String category3, int position) {
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.dateImmediateRemove(category3, position, null);
            }

            @Override
            public void beforeOnePageUpdate() {
                super.beforeOnePageUpdate();
                if (RecommendLiteChildRecyclerView.this.mExpoUtil != null) {
                    RecommendLiteChildRecyclerView.this.mExpoUtil.end();
                }
            }

            @Override
            public void notifyDataChanged(int refreshMode, int positionStart, int itemCount) {
                RecommendLiteChildRecyclerView.this.beforeRefreshView(refreshMode);
                super.notifyDataChanged(refreshMode, positionStart, itemCount);
                RecommendLiteChildRecyclerView.this.afterNotifyDataChange(refreshMode, itemCount);
            }

            @Override
            public void onRefreshListDataChanged(int positionStart, int itemCount, Object payload) {
                RecommendLiteChildRecyclerView.this.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onRefreshListDataRangeInsert(int positionStart, int itemCount) {
                super.onRefreshListDataRangeInsert(positionStart, itemCount);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                RecommendLiteChildRecyclerView.this.notifyItemRangeInserted(positionStart, itemCount);
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }

            @Override
            public void onRequestSuccess(int numItems) {
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.canPreLoadNext = true;
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                super.onRequestSuccess(numItems);
                if (RecommendLiteChildRecyclerView.this.onRequestResultListener != null) {
                    RecommendLiteChildRecyclerView.this.onRequestResultListener.onSuccess(numItems, RecommendLiteChildRecyclerView.this.mRecommendTabs, RecommendLiteChildRecyclerView.this.mRecommendHeaderData);
                }
                // With auto load off, the footer is put in its end state after each page.
                if (!RecommendLiteChildRecyclerView.this.isEnableAutoLoad) {
                    if (RecommendLiteChildRecyclerView.this.mRecommendUtil != null) {
                        RecommendLiteChildRecyclerView.this.mRecommendUtil.setFootState(RecommendUtil.FOOT_END);
                    }
                }
                RecommendLiteChildRecyclerView.this.onSuccess(numItems, RecommendLiteChildRecyclerView.this.mRecommendTabs, RecommendLiteChildRecyclerView.this.mRecommendHeaderData);
                recommendUtil.delayCreateFooterView();
            }

            @Override
            public void onRequestFail(int errorCode) {
                // On failure the footer is still created and preloading reopened, and render
                // timing for this page is not uploaded.
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                recommendUtil.delayCreateFooterView();
                RecommendLiteChildRecyclerView.this.canPreLoadNext = true;
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                if (RecommendLiteChildRecyclerView.this.onRequestResultListener != null) {
                    RecommendLiteChildRecyclerView.this.onRequestResultListener.onFailed(errorCode);
                }
                if (RecommendLiteChildRecyclerView.this.recomTimeMta != null) {
                    RecommendLiteChildRecyclerView.this.recomTimeMta.needUpload = false;
                }
            }

            // Records the end time of a network, non-cache response before the base class parses
            // it.
            @Override
            public RecommendData parseRecommendData(JDJSONObject jsonObject, HttpResponse response) {
                RecommendLiteChildRecyclerView.this.onRequestEnd(response.isCache());
                return super.parseRecommendData(jsonObject, response);
            }

            @Override
            public void setNeedShowHookGuideView(boolean enable) {
                if (enable) {
                    if (recommendUtil != null) {
                        RecommendTsConfig mRecommendTsConfig = recommendUtil.recommendTsConfig;
                        if (mRecommendTsConfig != null) {
                            final HookMap hookMap = mRecommendTsConfig.hookMap;
                            if (hookMap != null && hookMap.num != 0) {
                                RecommendLiteChildRecyclerView.this.setCompleteCallbackPosition(hookMap.num);
                                RecommendLiteChildRecyclerView.this.setOnRecommendItemCompleteExpoCallback(new onRecommendItemCompleteExpoCallback() {
                                    @Override
                                    public void completeExpo() {
                                        RecommendLiteChildRecyclerView.this.showHookGuideView(hookMap);
                                        RecommendLiteChildRecyclerView.this.setOnRecommendItemCompleteExpoCallback(null);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void refreshRecommend(int mode) {
                RecommendLiteChildRecyclerView.this.stopScroll();
                RecommendLiteChildRecyclerView.this.viewResetContainData(false);
                if (RecommendLiteChildRecyclerView.this.extentParam == null) {
                    RecommendLiteChildRecyclerView.this.extentParam = new HashMap<>();
                }
                RecommendLiteChildRecyclerView.this.getRecommendConfig().setInteractionToHomeExtentParam("" + mode);
                RecommendLiteChildRecyclerView.this.onPageSelected(false);
            }

            @Override
            public void refreshRecommendPage(RecommendEvent recommendEvent) {
                Object object = RecommendLiteChildRecyclerView.this.getParent();
                if (object instanceof ViewPager) {
                    if (RecommendLiteChildRecyclerView.this.recommendParentCommonListener != null) {
                        RecommendLiteChildRecyclerView.this.recommendParentCommonListener.onResult(recommendEvent);
                    }
                } else {
                    RecommendLiteChildRecyclerView.this.stopScroll();
                    RecommendLiteChildRecyclerView.this.viewResetContainData(false);
                    if (recommendEvent.param != null) {
                        if (recommendEvent.param.get("serverParam") instanceof String) {
                            try {
                                String serverParam = (String) recommendEvent.param.get("serverParam");
                                JSONObject jsonObject = new JSONObject(serverParam);
                                RecommendLiteChildRecyclerView.this.mRecommendProductManager.setLocalRequestParam(jsonObject);
                            } catch (Exception e) {
                                RecommendClientMonitoring.catchExceptionReport(e);
                            }
                        }
                    }
                    RecommendLiteChildRecyclerView.this.onPageSelected(false);
                }
            }

            @Override
            public void onRecommendTips(RecommendProduct mRecommendProduct) {
                super.onRecommendTips(mRecommendProduct);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                if (RecommendLiteChildRecyclerView.this.mOnRecommendContentListener != null) {
                    RecommendLiteChildRecyclerView.this.mOnRecommendContentListener.onRecommendTips(mRecommendProduct);
                }
            }

            @Override
            public void onRecommendDataError() {
                super.onRecommendDataError();
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.recommendLoading.set(false);
                if (recommendUtil.getRecommendItemCount() <= 0 || !RecommendTestFeatures.RecommendFeatureSwitchRead("V1550ErrorRefresh")) {
                    RecommendLiteChildRecyclerView.this.safeNotifyDataSetChanged();
                }
                RecommendLiteChildRecyclerView.this.notifyEmptyViewState();
            }

            @Override
            public boolean jumpToSelectedTab(String tabId) {
                super.jumpToSelectedTab(tabId);
                if (TextUtils.isEmpty(tabId)) {
                    return false;
                }
                int tabIndex = RecommendUtils.parseStringToInt(tabId);
                RecommendHomeTabs tabs = RecommendLiteChildRecyclerView.this.mRecommendTabs;
                int selectedIndex = -1;
                if (tabs != null && !tabs.recommendTabList.isEmpty()) {
                    for (int i = 0; i < tabs.recommendTabList.size(); i++) {
                        if (tabIndex == tabs.recommendTabList.get(i).tabId) {
                            selectedIndex = i;
                        }
                    }
                }
                // Index 0 counts as no jump; the jump event is sent on the UI thread through
                // mCommonListener.
                if (selectedIndex > 0) {
                    final int finalSelectedIndex = selectedIndex;
                    RecommendLiteChildRecyclerView.this.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecommendLiteChildRecyclerView.this.mCommonListener != null) {
                                RecommendEvent recommendEvent = new RecommendEvent("onRecomJumpToTab");
                                recommendEvent.param.put("selectedIndex", finalSelectedIndex);
                                RecommendLiteChildRecyclerView.this.mCommonListener.onResult(recommendEvent);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public void onSetPreload(boolean isPreload) {
                RecommendLiteChildRecyclerView.this.setIsPreLoadEnable(isPreload);
            }

            @Override
            public void recomTabSelect(RecommendEvent event) {
                Object params = RecommendLiteChildRecyclerView.this.getParent();
                if (params instanceof ViewPager) {
                    if (RecommendLiteChildRecyclerView.this.recommendParentCommonListener != null) {
                        RecommendLiteChildRecyclerView.this.recommendParentCommonListener.onResult(event);
                    }
                }
            }

            @Override
            public Object toCallParentListener(RecommendEvent event) {
                super.toCallParentListener(event);
                if (RecommendLiteChildRecyclerView.this.recommendParentCommonListener != null) {
                    return RecommendLiteChildRecyclerView.this.recommendParentCommonListener.onResultWithValue(event);
                }
                return null;
            }

            @Override
            public void onAnimationEnable(boolean enable) {
                super.onAnimationEnable(enable);
                if (RecommendLiteChildRecyclerView.this.isDestroy.get()) {
                    return;
                }
                RecommendLiteChildRecyclerView.this.isAnimationEnable.set(enable);
            }

            @Override
            public void enableAnimator(boolean enable, int from) {
                super.enableAnimator(enable, from);
                if (RecommendLiteChildRecyclerView.this.isAttachedToWindow()) {
                    if (enable) {
                        RecommendLiteChildRecyclerView.this.useAnimator(from);
                    } else {
                        RecommendLiteChildRecyclerView.this.unUseAnimator();
                    }
                }
            }

            @Override
            public int[] getFirstVisiblePositions() {
                return RecommendLiteChildRecyclerView.this.getFirstVisiblePositions();
            }

            @Override
            public int[] getFirstAndLastVisiblePos() {
                return new int[]{RecommendLiteChildRecyclerView.this.getFirstVisibleItem(), RecommendLiteChildRecyclerView.this.getLastVisibleItem()};
            }

            @Override
            public RecyclerView.ViewHolder findHolderForAdapterPostion(int pos) {
                return RecommendLiteChildRecyclerView.this.findViewHolderForPos(pos);
            }

            @Override
            public RecyclerView getRecyclerView() {
                return RecommendLiteChildRecyclerView.this;
            }

            @Override
            public void handleGuidleView(final RecommendTsConfig recommendTsConfig, final String hasNextCoupon) {
                RecommendLiteChildRecyclerView.this.handleGuidleView(recommendTsConfig, hasNextCoupon);
            }

            @Override
            public void onRecommendOnePageFinish() {
                super.onRecommendOnePageFinish();
                if (RecommendLiteChildRecyclerView.this.mExpoUtil != null) {
                    RecommendLiteChildRecyclerView.this.mExpoUtil.setRecommendList(RecommendLiteChildRecyclerView.this.mRecommendUtil.getRecommendItemList());
                    RecommendLiteChildRecyclerView.this.mExpoUtil.reStart();
                }
            }

            @Override
            public void onRecommendScrollToTop() {
                if (RecommendLiteChildRecyclerView.this.mCommonListener != null) {
                    RecommendEvent recommendEvent = new RecommendEvent("onRecomScrollToTop");
                    RecommendLiteChildRecyclerView.this.mCommonListener.onResult(recommendEvent);
                }
            }

            @Override
            public void onPassSkuIdToHome(RecommendEvent recommendEvent) {
                if (RecommendLiteChildRecyclerView.this.mCommonListener != null) {
                    RecommendLiteChildRecyclerView.this.mCommonListener.onResult(recommendEvent);
                }
            }

            @Override
            public void onPackageWordInsert(RecommendEvent recommendEvent) {
                super.onPackageWordInsert(recommendEvent);
                if (RecommendLiteChildRecyclerView.this.mCommonListener != null) {
                    RecommendLiteChildRecyclerView.this.mCommonListener.onResult(recommendEvent);
                }
            }

            @Override
            public void onRecommendRecyclerViewToTop() {
                if (RecommendLiteChildRecyclerView.this.mCommonListener != null) {
                    RecommendEvent recommendEvent = new RecommendEvent("onRecomViewToTop");
                    RecommendLiteChildRecyclerView.this.mCommonListener.onResult(recommendEvent);
                }
            }

            @Override
            public void handleFloatingTierMap(final RecommendOtherData mRecommendOtherData) {
                if (!RecommendLiteChildRecyclerView.this.parentHasAction) {
                    RecommendLiteChildRecyclerView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mRecommendOtherData == null) {
                                    return;
                                }
                                FloatingTierMap floatingTierMap = mRecommendOtherData.floatingTierMap;
                                if (RecommendLiteChildRecyclerView.this.parentHasAction || floatingTierMap == null) {
                                    return;
                                }
                                int firstVisibleItem = RecommendLiteChildRecyclerView.this.getFirstVisibleItem();
                                int lastVisibleItem = RecommendLiteChildRecyclerView.this.getLastVisibleItem();
                                RecyclerView.ViewHolder holder = null;
                                // Find the first product card on screen
                                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                                    RecyclerView.ViewHolder finalHolder = RecommendLiteChildRecyclerView.this.findViewHolderForAdapterPosition(i);
                                    if (finalHolder instanceof RecommendViewHolder) {
                                        holder = finalHolder;
                                        break;
                                    }
                                }
                                if (holder != null) {
                                    float finalHeight = RecommendViewUtil.getCurrentHeightOnScreen(holder.itemView);
                                    // The card must show more than 201 dp on screen and be a
                                    // RelativeLayout; a shorter card sends a monitoring event with
                                    // its item type and tpid instead, and a taller card of another
                                    // class gets nothing.
                                    if (finalHeight > DpiUtil.dip2px(RecommendLiteChildRecyclerView.this.getContext(), 201)) {
                                        if (holder.itemView instanceof RelativeLayout) {
                                            RecommendLiteChildRecyclerView.this.pullGuideView = new PullGuideView(RecommendLiteChildRecyclerView.this.getContext());
                                            PullGuideView guideView = RecommendLiteChildRecyclerView.this.pullGuideView;
                                            // The card's first child left margin becomes the
                                            // guide's side inset and is taken twice from the
                                            // height. Example: a 600 px card with margin 20 gives
                                            // a guide 560 px tall.
                                            int margin = ((RelativeLayout.LayoutParams) ((RelativeLayout) holder.itemView).getChildAt(0).getLayoutParams()).leftMargin;
                                            int logoHeight = holder.itemView.getHeight() - margin * 2;
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeight);
                                            params.rightMargin = margin;
                                            params.leftMargin = margin;
                                            guideView.setLayoutParams(params);
                                            guideView.setData(floatingTierMap.titleFloatingTier, floatingTierMap.titleFloatingTierImg);
                                            ((RelativeLayout) holder.itemView).addView(guideView);
                                            RecommendMtaUtils.pullGuideExpoMta(RecommendLiteChildRecyclerView.this.getContext(), mRecommendOtherData.requestId);
                                        }
                                    } else {
                                        RecommendItem recommendItem = ((RecommendViewHolder) holder).recommendItemBean;
                                        if (recommendItem != null) {
                                            HashMap<String, String> clientMonitor = new HashMap<>();
                                            clientMonitor.put("itemType", String.valueOf(recommendItem.type));
                                            clientMonitor.put("tpid", recommendItem.tpid);
                                            RecommendClientMonitoring.build("rec_plugin_guideTipError", clientMonitor).post();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, RecommendTestFeatures.getPullGuideWaitingTime());
                }
            }

            @Override
            public void handleRefreshClick(HashMap<String, Object> params) {

                if (params == null) {
                    return;
                }
                try {
                    RecommendProductManager manager = RecommendLiteChildRecyclerView.this.mRecommendProductManager;
                    // A tap is ignored while page 1 is still loading, so repeated taps do not
                    // restart the first request.
                    if (manager != null
                            && manager.getDataLoader() != null
                            && manager.getDataLoader().isLoading
                            && manager.getDataLoader().getPageNo() == 1) {
                        return;
                    }
                    RecyclerView parent = RecommendLiteChildRecyclerView.this.parentRecyclerView;
                    if (parent != null && parent.getAdapter() != null) {
                        // A tap from the float widget first scrolls the parent list to its last
                        // row.
                        Object object = params.get("isFloatWidget");
                        if (object instanceof Boolean) {
                            if ((boolean) object) {
                                int count = parent.getAdapter().getItemCount();
                                parent.scrollToPosition(count - 1);
                            }
                        }
                    }
                    RecommendLiteChildRecyclerView.this.stopScroll();
                    RecommendLiteChildRecyclerView.this.viewResetContainData();
                    if (RecommendLiteChildRecyclerView.this.extentParam == null) {
                        RecommendLiteChildRecyclerView.this.extentParam = new HashMap<>();
                    }
                    String toastText = "";
                    if (params.get("toastText") instanceof String) {
                        toastText = (String) params.get("toastText");
                    }
                    // Each key of requestParam is copied into extentParam when its value is a
                    // String.
                    if (params.get("requestParam") instanceof JSONObject) {
                        JSONObject requestParams = (JSONObject) params.get("requestParam");
                        if (requestParams != null) {
                            Iterator<String> iterator = requestParams.keys();
                            if (RecommendLiteChildRecyclerView.this.clickRefreshExtParamKeySet == null) {
                                RecommendLiteChildRecyclerView.this.clickRefreshExtParamKeySet = new HashSet<>();
                            }
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object msg = requestParams.get(key);
                                if (msg instanceof String) {
                                    RecommendLiteChildRecyclerView.this.extentParam.put(key, (String) msg);
                                }
                                // Every key is recorded, including those whose value was not a
                                // String and was not copied; clearExtParamClickRefreshKey later
                                // removes each recorded key from extentParam.
                                RecommendLiteChildRecyclerView.this.clickRefreshExtParamKeySet.add(key);
                            }
                        }
                    } else {
                        // Without requestParam, keys left by an earlier tap are removed.
                        RecommendLiteChildRecyclerView.this.clearExtParamClickRefreshKey();
                    }
                    RecommendLiteChildRecyclerView.this.mRecommendConfig.setRefreshMsg(toastText);
                    // The interaction key is set to "100" on every tap, and the map goes to the
                    // manager through its own setExtentParam before the reload.
                    RecommendLiteChildRecyclerView.this.extentParam.put("interaction", "100");
                    setExtentParam(RecommendLiteChildRecyclerView.this.extentParam);
                    RecommendLiteChildRecyclerView.this.onPageSelected(false);
                    JSONObject pramJson = new JSONObject();
                    pramJson.put("rec_pos", RecommendMtaUtils.getRec_Pos(fromType, "", false));
                    JDMtaUtils.sendClickDataWithExt(RecommendLiteChildRecyclerView.this.getContext(), "rec_plugin_change", "", "", RecommendMtaUtils.getPageId(fromType), "", "", "", pramJson.toString(), null);
                } catch (Exception e) {
                    JdCrashReport.postCaughtException(e, RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE);
                }
            }
        };
        // A bitmap config reaches only a manager created after setBitmapConfig; the setter does
        // not forward it to an existing manager.
        if (bitmapConfig != null) {
            mRecommendProductManager.setBitmapConfig(bitmapConfig);
        }
        mRecommendUtil = mRecommendProductManager.getRecommendUtil();
        mRecommendProductManager.setIsWaterFull(true);
        // Network caching, when allowed, gives cache mode 1; otherwise the first-page cache model
        // applies, which is 0 until setFirstPageCacheModel changes it.
        if (enableNetWorkCache(fromType)) {
            mRecommendProductManager.setEnableCache(1);
        } else {
            mRecommendProductManager.setEnableCache(firstPageCacheModel);
        }
    }

    /**
     * Removes, from position - 1 onward, every item whose product belongs to the given third-level category.
     */
    private void dateImmediateRemove(String category3, int position, ArrayList<Integer> positionList) {
        if (TextUtils.isEmpty(category3)) {
            return;
        }
        int startPos = position > 0 ? position - 1 : 0;
        // Walks backwards so removing index i does not shift the indexes still to visit, notifying
        // one removal at a time. Example: position 5 scans from the last index down to index 4.
        for (int i = mRecommendUtil.getRecommendItemList().size() - 1; i >= startPos; i--) {
            if (i < mRecommendUtil.getRecommendItemList().size()) {
                RecommendItem item = mRecommendUtil.getRecommendItemList().get(i);
                if (item != null && item.product != null) {
                    if (category3.equals(item.product.category3)) {
                        if (canAdapterNotify()) {
                            if (mRecommendAdapter != null) {
                                mRecommendUtil.getRecommendItemList().remove(i);
                                mRecommendAdapter.notifyItemRangeRemoved(i, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes out of extentParam exactly the keys the last refresh tap added, then forgets them.
     */
    private void clearExtParamClickRefreshKey() {
        if (extentParam != null && clickRefreshExtParamKeySet != null && !clickRefreshExtParamKeySet.isEmpty()) {
            for (String key : clickRefreshExtParamKeySet) {
                extentParam.remove(key);
            }
            clickRefreshExtParamKeySet.clear();
        }
    }

    public void onViewRecycle() {
    }

    /**
     * True when the parent list's last row is completely visible, taking the largest per-span
     * position for a staggered parent. Example: a parent with 5 rows needs a completely visible
     * position of at least 4. Other layout managers, no parent, or an exception give false.
     */
    public boolean isLastCompleteVisible() {
        try {
            if (parentRecyclerView != null) {
                if (parentRecyclerView.getLayoutManager() != null) {
                    LayoutManager layoutManager = parentRecyclerView.getLayoutManager();
                    int lastViewPos = layoutManager.getItemCount() - 1;
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisiblePos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        return lastVisiblePos >= lastViewPos;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
                        Arrays.sort(lastVisiblePositions);
                        int lastVisiblePos = lastVisiblePositions[lastVisiblePositions.length - 1];
                        return lastVisiblePos >= lastViewPos;
                    }
                }
            }
        } catch (Exception e) {
            JdCrashReport.postCaughtException(e, RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE);
        }
        return false;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setOnDeepDarkChangeListener(OnDeepDarkChangeListener darkChangeListener) {
        this.darkChangeListener = darkChangeListener;
    }

    public void setOnRecommendContentListener(onRecommendContentListener listener) {
        this.mOnRecommendContentListener = listener;
    }

    public void setBusinessControlBg(boolean businessControlBg) {
        this.businessControlBg = businessControlBg;
    }

    @Override
    public void setTabSpreadState(boolean isSpread) {

    }

    @Override
    public void setItemViewPadding(int start, int top, int end, int bottom) {

    }

    public void setRecommendPageListener(CommonListener listener) {
        this.recommendParentCommonListener = listener;
    }

    public void setCommonListener(CommonListener listener) {
        mCommonListener = listener;
    }

    public boolean isStaggeredGridLayoutManager() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager;
    }

    /**
     * Rebinds every row only while no child views exist.
     */
    public void notifyChange() {
        if (getChildCount() == 0) {
            safeNotifyDataSetChanged();
        }
    }

    /**
     * Installs the staggered layout manager once; later calls return at once. Columns come from
     * the view config, 2 by default. The manager saves its state on detach and, on attach,
     * restores either that state or the fresh top-of-list state, depending on the scroll-top flag
     * and the parent's position.
     */
    public void notifyLayoutManagerB() {
        if (isStaggeredGridLayoutManager()) {
            return;
        }
        int spanCount = 2;
        if (mRecommendConfig != null && mRecommendConfig.mViewConfig != null) {
            spanCount = mRecommendConfig.mViewConfig.getSpanCount();
        }
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
            private Parcelable mPreState = null;

            @Override
            public void onAttachedToWindow(RecyclerView view) {
                // If the list was last at its top, or the parent's last row is not completely
                // visible, the saved state is replaced by the fresh top state; only with the
                // parent scrolled to its end does the detach state come back.
                if (!isScrollTop.get()) {
                    if (parentRecyclerView != null && !isLastCompleteVisible()) {
                        mPreState = normal;
                        isScrollTop.set(false);
                    }
                } else {
                    mPreState = normal;
                    isScrollTop.set(false);
                }
                if (mPreState != null) {
                    onRestoreInstanceState(mPreState);
                }
                // Runs before the base attach so an empty list gets a full rebind when it is
                // attached again.
                notifyChange();
                super.onAttachedToWindow(view);
            }

            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
                mPreState = onSaveInstanceState();
                super.onDetachedFromWindow(view, recycler);
            }

            // Exceptions in adding items, in layout and in scrolling are caught here, and a scroll
            // that fails reports 0 pixels consumed.
            @Override
            public void onItemsAdded(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
                try {
                    super.onItemsAdded(recyclerView, positionStart, itemCount);
                } catch (Exception e) {

                }
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dy, recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to close
        // gaps, so cards keep their place while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Saved before the manager is attached, so this is the state of an empty list at the top;
        // attach restores it to send the list back there.
        normal = layoutManager.onSaveInstanceState();
        setLayoutManager(layoutManager);
        notifyChange();
    }

    private Parcelable normal;

    /**
     * Turns animations on only while isAnimationEnable is true and the list is not multi-span;
     * otherwise all durations go to 0. With from 2 and a configured time, every duration uses that
     * time. Otherwise add and remove use 350 ms for from 1 and 250 ms for the rest, and change and
     * move always use 250 ms.
     */
    public void useAnimator(int from) {
        if (isAnimationEnable.get() && !isMultiSpan()) {
            setLayoutTransition(null);
            if (recommendAnimator == null) {
                recommendAnimator = new RecommendAnimator();
            }
            recommendAnimator.setAnimationFrom(from);
            if (getItemAnimator() != recommendAnimator) {
                setItemAnimator(recommendAnimator);
            }
            ItemAnimator animator = getItemAnimator();
            if (animator != null) {
                int time = RecommendTestFeatures.getAnimatorTime();
                long removeDuration;
                if (from == 2 && time != -1) {
                    removeDuration = time;
                    animator.setAddDuration(removeDuration);
                    animator.setChangeDuration(removeDuration);
                    animator.setMoveDuration(removeDuration);
                } else {
                    animator.setAddDuration(from == 1 ? 350 : 250);
                    animator.setChangeDuration(250);
                    animator.setMoveDuration(250);
                    removeDuration = from == 1 ? 350 : 250;
                }
                animator.setRemoveDuration(removeDuration);
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(true);
                }
            }
        } else {
            unUseAnimator();
        }

    }

    private void resetAnimation() {
        if (isAnimationEnable.get()) {
            useAnimator(0);
        } else {
            unUseAnimator();
        }
    }

    /**
     * Sets every item animation duration to 0 and turns off change animations, so updates and
     * removals show at once.
     */
    private void unUseAnimator() {
        if (recommendAnimator != null) {
            recommendAnimator.setAnimationFrom(0);
        }
        setLayoutTransition(null);
        ItemAnimator animator = getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
    }

    /**
     * Only extension rows that are ViewGroups get padding: the item padding on both sides, none on
     * top and the item bottom spacing below. Product rows are not changed here.
     */
    public void changeItemViewPadding(RecyclerView.ViewHolder holder, boolean isExtension, RecommendItem recommendItem) {
        if (isExtension) {
            if (holder.itemView instanceof ViewGroup) {
                if (mRecommendConfig != null && mRecommendConfig.mViewConfig != null) {
                    RecommendViewConfig viewConfig = mRecommendConfig.mViewConfig;
                    holder.itemView.setPadding(viewConfig.item_rl_padding,
                            0,
                            viewConfig.item_rl_padding,
                            viewConfig.item_bottom);
                }
            }
        }
    }

    @Override
    public void safeNotifyDataSetChanged() {
        if (canAdapterNotify()) {
            onDataSetChanged();
        } else {
            BaseActivity activity = mActivity;
            if (activity == null) {
                return;
            }
            activity.post(new Runnable() {
                @Override
                public void run() {
                    onDataSetChanged();
                }
            });
        }
    }

    /**
     * Resets the manager, clears RecommendUtil's data and rebinds, then sends the widget exposure
     * gathered so far.
     */
    public void resetData() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.reSet();
            if (mRecommendUtil != null) {
                mRecommendUtil.clearRecommendData();
            }
            safeNotifyDataSetChanged();
        }
        sendWidgetExpo();
    }

    /**
     * Resets the manager but keeps the items, and sets isPullToRefresh so the next onPageSelected
     * requests data anyway.
     */
    public void resetNoClearData() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.reSet();
            isPullToRefresh = true;
        }
        sendWidgetExpo();
    }

    /**
     * Sum of the y values passed to scrollBy since the last fling started, read by
     * dispatchParentFling to find how far the fling has already gone.
     */
    private int totalDy;
    private boolean startFling;
    private boolean hasSlide = false;

    public int getTotalDy() {
        return totalDy;
    }

    @Override
    public void notifyLayoutChange() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!firstLayout) {
            findRecommendFloatWidget();
            firstLayout = true;
        }
        if (!hasUploadTopHeight) {
            if (mRecommendProductManager != null && mRecommendProductManager.hasNetRecommendData()) {
                // Report the list's top offset once for these pages
                if (fromType == 99 || fromType == 101 || fromType == 108 || fromType == 109 || fromType == 110) {
                    try {
                        JSONObject pramJson = new JSONObject();
                        pramJson.put("rec_pos", RecommendMtaUtils.getRec_Pos(fromType, "", false));
                        pramJson.put("rec_height", "" + getTop());
                        JDMtaUtils.sendExposureDataWithExt(getContext(), "rec_top_height", "", RecommendMtaUtils.getPageId(fromType), "", "", pramJson.toString(), null);
                    } catch (Exception e) {
                    }
                }
                hasUploadTopHeight = true;
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        super.onMeasure(widthSpec, heightSpec);
        if (RecommendUtils.windowWidthSize != width) {
            RecommendUtils.windowWidthSize = width;
        }
    }

    public RecommendExpoHelper getChildExpoHelper() {
        return expoHelper;
    }

    /**
     * Sends widget exposure only when exposure tracking is on for this page and a manager exists.
     */
    public void sendWidgetExpo() {
        if (widgetExpoBean != null && mRecommendProductManager != null) {
            RecommendMtaUtils.sendRecommendWidgetExpo(getContext(), fromType, mRecommendProductManager.getSourceExt(), widgetExpoBean, mRecommendProductManager.hasSku());
        }
    }

    /**
     * Stores the zero-based adapter position. Example: 8 stores 7; 1 stores 0, which
     * checkCompletePosition ignores.
     */
    public void setCompleteCallbackPosition(int completeCallbackPosition) {
        this.completeCallbackPosition = completeCallbackPosition - 1;
    }

    /**
     * Fires the callback once the last completely visible position reaches the target and that row
     * is at least 95% on screen; the target then becomes -1, so it fires only once.
     */
    private void checkCompletePosition() {
        if (completeCallbackPosition <= 0) {
            return;
        }
        if (mCompleteExpoCallback == null) {
            return;
        }
        int lastVisible = getLastCompleteVisibleItem();
        if (lastVisible < completeCallbackPosition) {
            return;
        }
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastVisible);
        if (holder == null) {
            return;
        }
        double currentExpoHeight = RecommendViewUtil.getCurrentExpoPercent(holder.itemView);
        if (currentExpoHeight >= 0.95) {
            mCompleteExpoCallback.completeExpo();
            completeCallbackPosition = -1;
        }
    }

    /**
     * -1, and also 0, means no position is being watched.
     */
    public int completeCallbackPosition = -1;

    private onRecommendItemCompleteExpoCallback mCompleteExpoCallback;

    /**
     * Passed to widget exposure timing; false from onPause until onResume.
     */
    private boolean activityForeground = true;

    public RecommendExpoHelper expoHelper;

    @Override
    public void onPause() {
        pageContainer.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_HIDE);
        activityForeground = false;
        if (mExpoUtil != null) {
            mExpoUtil.onPause();
            mExpoUtil.end();
        }
        parentHasAction = true;
        if (RecommendViewUtil.isVisible(pullGuideView) && pullGuideView.getParent() != null) {
            pullGuideView.setVisibility(GONE);
            ((ViewGroup) pullGuideView.getParent()).removeView(pullGuideView);
        }
        sendWidgetExpo();
        if (hookMapGuideView != null) {
            hookMapGuideView.disappear();
        }
        stopIdsCountDown();
    }


    @Override
    public void onResume() {
        pageContainer.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_SHOW);
        RecommendMonitorLog.logI("recommend_log","triggerLifecycle onResume -PAGE_ON_SHOW-");
        activityForeground = true;
        if (mExpoUtil != null) {
            mExpoUtil.onResume();
            post(new Runnable() {
                @Override
                public void run() {
                    mExpoUtil.reStart();
                }
            });
        }
        if (recomTimeMta == null) {
            recomTimeMta = new RecommendRenderTimeMta();
        }
        if (recomTimeMta.pageResumeTime == 0) {
            recomTimeMta.pageResumeTime = System.currentTimeMillis();
        }
        RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean, this, fromType, activityForeground);
        if (mRecommendProductManager != null && fromType != 9) {
            mRecommendProductManager.onBackToHome();
        }
        hasSlide = false;
        startIdsCountDown();
    }

    /**
     * For fromType 6, 24, 0 and 2, or when the header asks for ad exposure at all positions, ad
     * real exposure is set from that header flag. Example: fromType 6 with no header turns it off;
     * another page with the flag set turns it on.
     */
    public void onSuccess(int numItems, RecommendHomeTabs mRecommendTabs, RecommendHeaderData mRecommendHeaderData) {
        if (fromType == 6 || fromType == 24
                || fromType == 0 || fromType == 2
                || mRecommendHeaderData != null && mRecommendHeaderData.isAdAllPositionExpo) {
            if (mRecommendUtil != null) {
                boolean isAd = mRecommendHeaderData != null && mRecommendHeaderData.isAdAllPositionExpo;
                mRecommendUtil.setAdRealExpo(isAd, isAd);
                if (expoHelper != null) {
                    expoHelper.setAdRealExpo(isAd);
                }
            }
        }
    }

    @Override
    public void onSelfScroll(int scrollY) {

    }

    public void onScrollChanged(int scrollY) {

    }

    @Override
    public void onParentScroll(int scrollY) {

    }

    @Override
    public void onSelectBefore() {
        if (mExpoUtil != null) {
            mExpoUtil.end();
        }
        sendExposureMta();
        stopIdsCountDown();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e) {

        }
    }

    /**
     * Cache mode used when network caching is not enabled; setFirstPageCacheModel also passes a
     * new value to an existing manager.
     */
    private int firstPageCacheModel = 0;

    public void setFirstPageCacheModel(int firstPageCacheModel) {
        this.firstPageCacheModel = firstPageCacheModel;
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setEnableCache(firstPageCacheModel);
        }
    }

    /**
     * Upward fling velocity kept for dispatchParentFling; cleared on touch down, after a hand-off,
     * and by clearDispatchParentFling.
     */
    private int velocityY;

    /**
     * Records the end time of the first network response; cached responses and a missing timing
     * record are skipped.
     */
    public void onRequestEnd(boolean isCache) {
        if (recomTimeMta == null) {
            return;
        }
        if (isCache) {
            return;
        }
        if (recomTimeMta.endRequestTime == 0) {
            recomTimeMta.endRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Marks the render end time for the item when its request end time was recorded. The timing
     * report is sent only while this list is at least partly on screen; otherwise it is not
     * uploaded.
     */
    public void recordEndTime(int position) {
        RecomPerformanceData performanceData = mRecommendUtil.getPerformanceData(position);
        if (performanceData != null && performanceData.requestEndTime > 0) {
            performanceData.renderEndTime = System.currentTimeMillis();
        }
        if (recomTimeMta != null) {
            double percent = RecommendViewUtil.getCurrentExpoPercent(this);
            if (percent > 0) {
                recomTimeMta.sendExpoJsonData(getContext(), fromType, "", false);
            } else {
                recomTimeMta.needUpload = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        try {
            if (e != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                velocityY = 0;
            }
            return super.dispatchTouchEvent(e);
        } catch (Exception ev) {
            JdCrashReport.postCaughtException(ev, RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE);
            return false;
        }
    }

    /**
     * Only for fromType 9, and unless the V150310dispatchEvent switch (on by default) is off,
     * touches are also fed to the exposure util.
     */
    private void dispatchEventToOtherUtil(MotionEvent e) {
        if (mExpoUtil == null) {
            return;
        }
        if (fromType == 9) {
            boolean switchControl = RecommendTestFeatures.featureEnable("V150310dispatchEvent", true);
            if (switchControl) {
                mExpoUtil.onTouchEvent(e);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        dispatchEventToOtherUtil(e);
        return super.onTouchEvent(e);
    }

    /**
     * Shifts the first item back into view when it is laid out above the top edge.
     */
    private void fixLayoutEndGap() {
        if (this.getChildCount() == 0) {
            return;
        }
        if (getLayoutManager() == null) {
            return;
        }
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        if (getLayoutManager().getPosition(view) != 0) {
            return;
        }
        int top = getLayoutManager().getDecoratedTop(view);
        // Example: the first item laid out with its top at -12 px moves all children down by 12.
        if (top < 0) {
            offsetChildrenVertical(-top);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!isAttachedToWindow()) {
            return false;
        }
        int velocity = Math.abs(velocityY);
        if (mMaxDistance > 8888 && velocity > mMaxDistance) {
            velocityY = mMaxDistance * velocity / velocityY;
        }
        boolean consume = super.fling(velocityX, velocityY);
        // Only a consumed upward fling, with negative velocity, is kept for the parent hand-off;
        // startFling makes the next scrollBy reset totalDy.
        if (consume && velocityY < 0) {
            startFling = true;
            this.velocityY = velocityY;
        } else {
            this.velocityY = 0;
        }
        return consume;
    }

    /**
     * Hands the remaining fling distance to the parent list once this list reaches its top.
     */
    public void dispatchParentFling() {
        if (parentRecyclerView == null) {
            return;
        }
        // Example: a fling whose spline distance is 1500 px after totalDy of -1000 leaves 500 px,
        // turned back into a velocity and flung on the parent upward. Nothing is handed off when
        // the list is not at its top or the fling already went far enough.
        if (isTop() && velocityY != 0) {
            double scroll = mFlingHelper.getSplineFlingDistance(velocityY);
            if (scroll > Math.abs(totalDy)) {
                double residual = scroll + totalDy;
                int velocity = mFlingHelper.getVelocityByDistance(residual);
                parentRecyclerView.fling(0, -velocity);
            }
        }
        totalDy = 0;
        velocityY = 0;
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        if (isDestroy.get()) {
            return;
        }
        if (startFling) {
            totalDy = 0;
            startFling = false;
        }
        totalDy += y;
    }

    @Override
    public void scrollStateChange(int state) {
        try {
            if (isDestroy.get()) {
                return;
            }
            if (getFirstVisibleItem() == 0) {
                notifyLayoutChange();
            }
            if (state == SCROLL_STATE_IDLE) {
                dispatchParentFling();
            }
            // Example: 41 rows need last visible position 37 or more for auto load.
            boolean reachEnd = getLastVisibleItem() > 0 && getLastVisibleItem() >= getTotalItemCount() - 4
                    && getRightCanLoadState();
            if (isEnableAutoLoad && state == SCROLL_STATE_IDLE && reachEnd) {
                loadRecommendData();
            }
            if (!RecommendTestFeatures.RecommendFeatureSwitchRead("V150280NoFixEndGap") && state == SCROLL_STATE_IDLE) {
                fixLayoutEndGap();
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Ticks of the countdown refresh the data of the visible item range; needStopIdsTimer drops
     * ticks that arrive after stopIdsCountDown.
     */
    public CommonListener countDownListener = new CommonListener() {
        @Override
        public void onResult(RecommendEvent event) {
            if (needStopIdsTimer) {
                return;
            }
            if (mRecommendProductManager != null) {
                mRecommendProductManager.refreshOnScreenIdsData(getFirstVisibleItem(), getLastVisibleItem());
            }
        }

        @Override
        public Object onResultWithValue(RecommendEvent event) {
            return null;
        }
    };

    public void setTipsEvent(RecommendTipsEvent tipsEvent) {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setTipsEvent(tipsEvent);
        }
    }

    /**
     * Clears the stop flag and starts the timer only when a manager exists and its timer is not
     * running.
     */
    private void startIdsCountDown() {
        needStopIdsTimer = false;
        if (idsCountdownManager != null) {
            if (!idsCountdownManager.isTimerStarted()) {
                idsCountdownManager.startTimer();
            }
        }
    }

    /**
     * Sets the stop flag before stopping, so a tick already under way does nothing.
     */
    private void stopIdsCountDown() {
        needStopIdsTimer = true;
        if (idsCountdownManager != null) {
            idsCountdownManager.stopTimer();
        }
    }

    @Override
    public void onPageSelected(boolean isCache) {
        if (recomTimeMta == null) {
            recomTimeMta = new RecommendRenderTimeMta();
        }
        if (recomTimeMta.startRequestTime == 0 && !isCache) {
            recomTimeMta.startRequestTime = System.currentTimeMillis();
        }
        if (mExpoUtil != null) {
            mExpoUtil.reStart();
        }
        isDestroy.set(false);
        if (mRecommendTab != null) {
            mRecommendProductManager.setTabId(mRecommendTab.tabId);
            mRecommendProductManager.setSelectedRecommendTab(mRecommendTab);
        }
        setRecommendShowType();
        if (mRecommendAdapter == null) {
            mRecommendAdapter = createAdapter();
            setAdapter(mRecommendAdapter);
        }
        // A request already made with items present, or with no RecommendUtil, skips loading
        // unless isPullToRefresh was set by a reset that kept the data.
        if (mRecommendProductManager.hasRequest()
                && (mRecommendUtil == null || mRecommendUtil.getNewRecommendItemCount() > 0)) {
            // Data already loaded: don't request again unless pulled to refresh
            if (!isPullToRefresh) {
                startIdsCountDown();
                return;
            }
        }
        isPullToRefresh = false;
        setEmptyViewState(RecommendEmptyView.STATE_LOADING);
        if (isCache) {
            loadRecommendData(isCache);
        } else {
            loadRecommendData();
        }
        startIdsCountDown();
    }

    /**
     * Registers for the "SendPayResultAction" local broadcast only on pages with pay refresh
     * enabled.
     */
    private void receivePayBroad() {
        if (RecommendUtils.enablePayRefreshPage(fromType)) {
            if (paySceneBroadReceiver == null) {
                paySceneBroadReceiver = new LocalBroadcastReceiver();
            }
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(paySceneBroadReceiver, new IntentFilter("SendPayResultAction"));
        }
    }

    /**
     * Like viewResetContainData, but scrolls smoothly to the top, keeps any tap-added request
     * keys, and always scrolls.
     */
    public void viewRestWithScroll() {
        unUseAnimator();
        recommendLoading.set(false);
        isDestroy.set(true);
        mRecommendTabs = null;
        mRecommendHeaderData = null;
        mRecommendTab = null;
        stopScroll();
        smoothScrollToTop(0);
        setEmptyViewState(1001);
        resetNoClearData();
    }

    /**
     * Times widget exposure while the list is on screen and sends it once it leaves. The first
     * movement after each resume sends the rec_page_slide event behind its switch, and any
     * movement stops the render timing upload.
     */
    public void onViewScroll(int dy) {
        try {
            if (widgetExpoBean != null && !RecommendUtils.downWidgetExpo()) {
                if (RecommendViewUtil.isViewRealExpo(this)) {
                    RecommendMtaUtils.recordWidgetExpoTime(widgetExpoBean, this, fromType, activityForeground);
                } else {
                    sendWidgetExpo();
                }
            }
            if (dy != 0 && !hasSlide) {
                try {
                    if (RecommendTestFeatures.RecommendFeatureSwitchRead("rec_page_slide")) {
                        JSONObject pramJson = new JSONObject();
                        pramJson.put("rec_pos", RecommendMtaUtils.getRec_Pos(fromType, mRecommendProductManager != null ? mRecommendProductManager.getSourceExt() : "", false));
                        JDMtaUtils.sendExposureDataWithExt(getContext(), "rec_page_slide", "", RecommendMtaUtils.getPageId(fromType), "", "", pramJson.toString(), null);
                    }
                } catch (Exception e) {
                }
                hasSlide = true;
            }
            if (dy != 0 && recomTimeMta != null) {
                recomTimeMta.needUpload = false;
            }
        } catch (Exception e) {
        }
    }

    private boolean businessControlBgUnusedGuard;
    private int topSpace = 0;

    /**
     * Does nothing until the adapter has created the empty view.
     */
    public void setEmptyViewState(int type) {
        if (mRecommendEmptyView != null) {
            mRecommendEmptyView.setFooterState(type);
        }
    }

    /**
     * Rebinds an empty list unless the new home refresh is in use. When foldOnViewBind is on, it
     * scrolls this list to its top in a posted task if the parent's last row is completely
     * visible.
     */
    public void onViewBind() {
        if (!RecommendTestFeatures.isUseNewHomeRefresh()) {
            notifyChange();
        }
        if (mActivity == null) {
            return;
        }
        if (RecommendUtils.foldOnViewBind()) {
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    if (isLastCompleteVisible()) {
                        scrollToTop();
                    }
                }
            });
        }
    }

    public void loadRecommendData() {
        loadRecommendData(false);
    }

    /**
     * Returns early while recommendLoading is set. For fromType 9 with isLoadExpo, each request
     * also sends a home product list exposure event from a worker thread.
     */
    public void loadRecommendData(boolean isCache) {
        RecommendMonitorLog.logI(fromType + "", "[requestData];"+RecommendLiteChildRecyclerView.class.getName()+ "loadRecommendData--缓存:"+isCache);

        if (recommendLoading.get()) {
            return;
        }
        if (mRecommendProductManager != null) {
            mRecommendProductManager.loadRecommendData(isCache);
            if (isLoadExpo && fromType == 9) {
                ExpoData mExpoData = new ExpoData();
                ExposureInterfaceParam mExposureInterfaceParam = new ExposureInterfaceParam();
                mExposureInterfaceParam.page_name = "JDHomeFragment";
                mExposureInterfaceParam.page_id = "Home_Main";
                mExposureInterfaceParam.eventId = "Home_ProductList";
                mExpoData.expoInterfaceItem = mExposureInterfaceParam;

                RecommendMtaUtils.sendExpoInThread(getContext(), mExpoData);
            }
        }
    }

    public RecommendAdapter createAdapter() {
        return new RecommendAdapter(mActivity, mRecommendUtil);
    }

    public void dealTjShowBug(boolean dealTjShowBug) {
        this.fixTJShowBug = dealTjShowBug;
    }

    /**
     * Returns the largest last-visible position across the columns, or -1 when the layout is not
     * staggered or the lookup throws.
     */
    @Override
    public int getLastVisibleItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            try {
                int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                Arrays.sort(last);
                return last[last.length - 1];
            } catch (Exception e) {
                return -1;
            }

        }
        return -1;
    }

    public boolean delayCreateFooter() {
        return false;
    }

    private int getTotalItemCount() {
        return mRecommendAdapter != null ? mRecommendAdapter.getItemCount() : -1;
    }

    private int getVisibleItemCount() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager != null ? layoutManager.getChildCount() : -1;
    }

    /**
     * Returns the largest of the per-column first completely visible positions, or -1 as for the
     * other lookups.
     */
    @Override
    public int getFirstCompleteVisibleItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            try {
                int[] first = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
                Arrays.sort(first);
                return first[first.length - 1];
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int getFirstVisibleItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            try {
                int[] first = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                Arrays.sort(first);
                return first[0];
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Raw per-column first-visible positions, or null when the layout is not staggered or the
     * lookup throws.
     */
    public int[] getFirstVisiblePositions() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            try {
                return ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public int getLastCompleteVisibleItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            try {
                int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
                Arrays.sort(last);
                return last[last.length - 1];
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder findViewHolderForPos(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public void disableNetWorkCache() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setEnableCache(0);
        }
    }

    public boolean getRightCanLoadState() {
        if (!requestCheckHeight || RecommendTestFeatures.fixMessageRequest()) {
            return true;
        }
        if (!(getParent() instanceof View)) {
            return false;
        }
        if (parentRecyclerView == null || parentRecyclerView.getHeight() <= 0) {
            return false;
        }
        int mParentHeight = ((View) getParent()).getHeight();
        int mAdapterHeight = parentRecyclerView.getHeight();
        return true;
    }

    private boolean requestCheckHeight = false;

    public void setRequestCheckHeight(boolean requestCheckHeight) {
        this.requestCheckHeight = requestCheckHeight;
    }

    public void setIsPreLoadEnable(boolean isEnable) {
        this.isPreLoadEnable = isEnable;
    }

    public void setIsEnableAutoLoad(final boolean enableAutoLoad) {
        isEnableAutoLoad = enableAutoLoad;
    }

    @Override
    public void setGuideViewGroup(ViewGroup guideViewGroup) {
        this.guideViewGroup = guideViewGroup;
    }

    public ITNPageContainer getPageContainer() {
        return pageContainer;
    }

    public RecommendTsConfig getTsConfig() {
        if (mRecommendUtil != null) {
            return mRecommendUtil.recommendTsConfig;
        }
        return null;
    }

    @Override
    public boolean hasRecommendData() {
        return mRecommendUtil != null && mRecommendUtil.getNewRecommendItemCount() > 0;
    }

    public void setShowEmptyView(boolean isShow) {
        isShowEmptyView.set(isShow);
    }

    /**
     * Sends the play setting to the page script only when playback is under the page's control and
     * the container is an ITnc.
     */
    public void setVideoPlayable(boolean enable) {
        try {
            RecommendMonitorLog.logI("recomTncVideo", "--首页设置是否播放-》" + enable);
            if (tncControlPlay && pageContainer instanceof ITnc) {
                JSONObject json = new JSONObject();
                json.put("enable", enable);
                ((ITnc) pageContainer).executeJSMethod("tnc_setVideoPlayEnable", 60, 60, json, null);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    public void setCurrentPlan(String currentPlan) {
    }

    protected boolean isEnableAutoLoad = true;
    protected boolean isPreLoadEnable = false;

    /**
     * Called on each selection so the manager has the test plan and the staggered layout manager
     * is in place before adapter work.
     */
    private void setRecommendShowType() {
        if (mRecommendProductManager != null) {
            mRecommendProductManager.setHomePageTestPlan(currentPlan);
        }
        notifyLayoutManagerB();
    }

    protected boolean canPreLoadNext = true;

    @Override
    public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        removeOnScrollListener(listener);
    }

    /**
     * With the V15030ScrollBugFix switch on (the default), the listener is removed before it is
     * added, so adding it twice registers it once.
     */
    @Override
    public void addItemScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (RecommendTestFeatures.featureEnable("V15030ScrollBugFix", true)) {
            removeOnScrollListener(onScrollListener);
        }
        addOnScrollListener(onScrollListener);
    }

    public void setRecommendScrollListener(RecommendScrollListener recommendScrollListener) {
        this.recommendScrollListener = recommendScrollListener;
    }

    public void setAutoPlayEnable(boolean enable) {
        isAutoPlayEnable = enable;
    }

    /**
     * Builds a 187 dp guide at the bottom of a RelativeLayout or ConstraintLayout group
     * (bottomToBottom 0 is the parent). For another group type the view keeps default layout
     * params, and with no group it is built but not added.
     */
    public void showHookGuideView(HookMap hookMap) {
        hookMapGuideView = new HookMapGuideView(getContext());
        if (guideViewGroup instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.weltetia.sdk.utils.DPIUtil.dip2px(getContext(), 187));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hookMapGuideView.setLayoutParams(params);
        } else if (guideViewGroup instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.weltetia.sdk.utils.DPIUtil.dip2px(getContext(), 187));
            params.bottomToBottom = 0;
            hookMapGuideView.setLayoutParams(params);
        }
        if (guideViewGroup != null) {
            guideViewGroup.addView(hookMapGuideView);
        }
        hookMapGuideView.setFrom(fromType);
        hookMapGuideView.setData(hookMap);
    }

    public void setOnRecommendItemCompleteExpoCallback(onRecommendItemCompleteExpoCallback completeExpoCallback) {
        this.mCompleteExpoCallback = completeExpoCallback;
    }

    private RecommendHomeTabs mRecommendTabs;
    private RecommendHeaderData mRecommendHeaderData;

    protected boolean isPullToRefresh = false;

    public boolean isLoadExpo = false;

    /**
     * Checks whether the activity is destroyed only when the destroyRefrsh switch is on; otherwise
     * it returns false and notifications proceed.
     */
    private boolean isActivityDestroy() {
        if (RecommendTestFeatures.RecommendFeatureSwitchRead("destroyRefrsh")) {
            Activity activity = mActivity;
            return activity != null && activity.isDestroyed();
        }
        return false;
    }
}
