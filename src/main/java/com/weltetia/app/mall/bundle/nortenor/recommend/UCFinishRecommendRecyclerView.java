/*
 * Hosts a recommendation feed inside a RecyclerView and coordinates nested scrolling between this
 * list and the feed's own content. Construction creates a ScrollDispatchHelper, then builds the
 * feed widget, whose root container becomes the view of the holder returned by
 * createRecommendFloor. Callers pass sku lists to fillRecommendParam, which asks the feed to load
 * and makes this view the listener for the result. On success the adapter is refreshed and the
 * shared RecommendLoadState.loading flag stays true until the current thread's queue next goes
 * idle.
 */
package com.weltetia.app.mall.bundle.nortenor.recommend;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ExceptionLog;
import androidx.core.view.NestedScrollingParent2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.json.JsonUtil;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ScrollDispatchHelper;
import com.weltetia.common.recommend.outer.IContactOuter;
import com.weltetia.common.recommend.outer.JDRecommendFeed;
import com.weltetia.corelib.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

import state.RecommendLoadState;

import app.cashier.skin.RecommendFloorHolder;

public class UCFinishRecommendRecyclerView extends RecyclerView
        implements NestedScrollingParent2, IContactOuter.OnRequestListenerOuter {
    private static final String TAG = "UCFinishRecommendRecyclerView";
    protected ScrollDispatchHelper mScrollHelper;
    protected JDRecommendFeed mRecommendWidget;

    /**
     * Runs only once: returning false from queueIdle makes the message queue drop the handler
     * after this call, so each onSuccess has to add it again.
     */
    private final MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            //主线程空闲时更新状态
            RecommendLoadState.loading = false;
            return false;
        }
    };

    public UCFinishRecommendRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public UCFinishRecommendRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCFinishRecommendRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollHelper(context);
        initRecommendComponent(context);
        initTopSpace(context);
    }

    /**
     * 初始化推荐组件
     */
    private void initRecommendComponent(Context activity) {
        // If the context is not a BaseActivity the cast throws, the error is logged and
        // mRecommendWidget stays null, so hasRecommendData reports false and fillRecommendParam
        // does nothing.
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("source", "2");
            mRecommendWidget = new JDRecommendFeed((BaseActivity) activity, requestParams, this);
            // -1 is MATCH_PARENT for both width and height, so the feed root fills whatever holder
            // it is placed in.
            mRecommendWidget.getRootContainer().setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLog.log(e, new StringBuilder("initRecommendComponent in exception \n"), TAG);
        }
    }

    public RecyclerView.ViewHolder createRecommendFloor() {
        return new RecommendFloorHolder(mRecommendWidget.getRootContainer());
    }

    /**
     * 业务方填充参数
     */
    public void fillRecommendParam(String[] validSkuIds, String invalidSkuIds, String recommendSkuIds) {
        if (mRecommendWidget != null) {
            try {
                JSONObject requestParams = new JSONObject();
                // The sku values are packed into a map, turned into JSON text with JsonUtil and
                // parsed back into a JSONObject below; any failure along the way is logged and no
                // load request is sent.
                HashMap<String, Object> map = new HashMap<>();
                map.put("skus", validSkuIds);
                map.put("presentSkus", invalidSkuIds);
                map.put("sourceExt", recommendSkuIds);
                String requestData = JsonUtil.toJson(map);

                Log.d(TAG, "fillRecommendParam param \n" + requestData);

                requestParams.put("loadType", 0);
                // The sku map goes in as an object nested inside the outer request object (the feed
                // reads it with optJSONObject).
                requestParams.put("requestParams", new JSONObject(requestData));
                mRecommendWidget.loadData(requestParams, this);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionLog.log(e, new StringBuilder("fillRecommendParam in exception \n"), TAG);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts every axis combination except horizontal-only.
        return axes != SCROLL_AXIS_HORIZONTAL;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return false;
    }

    /**
     * This is public and empty here, and it is called from the constructor, so any override runs
     * before a subclass's own field initializers have run.
     */
    public void initTopSpace(Context context) {
    }

    private void addIdleHandler() {
        try {
            Looper.myQueue().addIdleHandler(mIdleHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initScrollHelper(Context context) {
        mScrollHelper = new ScrollDispatchHelper(this, context);
        // With change animations off, item change notifications rebind the existing holder in
        // place instead of cross-fading to a second one; this applies only when the animator is a
        // SimpleItemAnimator.
        if (getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, @Nullable int[] offsetInWindow, int type) {
        // When the helper holds a nested view, pre-scroll distances go through it so it decides
        // what is consumed; otherwise the standard RecyclerView dispatch applies.
        if (mScrollHelper.getNestedView() != null) {
            return mScrollHelper.dispatchNestedPreScroll(this, dx, dy, consumed, offsetInWindow, type);
        } else {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Exceptions thrown while the framework handles the event are printed, and the event is
        // reported as not handled instead of crashing.
        try {
            return super.dispatchTouchEvent(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // Always reports vertical.
        return SCROLL_AXIS_VERTICAL;
    }

    public boolean hasRecommendData() {
        return mRecommendWidget != null && !mRecommendWidget.isEmpty();
    }

    /**
     * 必须实现OnRequestListenerOuter接口
     */
    @Override
    public void onFailed(@NonNull JSONObject params) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            // Returning false when the helper says a child consumes the event leaves the gesture
            // with that child instead of letting this list take it over.
            if (mScrollHelper != null && mScrollHelper.isChildConsumeTouch(e)) {
                return false;
            }
            return super.onInterceptTouchEvent(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Declining both fling callbacks leaves the fling to the child that started it.
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The call is forwarded only when the helper exists; otherwise consumed is left untouched,
        // so the child keeps the whole scroll.
        if (mScrollHelper != null) {
            mScrollHelper.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (mScrollHelper != null) {
            mScrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    public void onRecommendExpoMta() {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    /**
     * 必须实现OnRequestListenerOuter接口
     */
    @Override
    public void onSuccess(@NonNull JSONObject params) {
        // loading is set to true before notifyDataSetChanged so that code reading
        // RecommendLoadState during the rebind sees a load in progress, and the idle handler
        // clears it once the queue has drained. Without an adapter nothing is refreshed and the
        // flag keeps its old value.
        try {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                RecommendLoadState.loading = true;
                adapter.notifyDataSetChanged();
                addIdleHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This cancels a pending reset, so loading stays true if it is called before the queue went
     * idle.
     */
    public void removeIdleHandler() {
        try {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTop() {
        if (mRecommendWidget != null) {
            mRecommendWidget.allScrollToTop();
        }
    }
}
