/*
 * Shows a draggable floating task badge over an activity, with a countdown progress bar that runs
 * only while the user engages with the page. handleTaskStartData starts the countdown from the
 * entity's seconds. Four seconds later, if no qualifying scroll or touch has been seen, it stops
 * the countdown and shows a hint. The first scroll and the first touch each try once to resume it
 * through reStartTask. handleTaskEndData then either restarts with the server's remaining time or
 * shows a finished or error text. Touches drag the badge inside the screen bounds, snap it to the
 * nearer side on release, and, once finished, a tap closes the activity and reports a click. A
 * layout listener on the activity's content view keeps the stored screen size current.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.json.RouterUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.jdinteracte.R;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskFloatViewEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskMtaParams;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskStartEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.IScrollListener;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.ITouchListener;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.OnCircleProgressListener;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.utils.SwitchUtils;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.platform.lib.utils.InflateUtil;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;
import java.util.Objects;

import se.FloatViewPositionUtils;
import se.InteractionModule;
import se.NetworkParamsBridge;

/**
 * Receives page scroll and touch callbacks through IScrollListener and ITouchListener, and uses
 * them to decide when a paused countdown may resume.
 */
public class TaskDragView extends RelativeLayout implements IScrollListener, ITouchListener {

    public static final String TAG = "DragFloatView";

    /**
     * Set by every scroll, but it only counts towards resuming when the entity asks for sliding
     * (needSlide == 1).
     */
    private boolean isScrolled = false;
    /**
     * Set when the delayed check stops the countdown for lack of interaction.
     */
    private boolean isStopedForDesignation = false;
    /**
     * Set at the start of handleTaskEndData, and cleared again only when time remains. While it is
     * set, reStartTask does nothing and a tap finishes the activity.
     */
    private boolean isFinished = false;
    /**
     * Makes only the first scroll call reStartTask. If that call is blocked, for example by
     * statePause, later scrolls do not retry it.
     */
    private boolean stateStopToScroll = false;
    private boolean isTouched = false;
    /**
     * Platform touch slop in pixels, used both to ignore small moves while dragging and to tell a
     * tap from a drag on release.
     */
    private int scaledTouchSlop;
    /**
     * Horizontal drag and snap bound. It starts at DPIUtil.getWidth and is replaced by
     * configChanged and the layout listener.
     */
    private int screenWidth;
    /**
     * Height of the activity's content view. It stays 0 when the context is not a BaseActivity.
     */
    private int screenHeight;
    /**
     * Finger offset inside the view at ACTION_DOWN. Subtracting it from raw coordinates keeps the
     * same point of the view under the finger.
     */
    private float touchX;
    private float touchY;
    /**
     * Raw screen position at ACTION_DOWN, used to measure the slop distance during a move and on
     * release.
     */
    private float downX;
    private float downY;
    private RelativeLayout taskFloatViewRoot;
    private SimpleDraweeView taskFloatImage;
    private TaskFloatHProgressbar taskProgressBarContainer;
    private TextView taskProgressTextView;
    private TextView taskSubText;
    private ProgressBar taskProgressBar;
    private TextView taskPop;
    private TaskFloatViewEntity taskFloatViewEntity;
    /**
     * Its left and right margins are the horizontal drag limits. Without it, touches fall back to
     * RelativeLayout handling.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Holds the android.R.id.content view found in the window's decor view, not the decor view
     * itself.
     */
    private ViewGroup decorView;
    /**
     * Bottom band, at the height of the navigation tabs, that the badge may not be dragged into.
     */
    private int tabHeight;
    private boolean isAlreadyMoved = false;
    View.OnClickListener onClickListener;
    /**
     * Countdown length in seconds. A value of 0 keeps initTaskStart from starting the bar.
     */
    private int maxTime;
    private Runnable taskStartDelayTask;
    /**
     * True once a touch qualifies as interaction. It lets hasScrolledOrTouched pass without any
     * scroll.
     */
    private boolean isTouchEventCanControlTask = false;
    // 防止一直重复调用
    private boolean stateStopToTouch = false;
    /**
     * When true, reStartTask returns without resuming.
     */
    private boolean statePause = false;

    /**
     * Wait, in milliseconds, before checking whether the user has interacted since the start.
     */
    public static final int DELAY_MILLIS_COUNT_DOWN = 4 * 1000;
    private static final int NUM_2 = 2;
    private OnCircleProgressListener progressListener;
    /**
     * Top drag limit. It stays 0 unless status bar tinting is enabled for the context.
     */
    private int statusBarHeight = 0;
    /**
     * Weak reference, so this view does not keep a finished activity alive.
     */
    private WeakReference<BaseActivity> baseActivity;
    /**
     * Timer id reported on the finish tap. It takes precedence over the entity's timerId when it
     * is not empty.
     */
    private String hdTimerId;

