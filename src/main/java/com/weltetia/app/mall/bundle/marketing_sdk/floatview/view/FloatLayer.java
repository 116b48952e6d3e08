package com.weltetia.app.mall.bundle.marketing_sdk.floatview.view;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskStartEntity;
import com.weltetia.common.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * A float view laid over a page: it is built into the page's parent view and follows the page's lifecycle and the
 * timer task's start and end answers.
 */
public abstract class FloatLayer {
    protected final WeakReference<BaseActivity> baseActivity;
    protected final ViewGroup parent;
    protected View floatLayerView;

    public FloatLayer(BaseActivity baseActivity, ViewGroup parent) {
        this.baseActivity = baseActivity != null ? new WeakReference<>(baseActivity) : null;
        this.parent = parent;
    }

    public abstract void createFloatLayer();

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onPauseStatusChanged(boolean isPause);

    public void configChanged(Configuration newConfig) {
    }

    public abstract void setTaskStartData(TaskStartEntity data);

    public abstract void setTaskStartError(TaskStartEntity data);

    public abstract void setTaskEndData(TaskStartEntity data);

    public abstract void setTaskEndError(TaskStartEntity data);
}
