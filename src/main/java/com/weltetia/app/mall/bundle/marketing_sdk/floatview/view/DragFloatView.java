/*
 * Wraps a TaskDragView in a FloatLayer: the constructor builds it, attaches it to the activity's
 * view tree and sets its start position, and later calls forward touch, scroll, configuration,
 * lifecycle and task start/end data to it. Each forwarding method first checks that floatLayerView
 * is a TaskDragView. setTaskStartData stores the start entity that showDragView needs, and
 * onCreate calls showDragView, so start data must arrive before onCreate for the exposure event to
 * be sent.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview.view;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.json.RouterUtil;

import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskFloatViewEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskMtaParams;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskStartEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener.OnCircleProgressListener;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.utils.SwitchUtils;
import com.weltetia.common.BaseActivity;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;

import interaction.InteractionModule;

/**
 * 该类为对TaskDragView的控制类
 */
public class DragFloatView extends FloatLayer {
    public static final String TAG = "DragFloatView";
    /**
     * Handed to the drag view only inside setTaskStartData and showDragView, so a listener set
     * later takes effect at the next of those calls.
     */
    OnCircleProgressListener progressListener;
    /**
     * Given to the drag view and preferred in the exposure event; when empty, showDragView falls
     * back to taskFloatViewEntity.timerId.
     */
    private String hdTimerId;

    private TaskFloatViewEntity taskFloatViewEntity;

    public DragFloatView(BaseActivity baseActivity, ViewGroup parentView, TaskFloatViewEntity taskFloatViewEntity, String mHdTimerId) {
        super(baseActivity, parentView);
        this.taskFloatViewEntity = taskFloatViewEntity;
        this.hdTimerId = mHdTimerId;
        createFloatLayer();
    }

