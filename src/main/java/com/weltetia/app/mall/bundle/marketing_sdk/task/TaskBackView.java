/*
 * Custom RelativeLayout that shows a task-return image the user can drag within screen bounds. On
 * release it snaps to the nearer side. A tap opens the configured return URL and finishes the
 * current activity. The full constructor inflates the layout, loads the background, and reads
 * screen width, touch slop, tab height and status bar height. When the context is a BaseActivity
 * it also finds the content view, registers a layout listener on it and reads its height. Drags
 * are clamped horizontally by the layoutParams margins and vertically by statusBarHeight and
 * tabHeight. The layout listener and configChanged keep screenWidth and screenHeight current.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.task;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import app.json.RouterUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.jdinteracte.R;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskBackViewEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskMtaParams;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.IScrollListener;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.ITouchListener;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.platform.lib.utils.InflateUtil;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;

import position.CouponCenterDismissListener;

public class TaskBackView extends RelativeLayout implements IScrollListener, ITouchListener {

    private WeakReference<BaseActivity> baseActivity;
    public static final String TAG = "DragFloatView";

    private RelativeLayout taskFloatViewRoot;
    /**
     * Image view whose background switches between the loaded image and the fallback drawable.
     */
    private SimpleDraweeView taskFloatImage;

    private int maxTime;

    private TaskBackViewEntity taskBackViewEntity;

    /**
     * screenWidth and screenHeight are the horizontal and vertical bounds used for clamping and
     * side snapping.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * touchX and touchY are the finger's offset inside the view at ACTION_DOWN. downX and downY
     * are the raw screen point of the same event, used for the slop tests.
     */
    private float touchX;
    private float touchY;
    private float downX;
    private float downY;
    private int scaledTouchSlop;

    /**
     * tabHeight is kept free at the bottom. statusBarHeight is the top limit, and stays 0 unless
     * status bar tinting is enabled.
     */
    private int tabHeight;
    private int statusBarHeight = 0;
    private boolean isAlreadyMoved = false;
    private ViewGroup decorView;
    View.OnClickListener onClickListener;
    private static final int NUM_2 = 2;
    /**
     * The margins in these params are the horizontal limits for dragging and for snapping.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Guards against registering onLayoutChangeListener twice on decorView.
     */
    private boolean isAlreadyAddListener = false;

    public TaskBackView(Context context) {
        super(context);
    }

    public TaskBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TaskBackView(Context context, RelativeLayout.LayoutParams layoutParams, TaskBackViewEntity taskBackViewEntity) {
        this(context, null, 0);
        // The entity must be set before initView, because setBackground reads its bgImage.
        this.taskBackViewEntity = taskBackViewEntity;
        initView(context);
        // This initial width comes from DPIUtil.getWidth. The layout listener later replaces it
        // with getAppWidth, and configChanged replaces it with getWidth.
        screenWidth = DPIUtil.getWidth(context);
        this.layoutParams = layoutParams;
        setLayoutParams(this.layoutParams);//外层的layoutParams
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tabHeight = NavigationBase.getInstance().getNavigationTabHeight(context, 4);
        // With a non-BaseActivity context, baseActivity and decorView stay null. screenHeight then
        // stays 0, no layout listener is added, and taps open nothing.
        if (context instanceof BaseActivity) {
            baseActivity = new WeakReference((BaseActivity) context);
            if (UnStatusBarTintUtil.isEnable(context)) {
                statusBarHeight = UnStatusBarTintUtil.getStatusBarHeight(baseActivity.get());
            }
            initDecorView();
            addLayoutListener();
            // The content view height is 0 until the view has been laid out, so the layout
            // listener reads it again on each layout pass.
            getScreenHeight();
        }

    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        InflateUtil.inflate(context, R.layout.task_back_view_layout, this);
        taskFloatViewRoot = (RelativeLayout) findViewById(R.id.task_back_view_root);

        taskFloatImage = (SimpleDraweeView) findViewById(R.id.img_task_back_float);

        setBackground();

    }

    private void setBackground() {
        // With no entity nothing is applied. An empty URL, a failed load or a cancelled load shows
        // the task_back_bg drawable. A completed load clears that background so only the image
        // shows.
        if (taskBackViewEntity != null) {
            String url = taskBackViewEntity.bgImage;
            if (!TextUtils.isEmpty(url)) {
                JDImageUtils.displayImage(url, taskFloatImage, null, false, new JDImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                        if (taskFloatImage != null) {
                            taskFloatImage.setBackgroundResource(R.drawable.task_back_bg);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (taskFloatImage != null) {
                            taskFloatImage.setBackground(null);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (taskFloatImage != null) {
                            taskFloatImage.setBackgroundResource(R.drawable.task_back_bg);
                        }
                    }
                }, null);
            } else {
                if (taskFloatImage != null) {
                    taskFloatImage.setBackgroundResource(R.drawable.task_back_bg);
                }
            }
        }

    }

    public void setViewClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 测量屏幕高度
     */
    public void getScreenHeight() {
        if (decorView != null) {
            screenHeight = decorView.getHeight();
        }
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onTouch(View view, MotionEvent event, IXWinView webView) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the margin params, dragging is not handled and the default RelativeLayout
        // behaviour applies.
        if (layoutParams == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clearAnimation();
                // The view-local offset keeps the grab point under the finger during the drag. The
                // raw point is the origin for tap and slop checks.
                touchX = event.getX();
                touchY = event.getY();
                downX = event.getRawX();
                downY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:


                //拖动的时候，超出边界也不能完全贴边，这个通过layoutParams 设置对应的值
                float moveY = event.getRawY() - touchY;
                // Subtracting the grab offset gives the new left edge. Example: raw X 600 with
                // touchX 40 moves the view's left edge to 560.
                float moveX = event.getRawX() - touchX;

                // X is clamped to [leftMargin, screenWidth - width - rightMargin]. Example:
                // screenWidth 1080, width 200 and rightMargin 20 turn a moveX of 950 into 860.
                if (moveX <= layoutParams.leftMargin) {
                    moveX = layoutParams.leftMargin;
                } else if (moveX + getWidth() > screenWidth - layoutParams.rightMargin) {
                    moveX = screenWidth - getWidth() - layoutParams.rightMargin;
                }
                // Y is clamped between statusBarHeight and screenHeight - height - tabHeight.
                if (moveY <= statusBarHeight) {
                    moveY = statusBarHeight;
                } else if (moveY + getHeight() > screenHeight - tabHeight) {
                    moveY = screenHeight - getHeight() - tabHeight;
                }

                float presstY = event.getRawY();
                float presstX = event.getRawX();
                float distanceY = Math.abs(presstY - downY);
                float distanceX = Math.abs(presstX - downX);

                //是否滑动
                if (distanceX > scaledTouchSlop || distanceY > scaledTouchSlop) {
                    // Position is applied only after the finger has moved beyond the touch slop
                    // from the down point, so jitter during a tap does not shift the view.
                    setY(moveY);
                    setX(moveX);
                }
                isAlreadyMoved = true;


                break;
            case MotionEvent.ACTION_UP:
                float currY = event.getY();
                int currX = (int) event.getRawX();
                int CurrY = (int) event.getRawY();
                // A release inside a square of ±slop around the down point counts as a tap.
                // Example: slop 16 and downX 500 accept any up X from 484 to 516.
                if (currX >= downX - scaledTouchSlop && currX <= downX + scaledTouchSlop &&
                        CurrY >= downY - scaledTouchSlop && CurrY <= downY + scaledTouchSlop) {
                    if(baseActivity!=null && baseActivity.get()!=null){
                        if (taskBackViewEntity != null && !TextUtils.isEmpty(taskBackViewEntity.backUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", taskBackViewEntity.backUrl);
                            // The jump is issued before this activity is finished, then the click
                            // is reported.
                            JumpUtil.execJumpByDes("m", baseActivity.get(), bundle);
                            baseActivity.get().finish();

                            //MTA点击上报
                            TaskMtaParams mtaParams = new TaskMtaParams();
                            mtaParams.eventId = "Babel_dev_other_WGTask_smallHandle";
                            TaskFloatViewHelper instance = TaskFloatViewHelper.INSTANCE;
                            JDJSONObject recordTaskInfo = instance.getRecordTaskInfo();
                            if (recordTaskInfo==null){
                                recordTaskInfo = new JDJSONObject();
                            }
                            recordTaskInfo.put("environment", "jdApp");
                            recordTaskInfo.put("system", "Android");
                            String hdTimerId = recordTaskInfo.optString("hdTimerId", "");
                            mtaParams.eventParam = recordTaskInfo.toString();
                            // The event parameter string was built from the old record info before
                            // this reset, so the report still carries the previous values.
                            instance.setRecordTaskInfo(new JDJSONObject()); //点击返回会重置记录值
                            RouterUtil.sendTrafficClick(JdSdk.getInstance().getApplicationContext(), mtaParams,hdTimerId );
                        }
                    }
                } else {
                    // Otherwise the view snaps to the side holding its centre. Example:
                    // screenWidth 1080, X 600 and width 100 give a centre of 650, which is past
                    // 540, so it goes right.
                    if ((getX() + getWidth() / 2) > screenWidth / NUM_2) {
                        animToRight();
                    } else {
                        animToLeft();
                    }
                }

                // Clears the per-gesture state so the next gesture starts from its own
                // ACTION_DOWN.
                touchX = 0;
                touchY = 0;
                downX = 0;
                downY = 0;

                break;
            default:
                // Any other action, including cancel, goes to RelativeLayout without snapping, and
                // returns its result.
                return super.onTouchEvent(event);
        }
        return true;
    }


    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void animToLeft() {
        if (layoutParams == null) {
            return;
        }
        // Animates translationX from its current value to leftMargin - getLeft(), so the final X
        // equals leftMargin. Example: left 0 and leftMargin 10 end at X 10.
        ObjectAnimator.ofFloat(this, "translationX", getRawX(), layoutParams.leftMargin - getLeft())
                .setDuration(100)
                .start();
    }

    public void animToRight() {
        if (layoutParams == null) {
            return;
        }
        // The final X is screenWidth - width - rightMargin. Example: 1080, 200 and 20 end at X
        // 860.
        ObjectAnimator.ofFloat(this, "translationX", getRawX(), screenWidth - getWidth() - getLeft() - layoutParams.rightMargin)
                .setDuration(100)
                .start();
    }

    /**
     * 获取相对于布局位置的水平偏移
     */
    public float getRawX() {
        // getX() is getLeft() plus translationX, so this returns the current translationX. The
        // snap animations use it as their start value.
        return getX() - getLeft();
    }


    public void configChanged(Configuration newConfig) {
        // 每次屏幕旋转后,根据新的屏幕宽度重新计算水平位置
        int width = 0;
        // The new width is read from the activity. If the activity is gone, width remains 0.
        if (getContext() instanceof Activity && baseActivity != null) {
            if(baseActivity.get()!=null){
                width = DPIUtil.getWidth(baseActivity.get());
            }

        }
        int halfWidth = getWidth() / NUM_2;
        // A view that has not been measured yet (width 0) or has no params is not moved.
        if (halfWidth > 0 && layoutParams != null) {
            // The side is chosen against the old screenWidth, which is only replaced at the end.
            // The view therefore keeps the side it was on. Example: old width 1080, X 900 and
            // width 100 give a centre of 950, which is past 540, so it is placed at newWidth - 100
            // - rightMargin.
            if (getX() + halfWidth > screenWidth / NUM_2) {
                setX(width - getWidth() - layoutParams.rightMargin);
            } else {
                setX(layoutParams.leftMargin);
            }
        }
        screenWidth = width;
    }


    /**
     * 初始化DecorView
     */
    public void initDecorView() {
        if (baseActivity != null && baseActivity.get() != null && baseActivity.get().getWindow() != null) {
            Window window = baseActivity.get().getWindow();
            if (window != null && window.getDecorView() != null) {
                // The android.R.id.content view, not the window decor itself, supplies
                // screenHeight and receives the layout listener.
                decorView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            }
        }
    }

    /**
     * 监听布局变化
     */
    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Re-reads the content height on every layout pass before checking bounds.
            getScreenHeight();
            // 如果视图位置在屏幕范围外调整位置
            if (getY() + getHeight() >= screenHeight - tabHeight) {
                // Pulls the view up so its bottom stays above the tab area. Example: screenHeight
                // 2000, tabHeight 150 and height 200 move a Y of 1700 to 1650.
                setY(screenHeight - tabHeight - getHeight());
            }
            if(baseActivity!=null && baseActivity.get()!=null){
                int newScreenWidth = DPIUtil.getAppWidth(baseActivity.get());
                // When the app width changes, X is reset to the initial position from getInitX
                // instead of keeping the current side.
                if (screenWidth != newScreenWidth) {
                    screenWidth = newScreenWidth;
                    // 屏幕宽度变化后重新计算水平位置
                    TaskBackViewEntity entity = taskBackViewEntity;
                    float x1 = CouponCenterDismissListener.getInitX(baseActivity.get(), entity);
                    setX(x1);
                }
            }



        }
    };

    public void addLayoutListener() {
        // The constructor and TaskBackFloatView.onCreate both call this, so the flag keeps the
        // listener registered only once.
        if (decorView != null && !isAlreadyAddListener) {
            isAlreadyAddListener = true;
            decorView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }


    public void removeLayoutListener() {
        if (decorView != null) {
            // Clearing the flag lets a later addLayoutListener register the listener again.
            isAlreadyAddListener = false;
            decorView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    public void resetPosition() {
        // setX and setY write these translations, so zeroing them returns the view to its layout
        // position. Any drag or snap offset is dropped.
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
