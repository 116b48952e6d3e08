/*
 * Routes a click to one of four handlers chosen by kind, with the target cast to the type that
 * kind expects. The handlers are an LbsView address click, a web-view log toggle with the clicked
 * view, a settings page's real-time date click, or a submit action on a FendaNiaActivity. The
 * submit branch records the click, disables the commit button and clears the content text before
 * handing a task to the activity's IO executor. Nothing in this class enables the button again.
 */
package com.jd.lib.ttt.elbetix.head.view.single;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.hybrid.delegate.MtaDelegate;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.tracker.EventCollector;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

/* Click listener whose action is selected by kind. */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ActionClickListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0:
                ((LbsView) target).onAddressViewClick(view);
                return;
            case 1:
                MtaDelegate.toggleWebViewLog((View) target, view);
                return;
            case 2:
                ((SettingPage) target).onRealTimeDateClicked(view);
                return;
            default:
                int defaultState = FendaNiaActivity.DEFAULT_STATE;
                FendaNiaActivity fendaNiaActivity = (FendaNiaActivity) target;
                fendaNiaActivity.getClass();
                EventCollector.onViewPreClickedStatic(view);
                // The button is disabled before the task is queued, so a second tap cannot start
                // another task from this listener while the first one is pending.
                fendaNiaActivity.commitButton.setEnabled(false);
                fendaNiaActivity.contentText.setText("");
                int sdkInt = Build.VERSION.SDK_INT;
                ThreadPoolExecutor threadPoolExecutor = fendaNiaActivity.ioExecutor;
                // On API 24 and above the task goes through CompletableFuture.runAsync with ioExecutor. Older versions
                // submit the same task straight to the same executor.
                if (sdkInt >= 24) {
                    CompletableFuture.runAsync(new androidx.room.k(fendaNiaActivity, 1), threadPoolExecutor);
                    return;
                } else {
                    threadPoolExecutor.submit(new androidx.room.k(fendaNiaActivity, 1));
                    return;
                }
        }
    }
}