    public TaskDragView(Context context) {
        super(context);
    }

    public TaskDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The entity is assigned before initView because setBackground, called from there, reads it.
     * The activity-dependent setup runs only for a BaseActivity context, and initDecorView must
     * run before addLayoutListener and getScreenHeight since both need decorView.
     */
    public TaskDragView(Context context, RelativeLayout.LayoutParams layoutParams, TaskFloatViewEntity taskFloatViewEntity, String hdTimerId) {
        super(context, null, 0);
        this.taskFloatViewEntity = taskFloatViewEntity;
        this.hdTimerId = hdTimerId;
        initView(context);
        screenWidth = DPIUtil.getWidth(context);
        this.layoutParams = layoutParams;
        setLayoutParams(layoutParams);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tabHeight = NavigationBase.getInstance().getNavigationTabHeight(context, 4);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            this.baseActivity = new WeakReference<>(baseActivity);
            if (UnStatusBarTintUtil.isEnable(context)) {
                statusBarHeight = UnStatusBarTintUtil.getStatusBarHeight(baseActivity);
            }
            initDecorView();
            addLayoutListener();
            // Before the first layout pass the content view height can still be 0. The layout
            // listener corrects screenHeight later.
            getScreenHeight();
        }
    }

    /**
     * Copies the content view's current height into screenHeight, and leaves it unchanged when
     * there is no content view.
     */
    public void getScreenHeight() {
        if (decorView != null) {
            screenHeight = decorView.getHeight();
        }
    }

    private void initCirCleProgressbar(OnCircleProgressListener progressListener) {
        taskProgressBarContainer.setCountdownProgressListener(1, progressListener);
    }

    /**
     * Converts maxTime from seconds to milliseconds for the bar, for example 15 becomes 15000,
     * then starts it from full progress. Any failure is swallowed and printed only in debug
     * builds.
     */
    private void initTaskStart() {
        try {
            if (maxTime != 0) {
                taskProgressBarContainer.setMaxProgress();
                taskProgressBarContainer.setTimeMillis(maxTime * 1000);
                taskProgressBarContainer.start();
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflates the layout into this view. The progress text and the bar live inside the progress
     * container, so they are looked up there.
     */
    private void initView(Context context) {
        InflateUtil.inflate(context, R.layout.common_float_view_layout, this);
        taskFloatViewRoot = findViewById(R.id.task_float_view_root);
        taskSubText = findViewById(R.id.task_sub_text);
        taskProgressBarContainer = findViewById(R.id.task_progress_bar_container);
        taskFloatImage = findViewById(R.id.img_task_float);
        taskPop = findViewById(R.id.task_pop);
        taskProgressTextView = taskProgressBarContainer.findViewById(R.id.task_progress_state);
        taskProgressBar = taskProgressBarContainer.findViewById(R.id.task_progressbar);
        setBackground();
    }

    /**
     * A start or end response counts as valid only when its data and state are present and the
     * state equals 0. Any null along that chain gives false.
     */
    private boolean isAvailable(TaskStartEntity taskStartEntityData) {
        if (taskStartEntityData != null && taskStartEntityData.data != null && taskStartEntityData.data.state != null) {
            if (OKLog.D) {
                taskStartEntityData.data.state.intValue();
            }
            return taskStartEntityData.data.state.intValue() == 0;
        }
        return false;
    }

    /**
     * Resuming is blocked when there has been no qualifying interaction, when the task is
     * finished, or when it is paused.
     */
    private boolean canNotRestartTask() {
        return !hasScrolledOrTouched() || isFinished || statePause;
    }

    /**
     * Entities without needSlide == 1 pass immediately, so for them the four-second check never
     * stops the countdown. Otherwise a scroll or a qualifying touch is required.
     */
    private boolean hasScrolledOrTouched() {
        if (!isNeedSlide()) {
            return true;
        }
        return (isScrolled && isNeedSlide()) || isTouchEventCanControlTask;
    }

    private boolean isNeedSlide() {
        if (taskFloatViewEntity != null && taskFloatViewEntity.needSlide == 1) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without an entity. When the "taskBgSwitch" switch is hit, the image is shown
     * with no fallback. Otherwise a listener puts the default drawable behind the image on failure
     * or cancellation and clears it on success, and an empty URL gets the default drawable
     * directly.
     */
    private void setBackground() {
        if (taskFloatViewEntity != null) {
            String bgImage = taskFloatViewEntity.bgImage;
            boolean hitSwitch = SwitchUtils.isHitSwitch("taskBgSwitch");
            if (hitSwitch) {
                if (!TextUtils.isEmpty(bgImage)) {
                    JDImageUtils.displayImage(bgImage, taskFloatImage, null, false);
                }
            } else {
                if (!TextUtils.isEmpty(bgImage)) {
                    JDImageUtils.displayImage(bgImage, taskFloatImage, null, false, new JDImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                            if (taskFloatImage != null) {
                                taskFloatImage.setBackgroundResource(R.drawable.task_float_nor_bg);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (taskFloatImage != null) {
                                taskFloatImage.setBackground(null);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (taskFloatImage != null) {
                                taskFloatImage.setBackgroundResource(R.drawable.task_float_nor_bg);
                            }
                        }
                    }, null);
                } else {
                    if (taskFloatImage != null) {
                        taskFloatImage.setBackgroundResource(R.drawable.task_float_nor_bg);
                    }
                }
            }
        }
    }

    /**
     * Set the progress listener beforehand, because it is handed to the progress container here.
     * maxTime keeps its previous value when there is no entity.
     */
    public void handleTaskStartData(TaskStartEntity taskStartEntity) {
        if (OKLog.D) {
            Objects.toString(taskStartEntity);
        }

        if (taskFloatViewEntity != null) {
            maxTime = taskFloatViewEntity.second;
        }
        initTaskStart();
        initCirCleProgressbar(progressListener);

        // Runs once after the delay: if the user still has not interacted, it stops the countdown
        // and shows the hint. A later scroll or touch can resume the countdown and hide the hint
        // through reStartTask.
        taskStartDelayTask = new Runnable() {
            @Override
            public void run() {
                if (!hasScrolledOrTouched()) {
                    taskStop();
                    InteractionModule.show(taskPop);
                    isStopedForDesignation = true;
                }
            }
        };
        postDelayed(taskStartDelayTask, DELAY_MILLIS_COUNT_DOWN);
        getHandler().removeCallbacks(null);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending delayed check so it cannot act on a view that is no longer attached.
        super.onDetachedFromWindow();
        if (taskStartDelayTask != null) {
            removeCallbacks(taskStartDelayTask);
        }
    }

    /**
     * Every scroll marks the page as scrolled, but only the first scroll tries to resume.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        isScrolled = true;
        if (!stateStopToScroll) {
            stateStopToScroll = true;
            reStartTask();
        }
    }

    /**
     * Chooses a side from the old screenWidth, then pins the badge to that side using the new app
     * width. Example: width 100, x 600 and old width 1080 give a centre at 650, which is past 540,
     * so x becomes appWidth - 100 - rightMargin. appWidth is 0 when no live activity is held.
     */
    public void configChanged(Configuration newConfig) {
        int appWidth;
        if (getContext() instanceof Activity && baseActivity != null && baseActivity.get() != null) {
            appWidth = DPIUtil.getAppWidth(baseActivity.get());
        } else {
            appWidth = 0;
        }
        int left2HalfMargin = getWidth() / NUM_2;
        if (left2HalfMargin > 0 && layoutParams != null) {
            float left2HalfScreenMargin = getX() + left2HalfMargin;
            if (left2HalfScreenMargin > screenWidth / NUM_2) {
                setX(appWidth - getWidth() - layoutParams.rightMargin);
            } else {
                setX(layoutParams.leftMargin);
            }
        }
        screenWidth = appWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (layoutParams == null) {
            return super.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        int rawSelfX;
        int rawSelfY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //1、	按下时取消原先动画
                clearAnimation();
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                break;
            // moveX and moveY are the view's new top-left corner. With touchX 20 and raw x 300,
            // moveX is 280, and it is then clamped to the margins, status bar and tab bar limits.
            case MotionEvent.ACTION_MOVE:
                // 手指移动的时候计算手指滑动的位移
                float moveY = motionEvent.getRawY() - touchY;
                float moveX = motionEvent.getRawX() - touchX;
                //左右不能移出屏幕
                if (moveX <= layoutParams.leftMargin) {
                    //view移动到最左侧（手指不动）
                    moveX = layoutParams.leftMargin;
                } else if (moveX + getWidth() > screenWidth - layoutParams.rightMargin) {
                    //view移动到最右侧
                    moveX = screenWidth - getWidth() - layoutParams.rightMargin;
                }
                //上下不能移出屏幕
                if (moveY <= statusBarHeight) {
                    //view移动到最顶部
                    moveY = statusBarHeight;
                } else if (moveY + getHeight() > screenHeight - tabHeight) {
                    //view移动到最底部（手指不动）
                    moveY = screenHeight - getHeight() - tabHeight;
                }
                float rawY = motionEvent.getRawY();
                float rawX = motionEvent.getRawX();
                float moveDistanceY = Math.abs(rawY - downY);
                float moveDistanceX = Math.abs(rawX - downX);
                // The position changes only after the finger has moved past the slop from the down
                // point, so a shaky tap does not shift the badge.
                if (moveDistanceX > scaledTouchSlop || moveDistanceY > scaledTouchSlop) {
                    setY(moveY);//设置view移动的y轴
                    setX(moveX);//设置view移动的x轴
                }
                isAlreadyMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                rawSelfX = (int) motionEvent.getRawX();
                rawSelfY = (int) motionEvent.getRawY();
                motionEvent.getY();
                // A release within the slop of the down point on both axes counts as a tap. It
                // acts only when the task is finished and the activity is still alive: the
                // activity is finished first, and then the click is reported with the chosen timer
                // id.
                if (rawSelfX <= downX + scaledTouchSlop && rawSelfX >= downX - scaledTouchSlop && rawSelfY <= downY + scaledTouchSlop && rawSelfY >= downY - scaledTouchSlop) {
                    if (baseActivity != null && baseActivity.get() != null) {
                        if (isFinished) {
                            baseActivity.get().finish();
                            String timerId = hdTimerId;
                            if (TextUtils.isEmpty(timerId) && null != taskFloatViewEntity) {
                                timerId = taskFloatViewEntity.timerId;
                            }
                            TaskMtaParams params = new TaskMtaParams();
                            params.eventId = "Babel_dev_other_wegame_timeRecord_click";
                            JDJSONObject eventParam = new JDJSONObject();
                            eventParam.put("environment", "jdApp");
                            eventParam.put("system", "Android");
                            eventParam.put("hdTimerId", timerId);
                            params.eventParam = eventParam.toString();
                            RouterUtil.sendTrafficClick(JdSdk.getInstance().getApplicationContext(), params, timerId);
                        }
                    }
                } else {
                    // For a drag, the badge slides to the side where its centre lies.
                    if (getX() + getWidth() / 2 > screenWidth / 2) {
                        animToRight();
                    } else {
                        animToLeft();
                    }
                }
                // Clears the gesture state so the next gesture starts fresh.
                touchY = 0;
                touchX = 0;
                downX = 0;
                downY = 0;
                break;
            // Other actions, such as cancel, go to the default handling. Down, move and up return
            // true so that this view keeps receiving the rest of the gesture.
            default:
                return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Turns leftTime from milliseconds into whole seconds, truncating, so 15999 becomes 15. It
     * returns 0 when the data or leftTime is missing.
     */
    public int getLeftTime(TaskStartEntity startEntityData) {
        int millsTime = 0;
        if (startEntityData != null && startEntityData.data != null && startEntityData.data.leftTime != null) {
            millsTime = (int) (startEntityData.data.leftTime / 1000L);
        }
        return millsTime;
    }

    /**
     * Animates translationX over 100 ms from its current value to one that puts the right edge at
     * screenWidth minus rightMargin. With a width of 1080, a view width of 100, left 0 and a
     * margin of 20, the end value is 960.
     */
    public void animToRight() {
        if (layoutParams == null) {
            return;
        }
        float rawX = getRawX();
        float right = screenWidth - getWidth() - getLeft();
        float end = right - layoutParams.rightMargin;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", rawX, end);
        animator.setDuration(100).start();
    }

    /**
     * Animates translationX over 100 ms so that the view's x ends at leftMargin, whatever its
     * laid-out left position is.
     */
    public void animToLeft() {
        if (layoutParams == null) {
            return;
        }
        float rawX = getRawX();
        float left = layoutParams.leftMargin - getLeft();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", rawX, left);
        animator.setDuration(100).start();
    }

    /**
     * Gives the current horizontal offset from the laid-out position, which is the starting value
     * for the snap animations.
     */
    public float getRawX() {
        return getX() - getLeft();
    }

    /**
     * 移动位置复原
     */
    public void resetPosition() {
        setTranslationX(0);
        setTranslationY(0);
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Resumes the progress container from where it stopped and hides the hint, unless
     * canNotRestartTask blocks it.
     */
    public void reStartTask() {
        if (canNotRestartTask()) {
            return;
        }
        if (taskProgressBarContainer != null) {
            taskProgressBarContainer.start();
        }
        InteractionModule.hide(taskPop);
    }

    @Override
    public void onTouch(View rootView, MotionEvent event, IXWinView IXWinView) {
        try {
            if (IXWinView != null && IXWinView.getActivity() != null) {
                float drawHeight = IXWinView.getContentHeight() * IXWinView.getScale();
                if (OKLog.D) {
                    DPIUtil.getAppHeight(IXWinView.getActivity());
                }
                if (drawHeight <= DPIUtil.getAppHeight(IXWinView.getActivity())) {
                    isTouchEventCanControlTask = true;
                } else {
                    isTouchEventCanControlTask = false;
                }
            } else {
                isTouchEventCanControlTask = false;
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
            isTouchEventCanControlTask = false;
        }
        if (!stateStopToTouch && isTouchEventCanControlTask) {
            stateStopToTouch = true;
            reStartTask();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        isTouchEventCanControlTask = true;
        if (!stateStopToTouch) {
            stateStopToTouch = true;
            reStartTask();
        }
    }

    /**
     * The flag prevents the same listener from being registered twice on the content view.
     */
    public void addLayoutListener() {
        if (decorView != null && !isAlreadyAddListener) {
            isAlreadyAddListener = true;
            decorView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            getScreenHeight();
            if (getY() + getHeight() >= screenHeight - tabHeight) {
                setY(screenHeight - tabHeight - getHeight());
            }
            if (baseActivity != null && baseActivity.get() != null) {
                int screenWidthRefresh = DPIUtil.getAppWidth(baseActivity.get());
                if (screenWidth != screenWidthRefresh) {
                    screenWidth = screenWidthRefresh;
                    TaskFloatViewEntity floatViewEntity = taskFloatViewEntity;
                    setX(FloatViewPositionUtils.getInitialX(baseActivity.get(), floatViewEntity));
                }
            }
        }
    };


    private boolean isAlreadyAddListener = false;

    /**
     * Resets the flag so that addLayoutListener can register the listener again.
     */
    public void removeLayoutListener() {
        if (decorView != null) {
            isAlreadyAddListener = false;
            decorView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    /**
     * Depends on baseActivity, so it finds nothing when called before the constructor has stored
     * the activity.
     */
    public void initDecorView() {
        if (baseActivity != null && baseActivity.get() != null) {
            Window window = baseActivity.get().getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    this.decorView = decorView.findViewById(android.R.id.content);
                }
            }
        }
    }

    /**
     * 关闭任务浮层计时器
     */
    public void taskStop() {
        if (taskProgressBarContainer != null) {
            taskProgressBarContainer.stop();
        }
    }

    public void setProgressListener(OnCircleProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStatePause(boolean statePause) {
        this.statePause = statePause;
    }

    /**
     * Marks the task finished first. If the response is valid and time remains, it restarts with
     * the remaining seconds and clears the flag; for example, 5000 ms left restarts a 5-second
     * countdown. Zero or negative time shows the finished text. A missing or invalid response
     * shows the network error text. In both of those cases the task stays finished, so a tap
     * closes the activity.
     */
    public void handleTaskEndData(TaskStartEntity taskEndEntityData) {
        isFinished = true;
        try {
            if (taskEndEntityData != null && isAvailable(taskEndEntityData)) {
                int taskTime = getLeftTime(taskEndEntityData);
                if (taskTime > 0) {
                    //如果剩余的时间大于零，重新开始计时
                    maxTime = getLeftTime(taskEndEntityData);
                    initTaskStart();
                    InteractionModule.show(taskProgressBar);
                    InteractionModule.hide(taskSubText);
                    isFinished = false;
                } else if (taskTime == 0) {
                    //如果剩余的时间等于零
                    if (taskProgressTextView != null) {
                        taskProgressTextView.setText(NetworkParamsBridge.getString(R.string.jdinteracte_task_finished));
                    }
                    InteractionModule.hide(taskProgressBar);
                    InteractionModule.show(taskSubText);
                } else {
                    //剩余时间小于零
                    if (taskProgressTextView != null) {
                        taskProgressTextView.setText(NetworkParamsBridge.getString(R.string.jdinteracte_task_finished));
                    }
                    InteractionModule.hide(taskProgressBar);
                    InteractionModule.show(taskSubText);
                }
            } else {
                if (taskProgressTextView != null) {
                    taskProgressTextView.setText(NetworkParamsBridge.getString(R.string.jdinteracte_task_net_error));
                }
                InteractionModule.show(taskSubText);
                InteractionModule.hide(taskProgressBar);
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    public void setViewClickCallback(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
