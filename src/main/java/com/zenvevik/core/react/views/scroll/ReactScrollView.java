/*
 * Vertical scrolling container built on NestedScrollView that hosts a single content view group
 * and reports scroll position, drag and momentum events through ReactScrollViewHelper. A touch
 * drag goes from onInterceptTouchEvent to onTouchEvent, and on release or fling it ends in
 * handlePostTouchScrolling, which polls every 20 ms and emits momentum end once the view has not
 * scrolled for three ticks. Flings go through fling, then either flingAndSnap for paging and snap
 * points or the parent's scroller, which is pulled out by reflection into mScroller. A negative
 * top content inset adds a damped over-scroll region at the top that springs back to rest. An
 * outer instance can pair with one inner instance flagged as a nested child, sharing drag deltas
 * and handing a fling over when the outer one reaches its bottom. Offsets requested before the
 * content has a size are kept as pending offsets and applied in onLayout.
 */
package com.zenvevik.core.react.views.scroll;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.core.widget.NestedScrollView;

import com.facebook.common.logging.FLog;
import com.facebook.infer.annotation.Nullsafe;
import com.zenvevik.core.react.animated.NativeAnimatedModule;
import com.zenvevik.core.react.bridge.ReactContext;
import com.zenvevik.core.react.bridge.ReadableMap;
import com.zenvevik.core.react.bridge.ReadableNativeMap;
import com.zenvevik.core.react.bridge.UiThreadUtil;
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags;
import com.zenvevik.core.react.uimanager.BackgroundStyleApplicator;
import com.zenvevik.core.react.uimanager.LengthPercentage;
import com.zenvevik.core.react.uimanager.LengthPercentageType;
import com.zenvevik.core.react.uimanager.MeasureSpecAssertions;
import com.zenvevik.core.react.uimanager.PixelUtil;
import com.zenvevik.core.react.uimanager.PointerEvents;
import com.zenvevik.core.react.uimanager.ReactClippingViewGroup;
import com.zenvevik.core.react.uimanager.ReactClippingViewGroupHelper;
import com.zenvevik.core.react.uimanager.ReactOverflowViewWithInset;
import com.zenvevik.core.react.uimanager.ReactPointerEventsView;
import com.zenvevik.core.react.uimanager.StateWrapper;
import com.zenvevik.core.react.uimanager.events.NativeGestureUtil;
import com.zenvevik.core.react.uimanager.style.BackgroundImageLayer;
import com.zenvevik.core.react.uimanager.style.BorderRadiusProp;
import com.zenvevik.core.react.uimanager.style.BorderStyle;
import com.zenvevik.core.react.uimanager.style.LogicalEdge;
import com.zenvevik.core.react.uimanager.style.Overflow;
import com.zenvevik.core.react.views.view.ReactViewBackgroundManager;
import com.zenvevik.core.react.views.view.ReactViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import util.JsonArrayUtils;

