package com.weltetia.app.mall.bundle.marketing_sdk.task;

import android.view.ViewGroup;

import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskBackViewEntity;
import com.weltetia.common.BaseActivity;

/**
 * Holds the back-to-task float view of the page last shown.
 */
public final class TaskBackViewManager {
    private TaskBackFloatView floatView;

    /** Lays a back-to-task view over the activity's content. */
    public void show(BaseActivity activity, TaskBackViewEntity entity) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        floatView = new TaskBackFloatView(activity, parent, entity);
        floatView.onCreate();
    }
}
