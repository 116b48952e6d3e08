/*
 * A single View.OnClickListener runs one of several click actions, picking one by the int mode and
 * casting target and payload to the types that mode expects. Mode 0 hands the click to the
 * navigation plugin's top-logo handler, 1 evaluates a right-button JS action in the address
 * activity, 2 forwards a negative-button click to a dialog listener, and any other mode saves an
 * image URL. Every branch except mode 0 first reports the click to EventCollector.
 */
package com.jd.libs.xwin.interfaces.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jd.libs.xwin.interfaces.IXWinPage;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.ui.address.entity.ActivityRouterStore;
import com.weltetia.common.web.util.SaveImageUtils;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.tracker.EventCollector;

/**
 * Click listener that runs one of several click actions, chosen by mode.
 */
public final class MultiClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; target and payload must have the runtime types that branch
     * casts to, or a ClassCastException is thrown on click.
     */
    public final int mode;
    public final Object target;
    public final Object payload;

    public MultiClickListener(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        final Object target = this.target;
        final Object payload = this.payload;
        switch (this.mode) {
            case 0:
                JDNavigationPlugin.onTopLogoClicked((IXWinPage) target, (String) payload, view);
                return;

            case 1:
                JDWebAddressActivity activity = (JDWebAddressActivity) target;
                EventCollector.onViewPreClickedStatic(view);
                // The payload's JS action runs with a null callback, so any result is ignored.
                activity.evaluateJs(((ActivityRouterStore.NavRightBtnInfo) payload).getJsAction(), (JDWebAddressActivity.JsCallback) null);
                return;

            // Forwards to the target listener with the payload dialog and -2, which is
            // DialogInterface.BUTTON_NEGATIVE.
            case 2:
                EventCollector.onViewPreClickedStatic(view);
                ((DialogInterface.OnClickListener) target).onClick((JDDialog) payload, -2);
                return;

            // Reached by mode 3 from the two-argument constructor and by any mode value not
            // matched above.
            default:
                EventCollector.onViewPreClickedStatic(view);
                String imageUrl = (String) payload;
                // With the switch on, the image is saved with no callback and target is never
                // used; otherwise it is saved only when target is a BaseActivity, and nothing
                // happens for any other context.
                if (com.weltetia.common.web.util.SaveImageUtils.isSwitchOn()) {
                    SaveImageUtils.saveImageToPhotoAlbum(imageUrl, null);
                    return;
                }
                Context context = ((Context) target);
                if (context instanceof BaseActivity)
                    com.weltetia.common.web.util.WebUtils.saveImageToPhotoAlbum((BaseActivity) context, imageUrl);
                return;
        }
    }

    /**
     * Fixes mode 3, the image-save branch; note the argument order is payload first, then target,
     * unlike the main constructor.
     */
    public MultiClickListener(String payload, Context target) {
        this.mode = 3;
        this.payload = payload;
        this.target = target;
    }
}
