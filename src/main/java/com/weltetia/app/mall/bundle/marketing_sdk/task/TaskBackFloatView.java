/*
 * Builds a draggable task-return floating layer and attaches it over an activity's content. The
 * constructor stores the entity and then calls createFloatLayer. That method creates an invisible
 * TaskBackView, inserts it into the parent hierarchy and sets its starting X and Y. Lifecycle
 * callbacks drive it afterwards: onCreate registers the view's layout listener and calls
 * showDragView, which makes the view visible and sends an exposure event; onPause unregisters the
 * listener; configChanged forwards rotation handling. Each wrapper method first checks that
 * floatLayerView is a TaskBackView, so it does nothing when no view was built.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.task;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.json.RouterUtil;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskBackViewEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskMtaParams;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskStartEntity;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.utils.SwitchUtils;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.view.FloatLayer;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.XView.XView;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;

import position.CouponCenterDismissListener;

public class TaskBackFloatView extends FloatLayer {

    public static final String TAG = "TaskBackFloatView";

    private TaskBackViewEntity taskBackViewEntity;

    public TaskBackFloatView(BaseActivity baseActivity, ViewGroup parent, TaskBackViewEntity taskBackViewEntity) {
        super(baseActivity, parent);
        this.taskBackViewEntity = taskBackViewEntity;
        // The entity must be assigned before this call, because createFloatLayer reads it for the
        // background, the initial X and the percentage-based Y.
        createFloatLayer();
    }

    @Override
    public void createFloatLayer() {
        // When the activity reference has been cleared or there is no parent, no view is created
        // here.
        if (baseActivity == null ||baseActivity.get() == null || parent == null) {
            return;
        }
        BaseActivity activity = baseActivity.get();
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            floatLayerView = new TaskBackView(activity,layoutParams,taskBackViewEntity);
            floatLayerView.setClickable(true);
            // The view starts invisible. showDragView, reached through onCreate, is what makes it
            // visible.
            floatLayerView.setVisibility(View.INVISIBLE);
            if (!SwitchUtils.isHitSwitch("taskTimeLabel")) {
                // 插入到第一个XView的下层，没有XView时直接添加到parent
                ViewGroup parentViewGroup = (ViewGroup) parent.getChildAt(0);
                if (parentViewGroup != null) {
                    int size = parentViewGroup.getChildCount();
                    boolean added = false;
                    for (int i = 0; i < size; i++) {
                        View childView = parentViewGroup.getChildAt(i);
                        if (isXView(childView)) {
                            parentViewGroup.addView(floatLayerView,i);
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        parent.addView(floatLayerView);
                    }
                }else{
                    parent.addView(floatLayerView);
                }
            }else {
                parent.addView(floatLayerView);
            }

            // The X comes from the same getInitX helper that TaskBackView uses again when the app
            // width changes.
            floatLayerView.setX(CouponCenterDismissListener.getInitX(activity, taskBackViewEntity));
            // 设置初始位置
            float posY = DPIUtil.getAppHeight(activity) / 2 - DPIUtil.dip2px(30);
            if (taskBackViewEntity != null && taskBackViewEntity.position != null) {
                // y取值在(0,100)之间时，按屏幕高度的百分比自下而上定位
                try {
                    // y is read as a percentage measured from the bottom. Example: app height 2000
                    // and y 25 give 2000 * 75 / 100 = 1500, minus 30dp. Values of 0 or less, or
                    // 100 or more, keep the default middle position.
                    if (taskBackViewEntity.position.y > 0 && taskBackViewEntity.position.y < 100) {
                        posY = DPIUtil.getAppHeight(activity) * (100 - taskBackViewEntity.position.y) / 100 - DPIUtil.dip2px(30);
                    }

                } catch (Exception e) {

                }
                // This clamp to the top edge runs only when the entity carries a position.
                if (posY < 0) {
                    posY = 0;
                }
            }
            floatLayerView.setY(posY);
        } catch (Exception e) {
            // Any failure during setup is swallowed. The stack trace is printed only when OKLog.D
            // is set.
            if(OKLog.D)
                e.printStackTrace();
        }
    }

    public void showDragView() {
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).showView();
            // The exposure parameters get a weak reference, so the report does not hold the view
            // strongly.
            WeakReference<View> maskView = new WeakReference<>(floatLayerView);
            //Babel上报
            TaskMtaParams mtaParams = new TaskMtaParams();
            mtaParams.eventId = "Babel_dev_expo_other_WGTask_smallHandle";
            TaskFloatViewHelper instance = TaskFloatViewHelper.INSTANCE;
            JDJSONObject recordTaskInfo = instance.getRecordTaskInfo();
            if (recordTaskInfo==null){
                recordTaskInfo = new JDJSONObject();
            }
            // hdTimerId is read from the record info and becomes the material name of the
            // exposure. The environment and system keys are added to the same JSON before it is
            // serialized as the event parameter.
            String hdTimerId = recordTaskInfo.optString("hdTimerId", "");
            recordTaskInfo.put("environment", "jdApp");
            recordTaskInfo.put("system", "Android");
            mtaParams.eventParam = recordTaskInfo.toString();
            MtaViewParam viewParam = new MtaViewParam();
            viewParam.weakFlowMapView = maskView;
            viewParam.flowMapMaterialName = hdTimerId;
            JdSdk.getInstance().getApplicationContext();
            RouterUtil.sendExposure(mtaParams, viewParam);
        }
    }

    public void addLayoutListener() {
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).addLayoutListener();
        }
    }

    public void removeLayoutListener() {
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).removeLayoutListener();
        }
    }

    public void resetPosition() {
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).resetPosition();
        }
    }

    @Override
    public void onCreate() {

        // The listener is added again here, but TaskBackView's isAlreadyAddListener flag makes a
        // second registration a no-op.
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).addLayoutListener();
            showDragView();

        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPauseStatusChanged(boolean pause) {

    }

    @Override
    public void onPause() {
        // Only the decor layout listener is detached. The view stays attached and visible.
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).removeLayoutListener();

        }
    }

    @Override
    public void configChanged(Configuration newConfig) {
        // The superclass handling runs first, then the view moves itself to the matching side for
        // the new width.
        super.configChanged(newConfig);
        if (floatLayerView instanceof TaskBackView) {
            ((TaskBackView) floatLayerView).configChanged(newConfig);

        }
    }

    @Override
    public void setTaskStartData(TaskStartEntity data) {

    }

    @Override
    public void setTaskStartError(TaskStartEntity data) {

    }

    @Override
    public void setTaskEndData(TaskStartEntity data) {

    }

    @Override
    public void setTaskEndError(TaskStartEntity data) {

    }

    /**
     * 是否为xview
     */
    private boolean isXView(View view) {
        if (view == null) {
            return false;
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int flag = XView.FLAG;
            // Returns true only for XView instances; a null view was already rejected above.
            return XView.class.isInstance(view);
        } catch (ClassNotFoundException e1) {
            return false;
        }
    }
}
