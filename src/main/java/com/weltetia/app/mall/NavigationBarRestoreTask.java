package com.weltetia.app.mall;

import android.view.View;
import android.widget.RelativeLayout;

import com.weltetia.common.DpiUtil;

/**
 * Posted by MainFrameActivity.restoreNavigationBar: shows the bottom navigation again at its
 * full height (50 dp). kind 0 is the only case the activity posts.
 */
public final class NavigationBarRestoreTask implements Runnable {
    public final MainFrameActivity activity;
    public final int kind;

    public NavigationBarRestoreTask(MainFrameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        View view = activity.navigationFragmentView;
        if (view == null || activity.isFinishing()) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = DpiUtil.dip2px(activity, 50);
        view.setLayoutParams(params);
    }
}
