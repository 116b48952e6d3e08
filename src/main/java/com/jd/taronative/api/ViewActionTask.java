/*
 * Runnable that runs one view-related action chosen by kind. Kind 0 delivers batch data to an
 * IBatchCallback. Kind 1 removes a pop view's snapshot views and clears its snapshot reference.
 * Any other kind saves an image named by a string using a Context.
 */
package com.jd.taronative.api;

import android.content.Context;

import com.jd.silk.api.BatchData;
import com.jd.silk.api.IBatchCallback;
import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.app.mall.taronativeImpl.TNAppRouterImpl;
import com.weltetia.common.web.util.SaveImageUtils;

public final class ViewActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ViewActionTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        Object obj2 = this.argument;
        switch (i) {
            case 0:
                ((IBatchCallback) obj).onFinish((BatchData) obj2);
                return;
            case 1:
                TNAppRouterImpl router = (TNAppRouterImpl) obj;
                // Throws NullPointerException at once if the router is null; the router is not
                // used otherwise.
                router.getClass();
                ITNAppRouter.PopViewConfig popViewConfig = (ITNAppRouter.PopViewConfig) obj2;
                // Snapshot views are removed from the config's viewGroup first, then the config's
                // reference to the snapshot is dropped.
                TNAppRouterImpl.removeSnapshotViews(popViewConfig.viewGroup);
                popViewConfig.snapshotView = null;
                return;
            default:
                // The default branch expects a Context as target and a String as argument.
                SaveImageUtils.saveImage((Context) obj, (String) obj2);
                return;
        }
    }
}