/**
 * Vertical scroll view with nested scrolling, snapping and top over-scroll bouncing.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ReactScrollView extends NestedScrollView
        implements ReactClippingViewGroup,
        ViewGroup.OnHierarchyChangeListener,
        View.OnLayoutChangeListener,
        ReactOverflowViewWithInset,
        ReactPointerEventsView,
        ReactScrollViewHelper.HasScrollState,
        ReactScrollViewHelper.HasStateWrapper,
        ReactScrollViewHelper.HasFlingAnimator,
        ReactScrollViewHelper.HasScrollEventThrottle,
        ReactScrollViewHelper.HasSmoothScroll, ReactScrollViewHelper.TDScrollEvent, ReactScrollViewHelper.TDScrollView {
    /**
     * Tag passed to logD; logD has an empty body, so these messages are not written anywhere.
     */
    public static final String TAG = ReactScrollView.class.getSimpleName();
    public static final boolean LOG_ENABLE = false;
    /**
     * Damping multiplier at zero over-scroll distance; calculateDampingFactor scales it down
     * quadratically, reaching 0 at mMaxOverScrollDistance.
     */
    private static final float OVER_SCROLL_DAMPING = 0.5f;
    private static final float BOUNCE_DAMPING_RATIO = 0.8f;
    private static final int BOUNCE_ANIMATION_DURATION = 300;
    private static final int MAX_OVER_SCROLL_DISTANCE = 200;
    /**
     * Tracks the last reported scroll position and derives fling velocities from it;
     * onScrollChanged dispatches state only when this helper reports a change, and recycleView
     * swaps in a fresh instance.
     */
    private OnScrollDispatchHelper mOnScrollDispatchHelper = new OnScrollDispatchHelper();
    /**
     * Fed every touch event in onTouchEvent; its velocity is read on ACTION_UP for the end-drag
     * event and the start of post-touch scrolling.
     */
    private final VelocityHelper mVelocityHelper = new VelocityHelper();
    public boolean isInNestedScrollMode = false;
    /**
     * Scratch rect shared by getScrollDelta and isPartiallyScrolledInView to avoid allocating on
     * each call; its contents are only valid until the next of those calls.
     */
    private final Rect mTempRect = new Rect();
    private final Rect mOverflowInset = new Rect();
    /**
     * Drives getOverflow and, when the background applicator flag is on, whether onDraw clips to
     * the padding box.
     */
    private Overflow mOverflow = Overflow.SCROLL;
    private boolean mPagingEnabled = false;
    private boolean mScrollEnabled = true;
    private boolean mPreventReentry = false;
    private boolean mSendMomentumEvents = true;
    private boolean mEnableSyncOnScroll = false;
    private int mEndFillColor = Color.TRANSPARENT;
    private @Nullable Drawable mEndBackground;
    private boolean mDisableIntervalMomentum = false;
    /**
     * Pixel spacing between snap points; 0 means no interval, in which case getSnapInterval falls
     * back to the view height.
     */
    private int mSnapInterval = 0;
    /**
     * When non-null, these offsets take priority over the interval in flingAndSnap; the first and
     * last entries are read as the start and end bounds, so the list must not be empty once set.
     */
    private @Nullable List<Integer> mSnapOffsets;
    private boolean mSnapToStart = true;
    private boolean mSnapToEnd = true;
    /**
     * Alignment code read by flingAndSnap and getItemStartOffset: 0 none, 1 start, 2 center, 3
     * end; any other non-zero value throws IllegalStateException there.
     */
    private int mSnapToAlignment = 0;
    private @Nullable String mScrollPerfTag;
    private @Nullable FpsListener mFpsListener;
    private ReactViewBackgroundManager mReactBackgroundManager;
    /**
     * Last map passed to setContentOffset; compared to skip repeated calls, and re-read in
     * onLayoutChange to restore the requested Y after the content grows.
     */
    private @Nullable ReadableMap mCurrentContentOffset = null;
    /**
     * Volatile because setContentOffset can store these from a thread other than the UI thread;
     * UNSET_CONTENT_OFFSET marks no pending value, and onLayout applies and then clears them.
     */
    private volatile int pendingContentOffsetX = UNSET_CONTENT_OFFSET;
    private volatile int pendingContentOffsetY = UNSET_CONTENT_OFFSET;
    private @Nullable Rect mClippingRect;
    private @Nullable StateWrapper mStateWrapper = null;
    /**
     * Holds the deceleration rate, the final animated position used for fling prediction, and the
     * scroll-away top padding; recycleView resets it.
     */
    private final com.zenvevik.core.react.views.scroll.ReactScrollViewHelper.ReactScrollViewScrollState mReactScrollViewScrollState =
            new ReactScrollViewHelper.ReactScrollViewScrollState(0);
    /**
     * Set by fling and cleared by computeScroll once the scroller finishes, by passFlingToInner
     * and by resetNestedScrollState; it gates the top bounce-back in onOverScrolled and the
     * hand-off in onScrollChanged.
     */
    private boolean mIsFlingInProgress;
    /**
     * Last fling velocities from fling, onNestedFling or onNestedPreFling; reported with the
     * nested momentum-begin event, and the Y value drives passFlingToInner.
     */
    private int mLastFlingVelocityX;
    private int mLastFlingVelocityY;
    /**
     * Animates the scrollY property, so each frame goes through the overridden scrollTo;
     * getFlingAnimator returns this instance, so the customFling checks are false unless that
     * method is overridden.
     */
    private final ValueAnimator DEFAULT_FLING_ANIMATOR =
            ObjectAnimator.ofInt(this, "scrollY", 0, 0);
    private PointerEvents mPointerEvents = PointerEvents.AUTO;
    /**
     * Non-null while the post-touch polling loop is scheduled; handlePostTouchScrolling refuses to
     * start a second loop while it is set.
     */
    private @Nullable Runnable mPostTouchRunnable;
    private long mLastScrollDispatchTime = 0;
    private int mScrollEventThrottle = 0;
    private boolean mRemoveClippedSubviews;
    /**
     * Set whenever the scroll position changes or a snap animation starts; the post-touch runnable
     * clears it on each tick and counts the ticks where it stayed false.
     */
    private boolean mActivelyScrolling;
    /**
     * The direct child that hosts the content; the hierarchy listener replaces it with any child
     * that is added and clears it when a child is removed, and getMaxScrollY measures it.
     */
    private @Nullable View mContentView;
    private MaintainVisibleScrollPositionHelper mMaintainVisibleContentPositionHelper;
    /**
     * Content size in DIP from the last applied state; NaN compares unequal to every value, so the
     * first state read by setStateWrapper is always measured and laid out.
     */
    public double mContentRectWidth = Double.NaN;
    public double mContentRectHeight = Double.NaN;
    public boolean hasNestedChildScrollView = false;
    /**
     * True when this view acts as the inner partner of an outer ReactScrollView; it changes how
     * dispatchNestedPreScroll, onNestedPreScroll, onScrollChanged and stopAllScrolling route
     * scrolling.
     */
    private boolean mIsNestedChild = false;
    /**
     * The parent's private scroller read by reflection, or null when it cannot be obtained; every
     * use in this class checks for null first.
     */
    public final @Nullable OverScroller mScroller;
    private int mStickyTopOffset = 0;
    /**
     * Content counts as ready when it has a width and its height plus the top inset is above a
     * threshold, which is 1 instead of 0 when the inset is negative; with a top inset of -100, a
     * height of 101 gives 1, which is not above 1, so it is not ready, while 102 is.
     */
    private boolean isContentReady() {
        View view = getContentView();
        if(mContentInset.top<0){
            return null != view&&view.getWidth() != 0 && view.getHeight()  + mContentInset.top> 1;
        }
        return null != view && view.getWidth() != 0 && view.getHeight() + mContentInset.top > 0;
    }

    public int getStickyTopOffset() {
        return mStickyTopOffset;
    }

    public void setStickyTopOffset(int top) {
        this.mStickyTopOffset = top;
    }
    public boolean isNestedChild(){
        return this.mIsNestedChild;
    }
    /**
     * Reflected field shared by every instance; the lookup runs once per process, guarded by
     * sTriedToGetScrollerField, and each instance reads its own scroller through it.
     */
    @Nullable
    private static Field sScrollerField;
    private static boolean sTriedToGetScrollerField = false;
    /**
     * Sentinel for "no pending offset" in pendingContentOffsetX and pendingContentOffsetY.
     */
    private static final int UNSET_CONTENT_OFFSET = -1;
    private int childTopInParent;
    private int mTouchSlop;
    private float mLastTouchY;
    private boolean mIsBeingDragged;
    @Nullable
    private WeakReference<ReactScrollView> mChildNestedScrollView;
    /**
     * Set when a touch-driven nested scroll starts and cleared when nested momentum begins; if
     * still set when the touch stops, onStopNestedScroll emits a momentum begin and end pair.
     */
    private boolean mNestWaitEmitScrollStart = false;
    public ReactScrollView(Context context) {
        this(context, null);
    }

    /**
     * The order matters: mScroller is read after super() has created the parent's scroller, and
     * the hierarchy listener is installed before the content view is added so onChildViewAdded
     * records it and registers the layout listener on it.
     */
    public ReactScrollView(Context context, @Nullable FpsListener fpsListener) {
        super(context);
        mFpsListener = fpsListener;
        mReactBackgroundManager = new ReactViewBackgroundManager(this);
        mScroller = getOverScrollerFromParent();
        setOnHierarchyChangeListener(this);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setClipChildren(false);
        mReactBackgroundManager.setOverflow("scroll");
        // A default content group that matches the parent's width and wraps its height, so
        // getChildAt(0) and getContentViewGroup have a view from construction on.
        mContentView = new ReactViewGroup(context);
        FrameLayout.LayoutParams currentWCRHParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(currentWCRHParams);
        addView(mContentView,currentWCRHParams);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * Applies one radius to every corner through the BORDER_RADIUS slot.
     */
    public void setBorderRadius(float borderRadius) {
        setBorderRadius(borderRadius, BorderRadiusProp.BORDER_RADIUS.ordinal());
    }
    /**
     * Raw Y of the last ACTION_DOWN; onInterceptTouchEvent subtracts the current raw Y from it to
     * find the drag direction.
     */
    private float mLastY;
    /**
     * Distance in pixels between the current scroll position and the top rest position while
     * over-scrolling; reset to 0 once the view leaves that region.
     */
    private float mOverScrollDistance;
    /**
     * The position indexes BorderRadiusProp.values(); a NaN radius becomes a null radius, which
     * removes it. The pixel value is converted to DIP only for the applicator path.
     */
    public void setBorderRadius(float borderRadius, int position) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            LengthPercentage radius =
                    !Float.isNaN(borderRadius)
                            ? new LengthPercentage(
                            PixelUtil.toDIPFromPixel(borderRadius), LengthPercentageType.POINT)
                            : null;

            BackgroundStyleApplicator.setBorderRadius(
                    this, BorderRadiusProp.values()[position], radius);
        } else {
            mReactBackgroundManager.setBorderRadius(borderRadius, position);
        }
    }
    // 计算阻尼系数
    private float calculateDampingFactor(float overScrollDistance) {
        // 归一化距离
        float normalizedDistance = Math.min(overScrollDistance / mMaxOverScrollDistance, 1.0f);
        // 阻尼曲线，越远阻尼越大
        // 使用二次函数计算阻尼系数 (1 - x^2)
        return OVER_SCROLL_DAMPING * (1 - normalizedDistance * normalizedDistance);
    }
    /**
     * Removes the scheduled poll and clears the field so handlePostTouchScrolling can start a new
     * loop; the fling animator is cancelled only when a loop was pending.
     */
    private void cancelPostTouchScrolling() {
        if (mPostTouchRunnable != null) {
            removeCallbacks(mPostTouchRunnable);
            mPostTouchRunnable = null;
            getFlingAnimator().cancel();
        }
    }
    /**
     * Clamps a scroll target n so a viewport of size my stays inside a child of size child; for
     * example n=500, my=800, child=1000 gives 500+800>1000, so the result is 200, while n=100
     * stays 100.
     */
    private static int clamp(int n, int my, int child) {
        if (my >= child || n < 0) {
            /* my >= child is this case:
             *                    |--------------- me ---------------|
             *     |------ child ------|
             * or
             *     |--------------- me ---------------|
             *            |------ child ------|
             * or
             *     |--------------- me ---------------|
             *                                  |------ child ------|
             *
             * n < 0 is this case:
             *     |------ me ------|
             *                    |-------- child --------|
             *     |-- mScrollX --|
             */
            return 0;
        }
        if ((my + n) > child) {
            /* this case:
             *                    |------ me ------|
             *     |------ child ------|
             *     |-- mScrollX --|
             */
            return child - my;
        }
        return n;
    }

    // On Android P the fling direction is taken from the tracked scroll velocity.
    private int correctFlingVelocityY(int velocityY) {
        // Velocities are returned unchanged on every version except P.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return velocityY;
        }
        // Takes the direction from the tracked scroll velocity and the magnitude from the
        // argument, falling back to the argument's own sign when the tracked velocity is 0; for
        // example -3000 with a positive tracked velocity becomes 3000.
        float signY = Math.signum(mOnScrollDispatchHelper.getYFlingVelocity());
        if (signY == 0) {
            signY = Math.signum(velocityY);
        }
        return (int) (Math.abs((float) velocityY) * signY);
    }
    /**
     * Does nothing unless both a listener and a non-empty perf tag are set; paired with
     * enableFpsListener, which runs on drag start and momentum begin, and called when the
     * post-touch loop settles.
     */
    private void disableFpsListener() {
        if (isScrollPerfLoggingEnabled()) {
            JsonArrayUtils.checkNotNull(mFpsListener);
            JsonArrayUtils.checkNotNull(mScrollPerfTag);
            mFpsListener.disable(mScrollPerfTag);
        }
    }
    private void enableFpsListener() {
        if (isScrollPerfLoggingEnabled()) {
            JsonArrayUtils.checkNotNull(mFpsListener);
            JsonArrayUtils.checkNotNull(mScrollPerfTag);
            mFpsListener.enable(mScrollPerfTag);
        }
    }
    /**
     * Refreshes mChildNestedScrollView from a full search of this view's tree, replacing any
     * earlier reference, including with null.
     */
    private void findChildNestedScrollView() {
        mChildNestedScrollView = findNestedChildScrollView(this);
    }

    /**
     * Depth-first, in child order, returns the first ReactScrollView flagged as a nested child; a
     * ReactScrollView without the flag is searched into like any other ViewGroup, and null is
     * returned when nothing matches.
     */
    private WeakReference<ReactScrollView> findNestedChildScrollView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ReactScrollView && ((ReactScrollView) childView).mIsNestedChild) {
                // 找到ReactScrollView，返回它
                return new WeakReference<>((ReactScrollView) childView);
            } else if (childView instanceof ViewGroup) {
                // 递归查找子ViewGroup中的ReactScrollView
                WeakReference<ReactScrollView> nestedScrollView = findNestedChildScrollView((ViewGroup) childView);
                if (nestedScrollView != null) {
                    return nestedScrollView;
                }
            }
        }

        // 如果未找到ReactScrollView，则返回null
        return null;
    }

    /**
     * Reads the first direct child each time, which can differ from mContentView because
     * mContentView follows the hierarchy callbacks.
     */
    private View getContentView() {
        return getChildAt(0);
    }

    /**
     * Predicts where a fling would stop, finds the nearest snap points below and above that spot,
     * picks one by direction or proximity, and moves there either by a pinned scroller fling or by
     * reactSmoothScrollTo.
     */
    private void flingAndSnap(int velocityY) {
        if (getChildCount() <= 0) {
            return;
        }

        // Without any snap configuration, snap to whole pages.
        if (mSnapInterval == 0 && mSnapOffsets == null && mSnapToAlignment == 0) {
            smoothScrollAndSnap(velocityY);
            return;
        }

        // A different animator from getFlingAnimator switches prediction and movement to the
        // animator path and skips the velocity boost below.
        boolean customFling = getFlingAnimator() != DEFAULT_FLING_ANIMATOR;
        int maxScrollY = getMaxScrollY();
        int predictedScrollPosition = predictFinalScrollPosition(velocityY);
        // With interval momentum disabled, snapping is based on the current position, so a fling
        // moves at most to an adjacent snap point.
        if (mDisableIntervalMomentum) {
            predictedScrollPosition = getScrollY();
        }
        // Viewport height without padding, used for alignment shifts and for the edge over-scroll
        // allowance.
        int height = getHeight() - getPaddingBottom() - getPaddingTop();

        // Find the nearest snap points below and above the predicted position
        int firstOffset;
        int lastOffset;
        int smallerOffset;
        int largerOffset;
        // Starting smallerOffset at 0 and largerOffset at maxScrollY makes the scroll bounds the
        // fallback on a side with no offset; for example offsets [0,300,600], prediction 420 and
        // max 900 give 300 below and 600 above.
        if (mSnapOffsets != null) {
            firstOffset = mSnapOffsets.get(0);
            lastOffset = mSnapOffsets.get(mSnapOffsets.size() - 1);
            largerOffset = maxScrollY;
            smallerOffset = 0;
            for (int i = 0; i < mSnapOffsets.size(); i++) {
                int offset = mSnapOffsets.get(i);
                if (offset <= predictedScrollPosition
                        && predictedScrollPosition - offset < predictedScrollPosition - smallerOffset) {
                    smallerOffset = offset;
                }
                if (offset >= predictedScrollPosition
                        && offset - predictedScrollPosition < largerOffset - predictedScrollPosition) {
                    largerOffset = offset;
                }
            }
        } else {
            if (mSnapToAlignment != 0) {
                // Snap points are interval multiples shifted by alignment; for example interval
                // 200, viewport 600, center alignment and prediction 450 give value 2.25, so floor
                // 400 becomes 400-200=200 and ceil 600 becomes 400, each clamped to the scroll
                // range.
                if (mSnapInterval > 0) {
                    double value = (double) predictedScrollPosition / mSnapInterval;
                    smallerOffset = Math.max(
                            getItemStartOffset(mSnapToAlignment, (int) (Math.floor(value) * mSnapInterval), mSnapInterval, height),
                            0);
                    largerOffset = Math.min(
                            getItemStartOffset(mSnapToAlignment, (int) (Math.ceil(value) * mSnapInterval), mSnapInterval, height),
                            maxScrollY);
                } else {
                    // Snap to the children of the content view
                    ViewGroup contentView = (ViewGroup) getContentView();
                    // Each child's snap offset depends on the alignment; the nearest below and
                    // above are tracked, then clamped between the smallest and largest child
                    // offsets. With start alignment and child tops 0, 300, 700, a prediction of
                    // 500 gives 300 and 700.
                    int minChildOffset = maxScrollY;
                    int largerChildOffset = maxScrollY;
                    int smallerChildOffset = 0;
                    int maxChildOffset = 0;
                    for (int i = 0; i < contentView.getChildCount(); i++) {
                        View child = contentView.getChildAt(i);
                        int offsetY;
                        switch (mSnapToAlignment) {
                            case 1 /* start */: {
                                offsetY = child.getTop();
                                break;
                            }
                            case 2 /* center */: {
                                offsetY = child.getTop() - (height - child.getHeight()) / 2;
                                break;
                            }
                            case 3 /* end */: {
                                offsetY = child.getTop() - (height - child.getHeight());
                                break;
                            }
                            default: {
                                throw new IllegalStateException("Invalid SnapToAlignment value: " + mSnapToAlignment);
                            }
                        }

                        if (offsetY <= predictedScrollPosition
                                && predictedScrollPosition - offsetY < predictedScrollPosition - smallerChildOffset) {
                            smallerChildOffset = offsetY;
                        }

                        if (offsetY >= predictedScrollPosition
                                && offsetY - predictedScrollPosition < largerChildOffset - predictedScrollPosition) {
                            largerChildOffset = offsetY;
                        }

                        minChildOffset = Math.min(minChildOffset, offsetY);
                        maxChildOffset = Math.max(maxChildOffset, offsetY);
                    }
                    smallerOffset = Math.max(smallerChildOffset, minChildOffset);
                    largerOffset = Math.min(largerChildOffset, maxChildOffset);
                }
            } else {
                // Plain paging by interval or view height; for example interval 400 and prediction
                // 1000 give value 2.5, so 800 below and 1200 above, the latter capped at
                // maxScrollY.
                double interval = getSnapInterval();
                double value = predictedScrollPosition / interval;
                smallerOffset = (int) (Math.floor(value) * interval);
                largerOffset = Math.min((int) (Math.ceil(value) * interval), maxScrollY);
            }
            // Without explicit offsets the start and end bounds used by snapToStart and snapToEnd
            // are the scroll range limits.
            lastOffset = maxScrollY;
            firstOffset = 0;
        }

        int deltaToSmaller = predictedScrollPosition - smallerOffset;
        int deltaToLarger = largerOffset - predictedScrollPosition;
        // A tie goes to the larger offset, since only a strictly smaller distance picks
        // smallerOffset.
        int nearestOffset = Math.abs(deltaToSmaller) < Math.abs(deltaToLarger) ? smallerOffset : largerOffset;

        int scrollingAfterSnap = predictedScrollPosition;
        // With snapToEnd off, a fling predicted past the last offset lands there only when coming
        // from before it; otherwise the free predicted position is kept. snapToStart works the
        // same way at the first offset.
        if (!mSnapToEnd && predictedScrollPosition >= lastOffset) {
            if (getScrollY() < lastOffset) {
                scrollingAfterSnap = lastOffset;
            }
        } else if (!mSnapToStart && predictedScrollPosition <= firstOffset) {
            if (getScrollY() > firstOffset) {
                scrollingAfterSnap = firstOffset;
            }
        } else if (velocityY > 0) {
            if (!customFling) {
                // Adds ten times the remaining distance to the velocity so the scroller has enough
                // energy to reach the target; a distance of 120 adds 1200.
                velocityY += (int) (deltaToLarger * 10.0);
            }
            scrollingAfterSnap = largerOffset;
        } else if (velocityY < 0) {
            if (!customFling) {
                velocityY -= (int) (deltaToSmaller * 10.0);
            }
            scrollingAfterSnap = smallerOffset;
        } else {
            scrollingAfterSnap = nearestOffset;
        }

        // Keeps the chosen target inside 0..maxScrollY whichever branch picked it.
        scrollingAfterSnap = Math.min(Math.max(0, scrollingAfterSnap), maxScrollY);

        // Scroll to the closest snap point in the direction of movement
        if (!customFling && mScroller != null) {
            mActivelyScrolling = true;
            // Giving the fling equal min and max Y pins its end at the target; a zero velocity is
            // replaced by the distance to travel so the scroller still moves, and only targets at
            // either end get half a viewport of over-scroll.
            mScroller.fling(
                    getScrollX(),
                    getScrollY(),
                    0,
                    velocityY == 0 ? scrollingAfterSnap - getScrollY() : velocityY,
                    0,
                    0,
                    scrollingAfterSnap,
                    scrollingAfterSnap,
                    0,
                    (scrollingAfterSnap == 0 || scrollingAfterSnap == maxScrollY) ? height / 2 : 0);
            // Schedules the next frame so computeScroll advances the scroller.
            postInvalidateOnAnimation();
            return;
        }
        reactSmoothScrollTo(getScrollX(), scrollingAfterSnap);
    }

    /**
     * Shifts an item's start offset so the item lines up with the viewport; for example end
     * alignment, item 200, viewport 600 and start 800 give 800-(600-200)=400.
     */
    private int getItemStartOffset(
            int snapToAlignment, int defaultItemStartOffset, int snapItemSize, int recyclerViewSize) {
        if (snapToAlignment == 1) {
            return defaultItemStartOffset;
        } else if (snapToAlignment == 2) {
            return defaultItemStartOffset - ((recyclerViewSize - snapItemSize) / 2);
        } else if (snapToAlignment == 3) {
            return defaultItemStartOffset - (recyclerViewSize - snapItemSize);
        } else {
            throw new IllegalStateException("Invalid SnapToAlignment value: " + mSnapToAlignment);
        }
    }

    /**
     * Uses mContentView, so it returns 0 without content or when the content is shorter than the
     * padded viewport; content 2000 in an 800 viewport gives 1200.
     */
    private int getMaxScrollY() {
        View contentView = mContentView;
        int contentHeight = contentView == null ? 0 : contentView.getHeight();
        int viewportHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        return Math.max(0, contentHeight - viewportHeight);
    }

    @Nullable
    private OverScroller getOverScrollerFromParent() {
        if (!sTriedToGetScrollerField) {
            sTriedToGetScrollerField = true;
            try {
                sScrollerField = NestedScrollView.class.getDeclaredField("mScroller");
                sScrollerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // Worst-case, we fallback to AOSP native ScrollView implementation. Shouldn't crash.
                FLog.w(
                        "ReactNative",
                        "Failed to get mScroller field for ScrollView! "
                                + "This app will exhibit the bounce-back scrolling bug :(");
            }
        }
        if (sScrollerField != null) {
            try {
                Object scroller = sScrollerField.get(this);
                if (scroller instanceof OverScroller) {
                    return (OverScroller) scroller;
                } else {
                    // Worst-case, we fallback to AOSP native ScrollView implementation. Shouldn't crash.
                    FLog.w(
                            "ReactNative",
                            "Failed to cast mScroller field in ScrollView (probably due to OEM changes to AOSP)! "
                                    + "This app will exhibit the bounce-back scrolling bug :(");
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Failed to get mScroller from ScrollView!", e);
            }
        }
        return null;
    }

    /**
     * Maps the descendant's drawing rect into this view's coordinates and asks the parent how far
     * it must scroll to show it; 0 means already fully on screen.
     */
    private int getScrollDelta(View descendent) {
        descendent.getDrawingRect(mTempRect);
        offsetDescendantRectToMyCoords(descendent, mTempRect);
        return computeScrollDeltaToGetChildRectOnScreen(mTempRect);
    }

    /**
     * The explicit interval wins; with none set, one page equals the view height, for example 800
     * px.
     */
    private int getSnapInterval() {
        if (mSnapInterval != 0) {
            return mSnapInterval;
        }
        return getHeight();
    }
    /**
     * Returns the part of dy left for normal scrolling; the caller reports the difference as
     * consumed. The rest position is -mContentInset.top, so a top inset of -100 puts it at 100,
     * and damping applies at or above it.
     */
    private int handleOverScroll(int dy) {
        if (mBounces && mContentInset.top != 0) {
            int currentScrollY = getScrollY();
            // Also stores that rest distance as the maximum over-scroll, so
            // calculateDampingFactor's range equals the size of the top inset.
            int overScrollDistance = mMaxOverScrollDistance = -mContentInset.top;
            float dampedDy = 0;
            if (currentScrollY <= overScrollDistance) {  // 只在顶部触发
                mIsOverScrolling = true;
                mOverScrollDistance = Math.abs(currentScrollY - overScrollDistance);
                // 计算逐渐增加的阻力
                float resistedDy = dy * calculateDampingFactor(Math.abs(mOverScrollDistance));

                // 限制最大可滚动的距离，达到最大值后无法继续触发弹性效果
                if (mOverScrollDistance >= mMaxOverScrollDistance || mNestSendingMomentum) {
                    // 停止滚动并恢复位置
                    stopAllScrolling();
                    reactSmoothScrollTo(0, overScrollDistance);
                }
                // 继续减速的滚动量，滚到最大距离后不能继续
                else if (mOverScrollDistance + Math.abs(resistedDy) > mMaxOverScrollDistance) {
                    // Caps the step at the remaining room: at distance 90 with a resisted step of
                    // -16, only -10 is returned.
                    dampedDy = (resistedDy >= 0 ? 1 : -1) * (mMaxOverScrollDistance - mOverScrollDistance);
                } else {
                    // 增加阻尼效果
                    dampedDy = resistedDy;
                }
                return (int) dampedDy;
            } else {
                // Leaving the region above rest ends the over-scroll and clears its distance.
                if (mIsOverScrolling) {
                    mIsOverScrolling = false;
                    mOverScrollDistance = 0;
                }
            }
        }
        return dy;
    }
    /**
     * Starts a loop that polls every 20 ms after a touch or fling ends, snapping to a page once
     * when paging is on and emitting momentum end once scrolling has been idle for three ticks.
     */
    private void handlePostTouchScrolling(int velocityX, int velocityY) {
        // Only one post touch scrolling runnable is active at a time.
        if (mPostTouchRunnable != null) {
            return;
        }

        // Momentum begin is emitted before the loop is scheduled, and the fps listener runs until
        // the loop settles.
        if (mSendMomentumEvents) {
            enableFpsListener();
            ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, velocityX, velocityY);
        }

        // Cleared so the first tick only counts as stable if no scroll happens in the meantime.
        mActivelyScrolling = false;
        mPostTouchRunnable =
                new Runnable() {

                    // Per-loop state: a fresh runnable is created for each post-touch scroll, so
                    // both counters start at zero.
                    private boolean mSnappingToPage = false;
                    private int mStableFrames = 0;

                    @Override
                    public void run() {
                        // Any scroll since the last tick resets the stable count, so three idle
                        // ticks must be consecutive.
                        if (mActivelyScrolling) {
                            mActivelyScrolling = false;
                            mStableFrames = 0;
                        } else {
                            ReactScrollViewHelper.updateFabricScrollState(ReactScrollView.this);
                            // One frame without active scrolling
                            mStableFrames++;
                            // After three consecutive idle ticks, each at least 20 ms apart, the
                            // scroller is treated as stopped.
                            if (mStableFrames >= 3) {

                                // Cleared before the end events so a new post-touch scroll can
                                // start from inside their handlers.
                                mPostTouchRunnable = null;

                                // stable 3 frames - consider scroller stopped
                                if (mSendMomentumEvents) {
                                    ReactScrollViewHelper.emitScrollMomentumEndEvent(ReactScrollView.this);
                                }

                                // Turns off scrollTo-driven end events, so each enablement covers
                                // a single settle.
                                setScrollToWithOnScrollEndEventEnable(false);

                                // Notify JS of idle state
                                ReactContext reactContext = (ReactContext) getContext();
                                if (reactContext != null) {
                                    NativeAnimatedModule nativeAnimatedModule =
                                            reactContext.getNativeModule(NativeAnimatedModule.class);
                                    if (nativeAnimatedModule != null) {
                                        nativeAnimatedModule.userDrivenScrollEnded(getId());
                                    }
                                }
                                disableFpsListener();

                                return;
                            }
                            // The first idle tick with paging on triggers one snap; the snap
                            // scrolls the view, which resets the stable count until the snap
                            // finishes.
                            if (mPagingEnabled && !mSnappingToPage) {
                                // Snap to a page only once per post touch scrolling.
                                mSnappingToPage = true;
                                flingAndSnap(0);
                            }
                        }
                        // Re-posts itself until the stable branch returns without scheduling.
                        ViewCompat.postOnAnimationDelayed(ReactScrollView.this, this, 20L);
                    }
                };

        ViewCompat.postOnAnimationDelayed(this, mPostTouchRunnable, 20L);
    }
    private boolean isScrollPerfLoggingEnabled() {
        return mFpsListener != null && mScrollPerfTag != null && !mScrollPerfTag.isEmpty();
    }

    // Logging is disabled.
    private void logD(String tag, String msg) {
    }
    /**
     * Hands the remaining downward fling to the inner scroll view; if the scroller is still
     * moving, its current speed, which carries no sign, replaces the recorded velocity.
     */
    private void passFlingToInner() {
        if (getChildNestedScrollView() != null) {
            // 获取嵌套 ScrollView 的惯性速度
            int childVelocityY = (int) mLastFlingVelocityY;
            // 检查内部 NestedScrollView 是否可以继续滚动
            if (childVelocityY != 0) {
                if (mScroller != null && mScroller.getCurrVelocity() != 0) {
                    childVelocityY = (int) mScroller.getCurrVelocity();
                }
                boolean canScrollDown = childVelocityY > 0 && getChildNestedScrollView().canScrollVertically(1); // 1 表示向下滚动
                boolean canScrollUp = childVelocityY < 0 && getChildNestedScrollView().canScrollVertically(-1); // -1 表示向上滚动

                // The fling is passed on only when the inner view can still move in that
                // direction, and clearing the outer fling state stops onScrollChanged from passing
                // it again.
                if (canScrollDown || canScrollUp) {
                    // 如果内部 ScrollView 还有滚动空间，让它专注处理惯性滚动
                    getChildNestedScrollView().fling(childVelocityY);

                    // 重置惯性参数，防止外部继续处理惯性
                    mLastFlingVelocityY = 0;
                    mLastFlingVelocityX = 0;
                    mIsFlingInProgress = false;
                }
            }
        }
    }
    /**
     * With the default animator, the helper predicts the end position within 0..maxScrollY from
     * the velocity; otherwise the next animator start value is used plus the extrapolated
     * distance.
     */
    private int predictFinalScrollPosition(int velocityY) {
        int finalScrollPosition =
                getFlingAnimator() == DEFAULT_FLING_ANIMATOR
                        ? ReactScrollViewHelper.predictFinalScrollPosition(this, 0, velocityY, 0, getMaxScrollY()).y
                        : ReactScrollViewHelper.getNextFlingStartValue(
                        this,
                        getScrollY(),
                        getReactScrollViewScrollState().getFinalAnimatedPositionScroll().y,
                        velocityY)
                        + getFlingExtrapolatedDistance(velocityY);
        return finalScrollPosition;
    }
    /**
     * Used after a jump to y: a running scroller fling is restarted from y, keeping its direction
     * and current speed so momentum carries on from the new position.
     */
    private void recreateFlingAnimation(int y) {
        if (getFlingAnimator().isRunning()) {
            getFlingAnimator().cancel();
        }

        if (mScroller != null && !mScroller.isFinished()) {
            int oldY = mScroller.getCurrY();
            boolean active = mScroller.computeScrollOffset();
            mScroller.forceFinished(true);
            if (active) {
                float startYDistance = mScroller.getFinalY() - mScroller.getStartY();

                // For the rest of movement we reuse velocity from scroller.
                float yVelocity = Math.signum(startYDistance) * mScroller.getCurrVelocity();

                mScroller.fling(
                        getScrollX(), y, 0, (int) yVelocity, 0, 0, 0, Integer.MAX_VALUE);
            } else {
                scrollTo(getScrollX(), mScroller.getCurrX() - oldY + y);
            }
        }
    }

    /**
     * Finishes the parent's bottom edge glow when it is still showing.
     */
    @SuppressLint({"RestrictedApi", "VisibleForTests"})
    private void resetBottomEdgeEffects() {
        if (mEdgeGlowBottom != null && !mEdgeGlowBottom.isFinished()) {
            mEdgeGlowBottom.finish();
        }
    }
    /**
     * Ends the non-touch nested scroll with the parent and clears all fling tracking.
     */
    private void resetNestedScrollState() {
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        mIsFlingInProgress = false;
        mLastFlingVelocityY = 0;
        mLastFlingVelocityX = 0;
    }
    /**
     * Scrolls vertically by whatever amount brings the child's rect on screen; nothing happens
     * when it is already visible.
     */
    private void scrollToChild(View child) {
        Rect tempRect = new Rect();
        child.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(child, tempRect);
        int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(tempRect);
        if (scrollDelta != 0) {
            scrollBy(0, scrollDelta);
        }
    }
    /**
     * Offsets are kept only when the caller forces it or the content cannot be scrolled yet;
     * otherwise they are cleared, so a position already applied to ready content is not reapplied
     * by a later onLayout.
     */
    private void setPendingContentOffsets(int x, int y, boolean allowScroll) {
        if (allowScroll || !isContentReady()) {
            pendingContentOffsetX = x;
            pendingContentOffsetY = y;
        } else {
            pendingContentOffsetX = UNSET_CONTENT_OFFSET;
            pendingContentOffsetY = UNSET_CONTENT_OFFSET;
        }
    }
    /**
     * Page snapping without snap configuration. Example: page 1000, start 1300, positive velocity
     * and prediction 1900 give page 1.3, so below 1, above 2, nearest 1; the prediction rounds to
     * 2, which is above 1, so the target becomes 2000.
     */
    private void smoothScrollAndSnap(int velocityY) {
        double interval = (double) getSnapInterval();

        // Initial position when finger is lifted off screen
        double initialPos =
                ReactScrollViewHelper.getNextFlingStartValue(
                        this,
                        getScrollY(),
                        getReactScrollViewScrollState().getFinalAnimatedPositionScroll().y,
                        velocityY);

        double predictedPos = predictFinalScrollPosition(velocityY);

        // Initial and predicted positions as multiples of a page
        double initialPage = initialPos / interval;
        int initialBelowInt = (int) Math.floor(initialPage);
        int initialAboveInt = (int) Math.ceil(initialPage);
        int initialNearestInt = (int) Math.round(initialPage);
        int predictedNearestInt = (int) Math.round(predictedPos / interval);

        // Scrolling status
        boolean isScrollingUp = velocityY > 0;
        boolean isScrollingDown = velocityY < 0;
        // When the start lies exactly on a page boundary, the page in the direction of travel is
        // widened by one so a flick still moves a full page.
        boolean isInitiallyStopped = initialBelowInt == initialAboveInt;

        // Paging logic
        if (isScrollingUp && isInitiallyStopped) {
            initialAboveInt += 1;
        } else if (isScrollingDown && isInitiallyStopped) {
            initialBelowInt -= 1;
        }

        if (isScrollingUp
                && initialNearestInt < initialAboveInt
                && predictedNearestInt > initialBelowInt) {
            initialNearestInt = initialAboveInt;
        } else if (isScrollingDown
                && initialNearestInt > initialBelowInt
                && predictedNearestInt < initialAboveInt) {
            initialNearestInt = initialBelowInt;
        }

        // Snapping
        double initialMultipleOfPageRounded = (double) initialNearestInt * interval;
        // No scroll is started when the start already sits on the chosen page boundary.
        if (initialMultipleOfPageRounded != initialPos) {
            mActivelyScrolling = true;
            reactSmoothScrollTo(getScrollX(), (int) initialMultipleOfPageRounded);
        }
    }
    /**
     * Stores the padding in the scroll state and pushes the state update immediately.
     */
    private void updateScrollAwayState(int paddingTop) {
        getReactScrollViewScrollState().setScrollAwayPaddingTop(paddingTop);
        ReactScrollViewHelper.forceUpdateState(this);
    }

    /**
     * Predicts whether scrollTo would move the view by clamping the target the same way against
     * the child size plus its margins; called before super.scrollTo, because afterwards the
     * position has already changed.
     */
    private boolean willFactScrollTo(int x, int y) {
        if (getChildCount() > 0) {
            // Compare the clamped target position with the current one
            View child = getChildAt(0);
            FrameLayout.LayoutParams childLayoutParams =
                    (FrameLayout.LayoutParams) child.getLayoutParams();
            int right = getWidth() - getPaddingLeft() - getPaddingRight();
            int bottom = getHeight() - getPaddingTop() - getPaddingBottom();
            int childWidth = child.getWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            int childHeight = child.getHeight() + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
            x = clamp(x, right, childWidth);
            y = clamp(y, bottom, childHeight);
            if (x != getScrollX() || y != getScrollY()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /** Stops the scroller's running animation. */
    public void abortAnimation() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    @Override
    public void addViewToContentView(@NonNull View view, int index) {
        getContentViewGroup().addView(view, index);
        if(view instanceof ReactScrollView){
            if (((ReactScrollView)view).mIsNestedChild) {
                mChildNestedScrollView = new WeakReference<>((ReactScrollView) view);
            }
            // 深度查找新的内部的NestedScrollView
            findChildNestedScrollView();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller != null && mScroller.isFinished() && mIsFlingInProgress) {
            // The scroller has finished, so the fling is over.
            mIsFlingInProgress = false;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (!PointerEvents.canChildrenBeTouchTarget(mPointerEvents)) {
            return false;
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (mIsNestedChild) {  // 嵌套滚动模式
            // 获取当前 ScrollView 和内部 ScrollView 的滚动状态
            if (dy < 0 && canScrollVertically(-1)) {  // 下拉滚动
                // 将剩余的滚动距离传递给父级 ScrollView
                int myDy = Math.max(dy, -getScrollY());
                scrollBy(0, myDy);
                if (consumed != null) {
                    consumed[1] = myDy;  // 更新 consumed 数组，通知父级滚动了多少
                }
                return myDy != 0;
            }  else {
                // 如果内部 ScrollView 还可以滚动，或者滚动方向不匹配，则按正常逻辑传递给内部 view
                return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
            }
        }
        if (getChildNestedScrollView() != null) {
            // 优先消费内部容器的滚动
            if (dy < 0 && getChildNestedScrollView().canScrollVertically(-1)) {
                // 内部容器还可以向下滚动
                return getChildNestedScrollView().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
            } else {
                int overScrolledDelta = handleOverScroll(dy);
                consumed[1] = dy - overScrolledDelta;  // 区分正常滚动和弹性滚动
            }
        } else {
            int overScrolledDelta = handleOverScroll(dy);
            consumed[1] = dy - overScrolledDelta;  // 区分正常滚动和弹性滚动
        }

        return consumed[1] != 0;
    }

    /**
     * When an end fill color is set and the content ends above the view's bottom, the gap below it
     * is painted before the normal drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mEndFillColor != Color.TRANSPARENT) {
            final View content = getContentView();

            if (mEndBackground != null && content != null) {
                if (content.getBottom() < getHeight()) {
                    mEndBackground.setBounds(0, content.getBottom(), getWidth(), getHeight());
                    mEndBackground.draw(canvas);
                }
            }
        }

        super.draw(canvas);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (!mScrollEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return false;
        }
        return super.executeKeyEvent(event);
    }

    /**
     * Briefly shows the scrollbars.
     */
    public void flashScrollIndicators() {
        awakenScrollBars();
    }

    @Override
    public void fling(int velocityY) {
        int correctedVelocityY = correctFlingVelocityY((int) ((float) velocityY * 0.9f));
        // In contrast to the super method, we keep track of the fling progress
        // in {@param mIsFlingInProgress} in order to use {@link #computeScroll} callback
        // to detect the end of the fling.
        mLastFlingVelocityY = velocityY;
        mIsFlingInProgress = true;
        // Paging snaps through flingAndSnap; otherwise the parent flings and a redraw is requested
        // so computeScroll runs.
        if (mPagingEnabled) {
            flingAndSnap(correctedVelocityY);
        } else if (mScroller != null) {
            int maxY = getHeight() - getPaddingBottom() - getPaddingTop();
            super.fling(correctedVelocityY);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            super.fling(correctedVelocityY);
        }
        // The post-touch loop starts after every fling, whichever branch ran.
        handlePostTouchScrolling(0, correctedVelocityY);
    }
    @Nullable
    public ReactScrollView getChildNestedScrollView() {
        return mChildNestedScrollView!=null?mChildNestedScrollView.get():null;
    }
    @Override
    public boolean getChildVisibleRect(View child, Rect r, Point offset) {
        return super.getChildVisibleRect(child, r, offset);
    }

    @Override
    public void getClippingRect(Rect outClippingRect) {
        JsonArrayUtils.checkNotNull(mClippingRect);
        outClippingRect.set(mClippingRect);
    }

    public Rect getContentInset() {
        // Returns a copy, so callers cannot change the inset this view uses.
        return new Rect(mContentInset);
    }

    @NonNull
    @Override
    public View getContentViewChildAt(int index) {
        return getContentViewGroup().getChildAt(index);
    }

    @Override
    public int getContentViewChildCount() {
        return getContentViewGroup().getChildCount();
    }

    @Override
    public ViewGroup getContentViewGroup() {
        if (!(mContentView instanceof ReactViewGroup)) {
            addView((mContentView = new ReactViewGroup(getContext())));
        }
        return (ViewGroup) mContentView;
    }

    @NonNull
    @Override
    public ValueAnimator getFlingAnimator() {
        return DEFAULT_FLING_ANIMATOR;
    }

    @Override
    public int getFlingExtrapolatedDistance(int velocityY) {
        return ReactScrollViewHelper.predictFinalScrollPosition(this, 0, velocityY, 0, getMaxScrollY()).y;
    }

    @Override
    public long getLastScrollDispatchTime() {
        return mLastScrollDispatchTime;
    }

    @Override
    public @Nullable String getOverflow() {
        switch (mOverflow) {
            case HIDDEN:
                return "hidden";
            case SCROLL:
                return "scroll";
            case VISIBLE:
                return "visible";
            default:
                return null;
        }
    }

    @Override
    public Rect getOverflowInset() {
        return mOverflowInset;
    }

    @Override
    public PointerEvents getPointerEvents() {
        return mPointerEvents;
    }

    @Override
    public float getPreScrollX() {
        return mPreScrollX;
    }

    @Override
    public float getPreScrollY() {
        return mPreScrollY;
    }

    @Override
    public ReactScrollViewHelper.ReactScrollViewScrollState getReactScrollViewScrollState() {
        return mReactScrollViewScrollState;
    }

    @Override
    public boolean getRemoveClippedSubviews() {
        return mRemoveClippedSubviews;
    }

    /** Note: this getter is not part of original ScrollView implementation. */
    public boolean getScrollEnabled() {
        return mScrollEnabled;
    }

    @Override
    public int getScrollEventThrottle() {
        return mScrollEventThrottle;
    }

    @Override
    public @Nullable StateWrapper getStateWrapper() {
        return mStateWrapper;
    }

    /**
     * Marks the start of a drag: the native gesture is reported and the begin-drag event emitted,
     * mDragging lets onTouchEvent emit the matching end on ACTION_UP, and any running fling
     * animation is cancelled.
     */
    public void handleInterceptedTouchEvent(MotionEvent ev) {
        NativeGestureUtil.notifyNativeGestureStarted(this, ev);
        ReactScrollViewHelper.emitScrollBeginDragEvent(this);
        mDragging = true;
        enableFpsListener();
        this.getFlingAnimator().cancel();
    }
    private boolean mDragging;
    @Override
    public boolean isDrag() {
        return mDragging;
    }

    /**
     * False when the descendant needs no scroll to be fully shown; otherwise true when the scroll
     * it needs is smaller than its drawing-rect width, for example a delta of 40 with width 100.
     */
    public boolean isPartiallyScrolledInView(View descendent) {
        int scrollDelta = getScrollDelta(descendent);

        if (scrollDelta == 0) {
            return false;
        }
        descendent.getDrawingRect(mTempRect);

        int absScrollDelta = Math.abs(scrollDelta);
        return absScrollDelta < mTempRect.width();
    }
    /**
     * When true, a scrollTo that really moves the view starts the post-touch loop so scroll-end
     * events follow; the loop turns it off once it settles.
     */
    private boolean scrollToWithOnScrollEndEventEnable = false;

    public boolean isScrollToWithOnScrollEndEventEnable() {
        return scrollToWithOnScrollEndEventEnable;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mRemoveClippedSubviews) {
            updateClippingRect();
        }

        if (mMaintainVisibleContentPositionHelper != null) {
            mMaintainVisibleContentPositionHelper.start();
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        mContentView = child;
        mContentView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if(mContentView != null){
            mContentView.removeOnLayoutChangeListener(this);
            mContentView = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if(ReactNativeFeatureFlags.getScrollOnDetachedStopEnable()) {
            stopFling();
        }
        super.onDetachedFromWindow();

        if (mMaintainVisibleContentPositionHelper != null) {
            mMaintainVisibleContentPositionHelper.stop();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            if (mOverflow != Overflow.VISIBLE) {
                BackgroundStyleApplicator.clipToPaddingBox(this, canvas);
            }
        } else {
            mReactBackgroundManager.maybeClipToPaddingBox(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            NativeGestureUtil.notifyNativeGestureStarted(this, ev);
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            // On ACTION_DOWN, an outer view whose inner view is still flinging stops both and does
            // not intercept, so the touch catches the fling without starting a drag.
            if (!mIsNestedChild && getChildNestedScrollView() != null && getChildNestedScrollView().mScroller!=null && !getChildNestedScrollView().mScroller.isFinished()) {
                stopAllScrolling();
                return false;
            }
        }
        if (!PointerEvents.canChildrenBeTouchTarget(mPointerEvents)) {
            // We intercept the touch event without letting children handle it.
            return true;
        }
        try {
            if (super.onInterceptTouchEvent(ev)) {
                // Only the sign of the last-down minus current raw Y matters: down at 500 and now
                // 470 gives 30, a check for scrolling down. Begin-drag is emitted only when that
                // direction can scroll, but the event is intercepted either way.
                int rawY = (int) (mLastY-ev.getRawY());
                if (canScrollVertically(rawY)) {
                    handleInterceptedTouchEvent(ev);
                }
                return true;
            }
        } catch (IllegalArgumentException e) {
            // Log and ignore.
            FLog.w("ReactNative", "Error intercepting touch event.", e);
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies a pending offset, or reapplies the current one, once the content is ready; the
        // overridden scrollTo then clears the pending values, so each one is used once.
        if(isContentReady()){
            int toX = (pendingContentOffsetX != UNSET_CONTENT_OFFSET) ?
                    pendingContentOffsetX : getScrollX();
            int toY = (pendingContentOffsetY != UNSET_CONTENT_OFFSET) ?
                    pendingContentOffsetY : getScrollY();
            scrollTo(toX, toY);
        }
        ReactScrollViewHelper.emitLayoutEvent(this);
    }
    /**
     * Set when a layout had to clamp the scroll below the requested content offset; a later layout
     * with enough range restores it.
     */
    private boolean needResetOffset = false;
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (mContentView == null) {
            return;
        }
        if (mMaintainVisibleContentPositionHelper != null) {
            mMaintainVisibleContentPositionHelper.updateScrollPosition();
        }
        if (isShown() && isContentReady()) {
            final int currentScrollY = getScrollY();
            final int maxScrollY = getMaxScrollY();
            if(needResetOffset && mCurrentContentOffset!=null){
                final int finalContentOffsetY = ReactScrollViewHelper.toPixelRoundToIntFromDIP(
                        mCurrentContentOffset.hasKey("y") ? mCurrentContentOffset.getDouble("y") : 0);
                if(maxScrollY>=finalContentOffsetY){
                    needResetOffset = false;
                    scrollTo(getScrollX(), finalContentOffsetY);
                    return;
                }
            }else if(mContentInset.top<0&&pendingContentOffsetY!=UNSET_CONTENT_OFFSET && maxScrollY>=pendingContentOffsetY){
                scrollTo(getScrollX(), pendingContentOffsetY);
                return;
            }
            if (currentScrollY > maxScrollY) {
                scrollTo(getScrollX(), maxScrollY);
                if(mCurrentContentOffset!=null){
                    final int finalContentOffsetY = ReactScrollViewHelper.toPixelRoundToIntFromDIP(
                            mCurrentContentOffset.hasKey("y") ? mCurrentContentOffset.getDouble("y") : 0);
                    if( finalContentOffsetY > 0 && finalContentOffsetY == currentScrollY){
                        needResetOffset = true;
                    }
                }
            }
            // The bottom glow is cleared when the content has grown so the view can scroll down
            // again.
            if (getOverScrollMode() != View.OVER_SCROLL_NEVER &&
                    EdgeEffectCompat.getDistance(mEdgeGlowBottom) != 0 && canScrollVertically(1)) {
                resetBottomEdgeEffects();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        mLastFlingVelocityX = (int) velocityX;
        mLastFlingVelocityY = (int) velocityY;
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        mLastFlingVelocityY = (int) velocityY;
        mLastFlingVelocityX = (int) velocityX;
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(
            @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!mIsNestedChild&&dy > 0 && canScrollVertically(1)) {
            // Scrolling down and can scroll more: consume as much as possible
            int scrollAmount = Math.min(dy, getMaxScrollY() - getScrollY());
            scrollBy(0, scrollAmount);
            consumed[1] = scrollAmount;
        }

        if (consumed[1] != dy) {
            // Pass on only the part that was not consumed
            dy -= consumed[1];
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        final int contentTopInset = -mContentInset.top;
        final int contentBottomInset = getMaxScrollY() + mContentInset.bottom;
        if (scrollY < contentTopInset && (mIsFlingInProgress || mNestSendingMomentum)) {
            stopFling();
            reactSmoothScrollTo(0, contentTopInset);
        }
        if (scrollY > contentBottomInset) {
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            scrollY = contentBottomInset;
        }

        if (mScroller != null) {
            if (mContentView != null && !mScroller.isFinished() && (mScroller.getCurrY() != mScroller.getFinalY())) {
                int maxScrollY = getMaxScrollY();
                if (scrollY >= maxScrollY) {
                    mScroller.abortAnimation();
                    scrollY = maxScrollY;
                }
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        mActivelyScrolling = true;

        if (mOnScrollDispatchHelper.onScrollChanged(x, y)) {
            if (mRemoveClippedSubviews) {
                updateClippingRect();
            }
            // Guards against a nested dispatch if updating state scrolls this view again from
            // inside the call.
            if (mPreventReentry) {
                return;
            }
            mPreventReentry = true;
            com.zenvevik.core.react.views.scroll.ReactScrollViewHelper.updateStateOnScrollChanged(
                    this, mOnScrollDispatchHelper.getXFlingVelocity(), mOnScrollDispatchHelper.getYFlingVelocity(), mEnableSyncOnScroll);

            mPreventReentry = false;
        }

        // 触发内部 ReactScrollView 的惯性滚动
        if (!mIsNestedChild && mIsFlingInProgress && !canScrollVertically(1) && mLastFlingVelocityY > 0 && getChildNestedScrollView() != null) {
            passFlingToInner();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRemoveClippedSubviews) {
            updateClippingRect();
        }
    }
    /**
     * True between non-touch nested scroll start and stop; while set, handleOverScroll and
     * onOverScrolled spring back instead of going further past the top.
     */
    private boolean mNestSendingMomentum = false;
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            logD(TAG, "dispatchNestedPreScroll emitScrollBeginDragEvent");
            ReactScrollViewHelper.emitScrollBeginDragEvent(this);
            mNestWaitEmitScrollStart = true;
        } else if (mSendMomentumEvents && ViewCompat.TYPE_NON_TOUCH == type) {
            mNestWaitEmitScrollStart = false;
            mNestSendingMomentum = true;
            logD(TAG, "dispatchNestedPreScroll emitScrollMomentumBeginEvent");
            ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, mLastFlingVelocityX, mLastFlingVelocityY);
        }
        return super.onStartNestedScroll(child, target, axes, type);
    }
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            ReactScrollViewHelper.emitScrollEndDragEvent(this, 0,0);
            if (mNestWaitEmitScrollStart) {
                // 没有调用onStartNestedScroll过，补一个
                ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, 0,0);
                ReactScrollViewHelper.emitScrollMomentumEndEvent(this);
                mNestWaitEmitScrollStart = false;
            }
        } else if (mSendMomentumEvents && ViewCompat.TYPE_NON_TOUCH == type) {
            mNestSendingMomentum = false;
            ReactScrollViewHelper.emitScrollMomentumEndEvent(this);
        }
        super.onStopNestedScroll(target, type);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        if (!PointerEvents.canBeTouchTarget(mPointerEvents)) {
            return false;
        }
        mVelocityHelper.calculateVelocity(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mDragging) {
            ReactScrollViewHelper.updateFabricScrollState(this);
            float velocityX = mVelocityHelper.getXVelocity();
            float velocityY = mVelocityHelper.getYVelocity();
            ReactScrollViewHelper.emitScrollEndDragEvent(this, velocityX, velocityY);
            NativeGestureUtil.notifyNativeGestureEnded(this, ev);
            mDragging = false;

            // After the touch finishes, we may need to do some scrolling afterwards either as a result
            // of a fling or because we need to page align the content
            handlePostTouchScrolling(Math.round(velocityX), Math.round(velocityY));
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancel previous possibly ongoing scrolling.
            cancelPostTouchScrolling();
            stopAllScrolling();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void reactSmoothScrollTo(int x, int y) {
        ReactScrollViewHelper.smoothScrollTo(this, x, y);
        setPendingContentOffsets(x, y, false);
    }

    /**
     * Resets scroll, gesture, nesting, inset and clipping state so the view can be reused; the
     * nested child reference is cleared before stopAllScrolling, so only this view's fling is
     * stopped.
     */
    public void recycleView() {
        // Reset this view so it can be reused.
        BackgroundStyleApplicator.reset(this);
        mReactBackgroundManager.cleanup();
        mReactBackgroundManager = new ReactViewBackgroundManager(this);
        scrollTo(0, 0);
        mOnScrollDispatchHelper = new OnScrollDispatchHelper();
        mReactScrollViewScrollState.reset();
        mActivelyScrolling = false;
        mPreScrollX = 0;
        mPreScrollY = 0;
        mLastScrollDispatchTime = 0;
        mScrollEventThrottle = 0;
        pendingContentOffsetX = UNSET_CONTENT_OFFSET;
        pendingContentOffsetY = UNSET_CONTENT_OFFSET;
        mCurrentContentOffset = null;
        setScrollToWithOnScrollEndEventEnable(false);
        mDragging = false;
        mScrollEnabled = true;
        cancelPostTouchScrolling();
        this.getFlingAnimator().cancel();
        setOverflowInset(0, 0, 0, 0);
        mPreventReentry = false;
        mStateWrapper = null;
        if (mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).removeAllViews();
        }
        mContentRectWidth = Double.NaN;
        mContentRectHeight = Double.NaN;
        hasNestedChildScrollView = false;
        mIsNestedChild = false;
        mChildNestedScrollView = null;
        mStickyTopOffset = 0;
        mTouchSlop = 0;
        mLastTouchY = 0;
        mIsBeingDragged = false;
        mPointerEvents = PointerEvents.AUTO;
        mClippingRect = null;
        mRemoveClippedSubviews = false;
        isInNestedScrollMode = false;
        stopAllScrolling();
        mContentInset.setEmpty();
        mScrollIndicatorInsets.setEmpty();
        mBounces = true;
        mIsOverScrolling = false;
        mOverScrollDistance = 0;
        mNestWaitEmitScrollStart = false;
    }

    @Override
    public void removeContentViewChildAt(int index) {
        View child = getContentViewGroup().getChildAt(index);
        if (child instanceof ReactScrollView && mChildNestedScrollView!=null && mChildNestedScrollView.get()!=null && child == mChildNestedScrollView.get()) {
            mChildNestedScrollView = null;
        }
        getContentViewGroup().removeViewAt(index);
        mChildNestedScrollView = findNestedChildScrollView(getContentViewGroup());

    }

    // Bring the focused descendant on screen.
    @Override
    public void requestChildFocus(View child, View focused) {
        if (focused != null) {
            scrollToChild(focused);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void scrollTo(int x, int y) {
        boolean result = willFactScrollTo(x,y);
        super.scrollTo(x,y);
        ReactScrollViewHelper.updateFabricScrollState(this);
        setPendingContentOffsets(x, y, false);
        if (isScrollToWithOnScrollEndEventEnable()&& result) {
            mActivelyScrolling = true;
            handlePostTouchScrolling(0, mScroller==null?0:(int)mScroller.getCurrVelocity());
        }
    }

    @Override
    public void scrollToPreservingMomentum(int x, int y) {
        scrollTo(x, y);
        recreateFlingAnimation(y);
    }


    @Override
    public void setBackgroundColor(int color) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBackgroundColor(this, color);
        } else {
            mReactBackgroundManager.setBackgroundColor(color);
        }
    }

    public void setBackgroundImage(@Nullable List<BackgroundImageLayer> backgroundImageLayers) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBackgroundImage(this, backgroundImageLayers);
        } else {
            mReactBackgroundManager.setBackgroundImage(backgroundImageLayers);
        }
    }

    /**
     * The position indexes LogicalEdge.values() on the applicator path.
     */
    public void setBorderColor(int position, @Nullable Integer borderColor) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderColor(
                    this, LogicalEdge.values()[position], borderColor);
        } else {
            mReactBackgroundManager.setBorderColor(position, borderColor);
        }
    }

    public void setBorderStyle(@Nullable String style) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderStyle(
                    this, style == null ? null : BorderStyle.fromString(style));
        } else {
            mReactBackgroundManager.setBorderStyle(style);
        }
    }

    /**
     * The applicator takes DIP, so the width is converted; the older manager receives raw pixels.
     */
    public void setBorderWidth(int position, float width) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderWidth(
                    this, LogicalEdge.values()[position], PixelUtil.toDIPFromPixel(width));
        } else {
            mReactBackgroundManager.setBorderWidth(position, width);
        }
    }

    /**
     * Converts DIP values to rounded pixels, with missing keys read as 0; a negative top enables
     * the top bounce region used by handleOverScroll and onOverScrolled.
     */
    public void setContentInset(ReadableMap map) {
        int left = ReactScrollViewHelper.toPixelRoundToIntFromDIP(map.hasKey("left") ? map.getDouble("left") : 0);
        int right = ReactScrollViewHelper.toPixelRoundToIntFromDIP(map.hasKey("right") ? map.getDouble("right") : 0);
        int top = ReactScrollViewHelper.toPixelRoundToIntFromDIP(map.hasKey("top") ? map.getDouble("top") : 0);
        int bottom = ReactScrollViewHelper.toPixelRoundToIntFromDIP(map.hasKey("bottom") ? map.getDouble("bottom") : 0);

        mContentInset.set(left, top, right, bottom);
    }
    /**
     * Repeated equal maps are ignored. On the UI thread the offset is applied at once, animated or
     * not; on other threads it is only stored as pending for onLayout, and a null map scrolls to
     * the origin.
     */
    public void setContentOffset(ReadableMap contentOffsetMap) {
        if (mCurrentContentOffset == null ||!mCurrentContentOffset.equals(contentOffsetMap)) {
            mCurrentContentOffset = contentOffsetMap;
            if(contentOffsetMap!=null){
                final double x = contentOffsetMap.hasKey("x")? contentOffsetMap.getDouble("x") : 0;
                final double y = contentOffsetMap.hasKey("y")? contentOffsetMap.getDouble("y") : 0;
                boolean scrollWithAnimation = contentOffsetMap.hasKey("scrollWithAnimation") && contentOffsetMap.getBoolean("scrollWithAnimation");
                if(UiThreadUtil.isOnUiThread()){
                    if (scrollWithAnimation) {
                        reactSmoothScrollTo(ReactScrollViewHelper.toPixelRoundToIntFromDIP(x), ReactScrollViewHelper.toPixelRoundToIntFromDIP(y));
                    } else {
                        scrollTo(ReactScrollViewHelper.toPixelRoundToIntFromDIP(x), ReactScrollViewHelper.toPixelRoundToIntFromDIP(y));
                    }
                }else {
                    setPendingContentOffsets(ReactScrollViewHelper.toPixelRoundToIntFromDIP(x),ReactScrollViewHelper.toPixelRoundToIntFromDIP(y),true);
                }
            }else{
                scrollTo(0,0);
            }

        }
    }

    /**
     * The scroller friction is the complement of the rate, so a rate of 0.98 gives friction 0.02.
     */
    public void setDecelerationRate(float decelerationRate) {
        getReactScrollViewScrollState().setDecelerationRate(decelerationRate);
        if (mScroller != null) {
            mScroller.setFriction(1 - decelerationRate);
        }
    }

    public void setDisableIntervalMomentum(boolean disableIntervalMomentum) {
        mDisableIntervalMomentum = disableIntervalMomentum;
    }

    public void setEnableSyncOnScroll(boolean enableSyncOnScroll) {
        mEnableSyncOnScroll = enableSyncOnScroll;
    }

    /**
     * The drawable is rebuilt only when the color changes; TRANSPARENT turns the painting off in
     * draw.
     */
    public void setEndFillColor(int color) {
        if (color != mEndFillColor) {
            mEndFillColor = color;
            mEndBackground = new ColorDrawable(mEndFillColor);
        }
    }

    @Override
    public void setPreScrollX(float x) {
        mPreScrollX = x;
    }

    @Override
    public void setPreScrollY(float y) {
        mPreScrollY = y;
    }

    /**
     * Sets the view's fps recorder.
     */
    public void setFpsListener(@Nullable FpsListener fpsListener) {
        mFpsListener = fpsListener;
    }

    @Override
    public void setLastScrollDispatchTime(long lastScrollDispatchTime) {
        mLastScrollDispatchTime = lastScrollDispatchTime;
    }

    /**
     * The first non-null config creates and starts the helper, null stops and drops it, and any
     * config is then applied to the existing helper.
     */
    public void setMaintainVisibleContentPosition(
            @Nullable MaintainVisibleScrollPositionHelper.Config config) {
        if (config != null && mMaintainVisibleContentPositionHelper == null) {
            mMaintainVisibleContentPositionHelper =
                    new MaintainVisibleScrollPositionHelper<ReactScrollView>(
                            this, false);
            mMaintainVisibleContentPositionHelper.start();
        } else if (config == null) {
            if (mMaintainVisibleContentPositionHelper != null) {
                mMaintainVisibleContentPositionHelper.stop();
                mMaintainVisibleContentPositionHelper = null;
            }
        }

        if (mMaintainVisibleContentPositionHelper != null) {
            mMaintainVisibleContentPositionHelper.setConfig(config);
        }
    }

    /**
     * Only an outer view searches for its nested child; an inner view keeps whatever reference it
     * had.
     */
    public void setNestedScrollMode(boolean nestWithParent) {
        this.mIsNestedChild = nestWithParent;
        if(!mIsNestedChild){
            findChildNestedScrollView();
        }
    }

    /**
     * A null or unrecognised value falls back to SCROLL, while the background manager gets the raw
     * string or "scroll".
     */
    public void setOverflow(@Nullable String overflow) {
        Overflow newOverflowValue = null;
        if (overflow != null) {
            newOverflowValue = Overflow.fromString(overflow);
        }
        if (newOverflowValue == null) {
            newOverflowValue = Overflow.SCROLL;
        }
        mOverflow = newOverflowValue;

        mReactBackgroundManager.setOverflow(overflow != null ? overflow : "scroll");

        invalidate();
    }

    @Override
    public void setOverflowInset(int left, int top, int right, int bottom) {
        mOverflowInset.set(left, top, right, bottom);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    public void setPointerEvents(PointerEvents pointerEvents) {
        mPointerEvents = pointerEvents;
    }

    @Override
    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        if (removeClippedSubviews && mClippingRect == null) {
            mClippingRect = new Rect();
        }
        mRemoveClippedSubviews = removeClippedSubviews;
        updateClippingRect();
    }

    /**
     * Allows at most one child; it is moved down by the padding and the same amount is padded at
     * the bottom, then the scroll state and clipping are updated.
     */
    public void setScrollAwayTopPaddingEnabledUnstable(int paddingTop) {
        int childCount = getChildCount();
        JsonArrayUtils.checkArgument(
                childCount <= 1,
                "React Native ScrollView should not have more"
                        + " than one child, it should have exactly 1 child; a content View");
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View contentView = getChildAt(i);
                contentView.setTranslationY(paddingTop);
            }
            setPadding(0, 0, 0, paddingTop);
        }
        updateScrollAwayState(paddingTop);
        setRemoveClippedSubviews(mRemoveClippedSubviews);
    }
    /**
     * Content insets in pixels; the top value sets the rest position and bounce range, and a
     * negative top also affects isContentReady and the content height in setStateWrapper.
     */
    private Rect mContentInset = new Rect();
    private Rect mScrollIndicatorInsets = new Rect();
    /**
     * Enables the damping in handleOverScroll; recycleView restores it to true.
     */
    private boolean mBounces = true;
    /**
     * Written by handleOverScroll as the top inset's size and read by calculateDampingFactor as
     * the damping range.
     */
    private int mMaxOverScrollDistance;
    private boolean mIsOverScrolling;
    float mPreScrollX = 0;
    float mPreScrollY = 0;
    /**
     * The setting is passed on to the nested inner view, if any, so both scroll together.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
        if(mChildNestedScrollView!=null && mChildNestedScrollView.get()!=null){
            mChildNestedScrollView.get().setScrollEnabled(scrollEnabled);
        }
    }

    @Override
    public void setScrollEventThrottle(int scrollEventThrottle) {
        mScrollEventThrottle = scrollEventThrottle;
    }

    public void setScrollPerfTag(@Nullable String scrollPerfTag) {
        mScrollPerfTag = scrollPerfTag;
    }

    public void setScrollToWithOnScrollEndEventEnable(boolean result) {
        scrollToWithOnScrollEndEventEnable = result;
    }

    public void setSendMomentumEvents(boolean sendMomentumEvents) {
        mSendMomentumEvents = sendMomentumEvents;
    }

    public void setSnapInterval(int snapInterval) {
        mSnapInterval = snapInterval;
    }

    public void setSnapOffsets(@Nullable List<Integer> snapOffsets) {
        mSnapOffsets = snapOffsets;
    }

    public void setSnapToAlignment(int snapToAlignment) {
        mSnapToAlignment = snapToAlignment;
    }

    public void setSnapToEnd(boolean snapToEnd) {
        mSnapToEnd = snapToEnd;
    }

    public void setSnapToStart(boolean snapToStart) {
        mSnapToStart = snapToStart;
    }

    public void setStateWrapper(StateWrapper stateWrapper) {
        // Reads the content size from state, ignores negative sizes, and measures and lays out the
        // content exactly when the size changed. With a negative top inset the height is raised so
        // the region above rest can scroll: view 800, inset -100 and content 600 give 900.
        mStateWrapper = stateWrapper;
        ReadableNativeMap stateData = mStateWrapper.getStateData();
        if (stateData != null &&
                stateData.hasKey("contentRectHeight") &&
                stateData.hasKey("contentRectWidth")) {
            double contentRectHeight = stateData.getDouble("contentRectHeight");
            double contentRectWidth = stateData.getDouble("contentRectWidth");
            if (contentRectWidth < 0 || contentRectHeight < 0) {
                return;
            }
            if (contentRectWidth != mContentRectWidth || contentRectHeight != mContentRectHeight) {
                int width = ReactScrollViewHelper.toPixelRoundToIntFromDIP(contentRectWidth);
                int height = ReactScrollViewHelper.toPixelRoundToIntFromDIP(contentRectHeight);
                if (mContentInset.top < 0 && height < getHeight() - mContentInset.top) {
                    height = getHeight() - mContentInset.top;
                }
                ReactViewGroup contentView = (ReactViewGroup)getContentViewGroup();
                contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                contentView.layout((int) contentView.getX(), (int) contentView.getY(), (int) (contentView.getX() + width), (int) (contentView.getY() + height));
                mContentRectWidth = contentRectWidth;
                mContentRectHeight = contentRectHeight;
            }
        }
    }

    @Override
    public void startFlingAnimator(int scrollX, int roundedTargetY) {
        DEFAULT_FLING_ANIMATOR.cancel();
        DEFAULT_FLING_ANIMATOR
                .setDuration(ReactScrollViewHelper.getDefaultScrollAnimationDuration(getContext()))
                .setIntValues(scrollX, roundedTargetY);
        DEFAULT_FLING_ANIMATOR.start();
    }

    public void stopAllScrolling() {
        // An outer view also stops its nested inner view's fling.
        stopFling();
        if (!mIsNestedChild && getChildNestedScrollView() != null) {
            ReactScrollView childScrollView = getChildNestedScrollView();
            childScrollView.stopFling();
        }
    }
    public void stopFling() {
        // Acts only while the scroller is running: it aborts the fling, ends nested momentum and
        // fling tracking, and redraws.
        if (mScroller != null && !mScroller.isFinished()) {

            mScroller.abortAnimation();
            resetNestedScrollState();
            invalidate();
            logD(TAG, "abortAnimation mIsNestedChild" + mIsNestedChild);
        }
    }
    @Override
    public void updateClippingRect() {
        if (!mRemoveClippedSubviews) {
            return;
        }

        JsonArrayUtils.checkNotNull(mClippingRect);

        ReactClippingViewGroupHelper.calculateClippingRect(this, mClippingRect);
        View contentView = getContentView();

        if (contentView instanceof ReactClippingViewGroup) {
            ((ReactClippingViewGroup) contentView).updateClippingRect();
        }
    }

    @Override
    public void updateNestedChildScrollFlag(boolean hasNestedChild) {
        this.hasNestedChildScrollView = hasNestedChild;
    }
}
