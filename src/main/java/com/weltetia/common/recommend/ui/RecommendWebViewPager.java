/*
 * Hosts a web page as one page of the recommendation pager, stacking a loading/error view over an
 * XWinPageController's page view and joining the page to the pager's scroll coordination.
 * Selecting the page resumes the controller and, until a load has succeeded, starts a load. The
 * web delegate then either marks success and hides the empty view, or, on a main-frame error,
 * shows the error state and posts a monitoring event. Scroll queries and commands from the
 * container go to the controller, and while the empty view shows, the page reports itself as
 * unscrollable and at top. Touch dispatch hands a vertical drag to the parent once the page is at
 * the edge in the drag's direction; nested scrolling calls go through a
 * NestedScrollingChildHelper.
 */
package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.app.mall.taronativeImpl.PreDownloadRetryCallback;
import com.weltetia.common.frame.IPauseListener;
import com.weltetia.common.frame.IResumeListener;
import com.weltetia.common.newRecommend.scroll.IScrollDispatchChild;
import com.weltetia.common.newRecommend.ui.IRecommendPageViewContact;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.web.util.WebUtils;

import java.util.HashMap;

public class RecommendWebViewPager extends FrameLayout implements IRecommendPageViewContact, IScrollDispatchChild, NestedScrollingChild3, IPauseListener, IResumeListener {

    private static final String TAG = "RecommendWebViewPager";
    private XWinPageController mXWinPageController;
    /**
     * Set true only when onPageFinished runs without a main-frame failure. onPageSelected skips
     * reloading while it is true, and viewReset clears it so the next selection loads again.
     */
    private boolean mWebLoadSuccess;
    /**
     * Set by a main-frame error and cleared at the start of each load. It stops a later
     * onPageFinished for the failed load from marking success and hiding the error view.
     */
    private boolean mMainFrameLoadFailed;
    private RecommendTab mRecommendTab;
    private boolean mIsShowingEmptyView = false ; //是否正在显示空态(加载中/失败)视图
    private RecommendEmptyView mRecommendEmptyView;

    /**
     * Stored for getTopSpace only; nothing in this class uses it in layout.
     */
    private int mTopSpace;

    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Set once a vertical drag has been handed to the parent. Until ACTION_UP or ACTION_CANCEL
     * clears it, every further move returns false without reaching the web view.
     */
    private boolean mLetParentHandle;

    private RecyclerView mParentRecyclerView;
    private RecommendConfig mRecommendConfig;

    private NestedScrollingChildHelper mNestedScrollingChildHelper;

