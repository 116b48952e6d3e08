/*
 * A click listener that sends each click to one of four behaviours chosen by kind. Three forward
 * to handlers on the target; the fallback reads text from an activity's input field and posts it
 * to that activity's worker.
 */
package com.jd.libs.xwin.dev;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.common.dialog.WebViewDialog;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.tracker.EventCollector;

/**
 * Routes a click to one of several handlers, chosen by {@code kind}.
 */
public final class DebugClickListener implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public DebugClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        // 0 needs a XWinPageController, 1 a WebViewDialog and 2 a SettingPage; any other kind
        // treats target as FendaNiaActivity.
        switch (kind) {
            case 0 :
                DevToolsMenu.runReload(v, (XWinPageController) target);

                return;
            case 1 :
                WebViewDialog.onDialogClick((WebViewDialog) target, v);

                return;
            case 2 :
                ((SettingPage) target).onModeEventClicked(v);

                return;

            default :
                final FendaNiaActivity activity = (FendaNiaActivity) target;

                EventCollector.onViewPreClickedStatic(v);

                // The text is trimmed, so "  ping " is sent as "ping" and input of only spaces
                // sends nothing.
                final String input = activity.jsInputText.getText().toString().trim();

                if (!TextUtils.isEmpty(input) && (activity.worker != null)) {
                    activity.worker.sendMessage(input);
                }

                // Shown on every fallback click, whether or not a message was sent.
                Toast.makeText(activity, "热修验证", Toast.LENGTH_SHORT).show();
        }
    }
}
