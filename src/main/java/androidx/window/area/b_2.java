/*
 * Wraps one target and an int kind in a Runnable. Kinds 0, 1, 2, 4 and 5 forward to a helper each.
 * Kind 3 removes a share tip from its parent and, if the tip is no longer active, completes the
 * pending share: it launches the stored intent, records the jump time and result, sends a click
 * event, notifies, and finishes the activity.
 */
package androidx.window.area;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jd.lib.ttt.elbetix.view.TttTabNavView;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.jdshare.sdk.cell.JDShareLocalTips;
import com.weltetia.jdshare.sdk.entity.ShareResult;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.zenvevik.core.react.devsupport.LogBoxModule;
import com.zenvevik.core.react.runtime.ReactSurfaceView;

import share.listener.ShareTipsCallback;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) this.b);
            return;
        }
        if (kind == 1) {
            TttTabNavView.scrollToSelectedIndex((TttTabNavView) this.b);
            return;
        }
        if (kind == 2) {
            TextScaleModeHelper.applyScaleMode((TextScaleModeHelper) this.b);
            return;
        }
        if (kind == 3) {
            JDShareLocalTips tips = (JDShareLocalTips) this.b;
            View tipView = tips.tipView;
            if (tipView != null) {
                ViewParent parent = tipView.getParent();
                // The view is removed only when its parent is a ViewGroup, so a detached tip is
                // left alone without error.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(tips.tipView);
                }
            }
            // An active tip stops after its view is removed, and the share completion below runs
            // only for an inactive one.
            if (!tips.isActive()) {
                tips.state = 2;
                ShareTipsCallback shareTipsCallback = tips.callback;
                if (shareTipsCallback != null) {
                    Intent intent = shareTipsCallback.intent;
                    // The new-task flag is set on the stored intent before it is launched from the
                    // share activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShareActivity activity = shareTipsCallback.activity;
                    activity.startActivity(intent);
                    // The jump time is recorded right after the launch, before the result is
                    // filled in.
                    activity.lastJumpTime = System.currentTimeMillis();
                    ShareResult result = activity.shareResult;
                    // Result code 11 is written with the current channel before listeners are
                    // notified.
                    result.shareResult = 11;
                    result.sharedChannel = activity.shareChannel;
                    // The event parameter joins the channel and the keyId from the share JSON with
                    // an underscore. Channel "Wx" with keyId "k1" gives "Wx_k1", and a missing
                    // keyId gives "Wx_" because optString returns an empty string.
                    String eventParam = activity.shareChannel + "_" + activity.shareData.keyShareJson.optString("keyId");
                    boolean hasBanner = activity.shareData.hasBanner;
                    ToolUtil.sendClickEvent("ShareJingwords_CopyShare", eventParam, "", ToolUtil.buildEventParam(activity.shareEntry, shareTipsCallback.text), hasBanner);
                    // Listeners are notified before finish(), so they see the filled-in result
                    // while the activity is still alive.
                    activity.notifyShareResult();
                    activity.finish();
                }
            }
            return;
        }
        if (kind == 4) {
            LogBoxModule.c((LogBoxModule) this.b);
        } else {
            // Every kind other than 0 to 4 expects a surface view as target.
            ReactSurfaceView.a((ReactSurfaceView) this.b);
        }
    }
}