    public RecommendWebViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RecommendWebViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendWebViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps mIsShowingEmptyView in step with the view's visibility. It does nothing before the
     * empty view exists, which is the case while initWebView runs inside init.
     */
    private void changeEmptyViewVisibility(boolean show) {
        if (mRecommendEmptyView == null) return;
        mIsShowingEmptyView = show;
        mRecommendEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing tab yields an empty string, which startLoadUrl treats the same as a tab without a
     * link.
     */
    private String getLoadUrl() {
        if (mRecommendTab == null) {
            return "";
        }
        return WebUtils.addBabelParams(mRecommendTab.tabLink);
    }

    private void init() {
        // Minimum finger travel, in pixels for this display, before dispatchTouchEvent treats a
        // move as a drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        // NestedScrollingChildHelper dispatches nothing while disabled, so this must be on for
        // dispatchNestedPreScroll in dispatchTouchEvent to reach a parent.
        setNestedScrollingEnabled(true);
        initWebView();
        // The empty view is added after the web page view, so in this FrameLayout it is drawn on
        // top and covers the page. It starts in the loading state.
        mRecommendEmptyView = new RecommendEmptyView(getContext());
        mRecommendEmptyView.setFooterState(RecommendEmptyView.STATE_LOADING);
        mRecommendEmptyView.setRetryListener(new PreDownloadRetryCallback(this));
        addView(mRecommendEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initWebView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideScrollbar", false);
        bundle.putBoolean("needNestScroll", true);
        bundle.putBoolean("showRenderErrorView", true);
        mXWinPageController = new XWinPageController(getContext(), bundle);
        mXWinPageController.forbidProgressBar(true);
        // Load outcome callbacks. Success and failure both go through the static helpers below,
        // which change this pager's state.
        mXWinPageController.addDelegate(-1, new WebViewDelegate(){
            @Override
            public void onPageFinished(IXWinView iWebView, String url) {
                super.onPageFinished(iWebView, url);
                // A main-frame error has already shown the error view for this load, so finishing
                // must not hide it or mark the load successful.
                if (mMainFrameLoadFailed) {
                    return;
                }
                markLoadSuccess(RecommendWebViewPager.this);
                hideEmptyView(RecommendWebViewPager.this);
            }

            @Override
            public void onReceivedError(IXWinView iWebView, int errorCode, String description, IWebResReq webResourceReq) {
                // Only failures of the main document count; errors for sub-resources such as
                // images or scripts leave the page in its current state.
                if (webResourceReq.isForMainFrame()) {
                    reportLoadError(RecommendWebViewPager.this ,description);
                }
            }

            @Override
            public void onReceivedHttpError(IXWinView iWebView, int statusCode, String description, IWebResReq webResourceReq) {
                super.onReceivedHttpError(iWebView, statusCode, description, webResourceReq);
                if (webResourceReq.isForMainFrame()) {
                    reportLoadError(RecommendWebViewPager.this ,description);
                }
            }
        });
        // The page view fills the container and sits below the empty view that init adds
        // afterwards.
        addView(mXWinPageController.getPageView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    //region webLoad

    private void onLoadError(String description) {
        // Records the failure in both flags before showing the error state, so onPageSelected will
        // retry and onPageFinished will not override the error.
        mWebLoadSuccess = false;
        mMainFrameLoadFailed = true;
        showFullError();
        // The monitoring report is best effort: any exception from serializing the tab or posting
        // is swallowed, so the error view is already shown whatever happens here.
        try {
            HashMap<String, Object> fields = new HashMap<>();
            fields.put("tabData", JDJSON.toJSONString(mRecommendTab));
            fields.put("error", description);
            RecommendClientMonitoring.build(RecommendClientMonitoring.RECOMMEND_TAB_URL_LOAD_FAIL,fields).post();
        } catch (Exception e) {}
    }


    /**
     * Static entry points that forward to private members of the given instance; the web delegate
     * reaches load state through markLoadSuccess, hideEmptyView and reportLoadError.
     */
    public static void triggerLoad(RecommendWebViewPager recommendWebViewPager) {
       recommendWebViewPager.startLoadUrl();
    }

    public static void markLoadSuccess(RecommendWebViewPager recommendWebViewPager) {
        recommendWebViewPager.mWebLoadSuccess = true;
    }

    public static void hideEmptyView(RecommendWebViewPager recommendWebViewPager) {
        recommendWebViewPager.changeEmptyViewVisibility(false);
    }

    public static void reportLoadError(RecommendWebViewPager recommendWebViewPager , String description) {
        recommendWebViewPager.onLoadError(description);
    }

    private void showFullError() {
        if (mRecommendEmptyView == null) return;
        changeEmptyViewVisibility(true);
        mRecommendEmptyView.setFooterState(RecommendEmptyView.STATE_ERROR);
    }

    private void showFullLoading() {
        if (mRecommendEmptyView == null) return;
        changeEmptyViewVisibility(true);
        mRecommendEmptyView.setFooterState(RecommendEmptyView.STATE_LOADING);
    }

    private void startLoadUrl() {
        // Cleared first so that a retry after an error can reach markLoadSuccess when its
        // onPageFinished arrives.
        mMainFrameLoadFailed = false;
        showFullLoading();
        String url = getLoadUrl();
        // A null tab or an empty link posts a URL-missing event and goes straight to the error
        // view, with no request made.
        if (TextUtils.isEmpty(url)) {
            try {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("tabData", JDJSON.toJSONString(mRecommendTab));
                RecommendClientMonitoring.build(RecommendClientMonitoring.RECOMMEND_TAB_URL_NULL,fields).post();
            } catch (Exception e) {}
            showFullError();
            return;
        }
        // The loading view shown above stays up until the delegate reports finish or a main-frame
        // error.
        getXWinPageController().loadUrl(url);
    }

    //endregion

    //region web // view 基础接口方法
    @Override
    public ViewParent getChildParent() {
        return getParent();
    }

    @Override
    public int getChildTop() {
        return getTop();
    }

    @Override
    public int getTopSpace() {
        return mTopSpace;
    }

    @Override
    public int getVerticalOffset() {
        // Reported as the negative of the web scroll, so a page scrolled 300 px down gives -300.
        return -getXWinPageController().getWebScrollY();
    }

    @Override
    public void allChildToTop() {
    }

    @Override
    public boolean canChildScrollVertically(int direction) {
        // While the loading or error view shows, the page claims it cannot scroll either way, so
        // the container keeps the gesture. A negative direction asks about scrolling up, which is
        // possible unless the page is at its top.
        if (mIsShowingEmptyView) return false;
        if (direction < 0) {
            return !getXWinPageController().isTop();
        } else {
            return !getXWinPageController().isBottom();
        }
    }

    @Override
    public void childScrollBy(int x, int y) {
        // Only the vertical amount is forwarded; x is ignored.
        getXWinPageController().scrollBy(y);
    }

    @Override
    public void onParentScroll(int y) {

    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mIsShowingEmptyView) return false;
        if (direction < 0) {
            return !getXWinPageController().isTop();
        } else {
            return !getXWinPageController().isBottom();
        }
    }

    @Override
    public boolean isTop() {
        // True while the empty view shows or when the page cannot scroll further up.
        return mIsShowingEmptyView || !canScrollVertically(-1);
    }

    @Override
    public void onSelfScroll(int dy) {
    }

    @Override
    public void onPageSelected() {
        // Resumes the web page on every selection but loads only when no load has succeeded yet,
        // so revisiting a loaded tab keeps its content and scroll position.
        getXWinPageController().onResume();
        if (mWebLoadSuccess) {
            return;
        }
        startLoadUrl();
    }

    @Override
    public void onSelectBefore() {
        // Pauses the web page of the tab being left before the selection changes.
        getXWinPageController().onPause();
    }

    @Override
    public void scrollBy(int x, int y) {
        getXWinPageController().scrollBy(y);
    }

    @Override
    public void scrollStateChange(int state) {

    }

    @Override
    public void scrollToTop() {
        if (isTop()) return;
        // Scrolls back by the current offset; with a web scroll of 450 this calls scrollBy(-450),
        // reaching 0.
        getXWinPageController().scrollBy(-getXWinPageController().getWebScrollY());
    }

    @Override
    public void setRecommendConfig(RecommendConfig config) {
        this.mRecommendConfig = config;
    }

    @Override
    public void setRecommendTab(RecommendTab recommendTab) {
        this.mRecommendTab = recommendTab;
    }

    @Override
    public void setTabSpreadState(boolean state) {

    }

    @Override
    public void setTopSpace(int space) {
        mTopSpace = space;
    }

    @Override
    public void viewReset() {
        // Clears the success flag so the next onPageSelected reloads. It resets the empty-view
        // flag without changing the empty view's visibility.
        mWebLoadSuccess = false;
        mIsShowingEmptyView = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each new gesture starts owned by this view; any hand-over to the parent from the
                // previous gesture is forgotten.
                mLetParentHandle = false;
                if (mParentRecyclerView != null) {
                    // Stops any nested scroll the parent list is running, and the web page's own
                    // scroll, so a touch halts motion left over from a fling.
                    mParentRecyclerView.stopNestedScroll();
                }
                getXWinPageController().stopScroll();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Once handed over, the rest of the gesture is not passed to the web view.
                if (mLetParentHandle) {
                    return false;
                }
                float yDiff = ev.getY() - mDownY;
                float xDiff = ev.getX() - mDownX;

                // With a touch slop of 8, a down at y=100 and a move to y=120 with x changed by 5
                // passes both tests: 20 > 8 and 20 > 5. A positive yDiff means the finger moves
                // down, so the test checks whether the page is at its top; a negative yDiff checks
                // the bottom.
                if (Math.abs(yDiff) > mTouchSlop && Math.abs(yDiff) > Math.abs(xDiff)) {
                    // 网页已滑到对应方向的边界时，交给父容器处理
                    if (yDiff > 0 ? getXWinPageController().isTop() : getXWinPageController().isBottom()) {
                        // The distances passed are totals since the down event, not per-move
                        // deltas, and the consumed and offset results are discarded.
                        dispatchNestedPreScroll((int) xDiff, (int) yDiff, new int[2], new int[2]);
                        mLetParentHandle = true;
                        if (mParentRecyclerView != null) {
                            // Lets the parent list intercept again, so it can take the remaining
                            // moves of this drag.
                            mParentRecyclerView.requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A handed-over gesture ends here with the flag cleared. Otherwise control falls
                // through to default and the web view receives the up or cancel.
                if (mLetParentHandle) {
                    mLetParentHandle = false;
                    return false;
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    public void fling(int x, int velocity) {
        // Only the velocity is passed to the controller; x is ignored.
        getXWinPageController().fling(velocity);
    }

    @Override
    public void stopScroll() {
        getXWinPageController().stopScroll();
    }

    @Override
    public void resetWidthNoCleanData() {

    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return mNestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type, @NonNull int[] consumed) {
        mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mNestedScrollingChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mNestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return mNestedScrollingChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll(int type) {
        mNestedScrollingChildHelper.stopNestedScroll(type);
    }

    public void setParentRecyclerView(RecyclerView mParentRecyclerView) {
        this.mParentRecyclerView = mParentRecyclerView;
    }

    //endregion

    public XWinPageController getXWinPageController() {
        // init always creates the controller, so this branch runs only if it were null later; it
        // would then build a new controller and add its page view as a further child.
        if (mXWinPageController == null) {
            initWebView();
        }
        return mXWinPageController;
    }

    @Override
    public RecommendTab getmRecommendTab() {
        return mRecommendTab;
    }

    //region lifecycle

    @Override
    public void onPause() {
        getXWinPageController().onPause();
    }

    @Override
    public void onResume() {
        getXWinPageController().onResume();
    }


    //endregion
}
