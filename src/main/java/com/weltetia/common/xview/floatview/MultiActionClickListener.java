/*
 * Maps one click to four behaviours by action type: an edit in the float view, a share-dialog
 * builder click, a scheme jump from an activity, or the test view's home handler. The target is
 * cast in each branch, so its class must match the type given to the constructor.
 */
package com.weltetia.common.xview.floatview;

import android.net.Uri;
import android.view.View;

import com.jd.jdlite.home.TestFunctionView;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.jump.OpenAppJumpBuilder;
import com.weltetia.jdshare.app.mall.basic.appshare.JDKeyShareDialog;
import com.weltetia.tracker.EventCollector;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public MultiActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                XViewFloatView.onDynamicEditClick((XViewFloatView) target, view);
                break;
            case 1:
                JDKeyShareDialog.Builder.handleClick((JDKeyShareDialog.Builder) target, view);
                break;
            case 2: {
                BaseActivity activity = (BaseActivity) target;
                // The click goes to the event collector before the jump is attempted.
                EventCollector.onViewPreClickedStatic(view);
                // jump to the user-center page through the openapp scheme
                try {
                    Uri uri=Uri.parse("openapp.shopmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"https://uc.shop.example?dsCode=YOUR_DS_CODE&loginType=2&source=fuchuang\"}");
                    // Any Throwable from parsing or jumping is swallowed, so a failed jump leaves
                    // the click with no visible effect.
                    new OpenAppJumpBuilder.Builder(uri).build().jump(activity);
                } catch (Throwable e) {
                }
                break;
            }
            // Any type above 2 falls through to the home handler.
            default:
                ((TestFunctionView) target).onHomeClicked(view);
                break;
        }
    }
}