    @Override
    public void createFloatLayer() {
        if (OKLog.D) {
            OKLog.d(TAG, " baseActivity -->> " + baseActivity);
        }
        // Without a live activity or a parent, no TaskDragView is built here.
        if (baseActivity == null || baseActivity.get() == null || parent == null) {
            return;
        }
        BaseActivity activity = baseActivity.get();
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            floatLayerView = new TaskDragView(activity, params, taskFloatViewEntity, hdTimerId);
            floatLayerView.setClickable(true);
            floatLayerView.setVisibility(View.INVISIBLE);
            // Unless the taskTimeLabel switch is hit, the view goes into the parent's first child
            // just before its first XView child; addView at that index pushes the XView one slot
            // later, so the XView draws above the float view. With no XView child or no first
            // child, the view is appended to parent instead.
            if (!SwitchUtils.isHitSwitch("taskTimeLabel")) {
                ViewGroup decorView = (ViewGroup) parent.getChildAt(0);
                if (decorView != null) {
                    int count = decorView.getChildCount();
                    if (OKLog.D) {
                        OKLog.d(TAG, " createFloatLayer: decorView  ->>  " + decorView);
                    }
                    boolean add = false;
                    for (int index = 0; index < count; index++) {
                        View childView = decorView.getChildAt(index);
                        if (OKLog.D) {
                            OKLog.d(TAG, " createFloatLayer:  childView -->> " + childView);
                        }
                        if (isXView(childView)) {
                            decorView.addView(floatLayerView, index);
                            add = true;
                            break;
                        }
                    }
                    if (!add) {
                        parent.addView(floatLayerView);
                    }
                } else {
                    parent.addView(floatLayerView);
                }
            } else {
                parent.addView(floatLayerView);
            }
            floatLayerView.setX(InteractionModule.getInitialX(activity, taskFloatViewEntity));
            // Default vertical position is half the app height minus 75dp: with a 2000px app
            // height and 75dp = 225px, the view starts at 1000 - 225 = 775.
            int defaultY = DPIUtil.getAppHeight(activity) / 2 - DPIUtil.dip2px(75);
            //如果拿有全局配置，默认初始展示位置百分比，以下代码可根据全局配置将View初始位置移至百分比的位置
            if (taskFloatViewEntity != null && taskFloatViewEntity.position != null) {
                int setY = defaultY;
                try {
                    //在原有default Y 的位置基础上，根据配置的百分比计算出用户自定义位置
                    int y = taskFloatViewEntity.position.y;
                    // Configured y is a percentage measured from the bottom, and only 1 to 99 is
                    // used, others keep the default. For y = 20 on a 2000px height: 80 * 2000 /
                    // 100 - 225 = 1375.
                    if (y > 0 && y < 100) {
                        setY = (100 - y) * DPIUtil.getAppHeight(activity) / 100 - DPIUtil.dip2px(75);
                    }
                } catch (Exception exception) {
                    //这里的异常场景直接按照默认位置处理
                }
                //防止计算减去height后位置超出屏幕外，故重新设置初始位置在最上方
                if (setY < 0) {
                    // Only the top edge is clamped: y = 95 gives 5 * 2000 / 100 - 225 = -125,
                    // which becomes 0.
                    setY = 0;
                }
                defaultY = setY;
            }
            floatLayerView.setY(defaultY);
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both handleTouch overloads pass events straight to the matching TaskDragView onTouch; the
     * second also hands over the canvas root view and the IXWinView.
     */
    public void handleTouch(MotionEvent motionEvent) {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).onTouch(motionEvent);
        }
    }

    public void handleTouch(View canvasRootView, MotionEvent motionEvent, IXWinView xWinView) {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).onTouch(canvasRootView, motionEvent, xWinView);
        }

    }

    private boolean isXView(View childView) {
        if (childView == null) {
            return false;
        }
        try {
            // The class is looked up by name at runtime; if it is not on the classpath, no child
            // counts as an XView and the float view is appended to parent.
            Class clazz = Class.forName("com.weltetia.common.XView.XView");
            return clazz.isInstance(childView);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void addLayoutListener() {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).addLayoutListener();
        }
    }

    @Override
    public void configChanged(Configuration newConfig) {
        super.configChanged(newConfig);
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).configChanged(newConfig);
        }
    }

    public void handleScroll(int l, int t, int oldl, int oldt) {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onCreate() {
        if (floatLayerView instanceof TaskDragView) {
            addLayoutListener();
            showDragView();
        }
    }

    @Override
    public void onPause() {
        // Pairs with addLayoutListener in onCreate; onResume only restarts the task and does not
        // add the listener back.
        removeLayoutListener();
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).taskStop();
        }
    }

    @Override
    public void onPauseStatusChanged(boolean isPause) {
        // The pause flag reaches the drag view before onPause or onResume runs.
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).setStatePause(isPause);
        }
        if (isPause) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).reStartTask();
        }
    }

    public void removeLayoutListener() {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).removeLayoutListener();
        }
    }

    public void resetPosition() {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).resetPosition();
        }
    }

    public void setProgressListener(OnCircleProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private TaskStartEntity taskEndEntity;
    /**
     * 处理任务结束数据
     */
    @Override
    public void setTaskEndData(TaskStartEntity taskEndEntity) {
        if (OKLog.D) {
            OKLog.d(TAG, " baseActivity -->> " + taskEndEntity);
        }
        // A null end entity is ignored here, while setTaskEndError forwards whatever it receives,
        // null included.
        if (taskEndEntity == null) {
            return;
        }
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).handleTaskEndData(taskEndEntity);
        }
    }

    /**
     * 任务结束数据拉取失败
     */
    @Override
    public void setTaskEndError(TaskStartEntity taskEndEntity) {
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).handleTaskEndData(taskEndEntity);
        }
    }

    private TaskStartEntity taskStartEntity;

    //上报曝光
    public void showDragView() {
        if (OKLog.D) {
            OKLog.d(TAG, " baseActivity -->> " + taskStartEntity);
        }
        // Does nothing until setTaskStartData has stored a non-null start entity;
        // setTaskStartError does not store one.
        if (taskStartEntity == null) {
            return;
        }
        if (floatLayerView instanceof TaskDragView) {
            TaskDragView dragView = (TaskDragView) floatLayerView;
            dragView.setProgressListener(progressListener);
            dragView.showView();
            String timerId = hdTimerId;
            if (TextUtils.isEmpty(timerId)) {
                timerId = taskFloatViewEntity.timerId;
            }
            // The exposure parameters hold the view through a weak reference, so they do not keep
            // it alive.
            WeakReference<View> view = new WeakReference<>(floatLayerView);
            TaskMtaParams taskMtaParamsEntity = new TaskMtaParams();
            JDJSONObject jdjsonObject = new JDJSONObject();
            jdjsonObject.put("environment", "jdApp");
            jdjsonObject.put("system", "Android");
            jdjsonObject.put("hdTimerId", timerId);
            // Payload is a JSON string with environment, system and the chosen timer id; the same
            // id serves as the material name.
            taskMtaParamsEntity.eventParam = jdjsonObject.toString();
            taskMtaParamsEntity.eventId = "Babel_dev_expo_other_wegame_timeRecord";
            MtaViewParam mtaViewParam = new MtaViewParam();
            mtaViewParam.weakFlowMapView = view;
            mtaViewParam.flowMapMaterialName = timerId;
            JdSdk.getInstance().getApplicationContext();
            RouterUtil.sendExposure(taskMtaParamsEntity, mtaViewParam);
        }

    }

    /**
     * 处理任务开始数据
     */
    @Override
    public void setTaskStartData(TaskStartEntity taskStartEntity) {
        if (OKLog.D) {
            OKLog.d(TAG, " baseActivity -->> " + taskStartEntity);
        }
        // Stored even when null, which makes a later showDragView do nothing; the listener is set
        // on the view before the start data is handled.
        this.taskStartEntity = taskStartEntity;
        if (floatLayerView instanceof TaskDragView) {
            TaskDragView dragView = (TaskDragView) this.floatLayerView;
            dragView.setProgressListener(progressListener);
            dragView.handleTaskStartData(taskStartEntity);
        }
    }

    /**
     * 任务开始数据拉取失败
     */
    @Override
    public void setTaskStartError(TaskStartEntity taskStartEntity) {
        // Goes to the same handler as real start data but is not stored, so showDragView keeps
        // using the previous start entity.
        if (floatLayerView instanceof TaskDragView) {
            ((TaskDragView) floatLayerView).handleTaskStartData(taskStartEntity);
        }

    }

}
