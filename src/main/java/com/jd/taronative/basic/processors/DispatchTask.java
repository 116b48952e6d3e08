/*
 * Runs one of eight jobs picked by mode, each casting target and payload to its own types. 0
 * executes a jump, 1 checks a string for over-decoding, 2 handles a server answer carrying a
 * selvanex value, and 3 stamps and clears tags on views for a ViewTransition. 4 runs an init task
 * against the Application, 5 replaces the location of a web view's page, 6 shows a centred toast,
 * and any other mode refreshes network info from a Context.
 */
package com.jd.taronative.basic.processors;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.jump.OpenAppExceptionReporter;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.JSONObjectProxy;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.baseinfo.net.NetInfoProvider;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.startup.InitManager;
import app.util.SelvaNexStore;
import app.selvanex.SelvaNexReporter;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DispatchTask(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.mode) {
            case 0:
                TaroInfoModule.execJump((WeakReference) target, (Object[]) payload);
                return;
            case 1:
                // Both values are strings, target first, then payload.
                OpenAppExceptionReporter.checkAndReportOverDecode((String) target, (String) payload);
                return;
            case 2:
                HttpResponse httpResponse = (HttpResponse) payload;
                SelvaNexReporter selvaNexReporter = (SelvaNexReporter) target;
                selvaNexReporter.getClass();
                try {
                    AbstractLogger abstractLogger = SelvaNexStore.logger;
                    // Logs the raw body before parsing, so an unparsable reply is still recorded
                    // before the catch.
                    abstractLogger.i(" <--- " + httpResponse.getString());
                    JSONObjectProxy jsonObject = httpResponse.getJSONObject();
                    String selvaNex = jsonObject.optString("selvanex");
                    Boolean booleanOrNull = jsonObject.getBooleanOrNull("ab");
                    abstractLogger.i("a returned " + selvaNex + "  isAB:" + booleanOrNull);
                    // The code comes from the body's "code", falling back to the HTTP status: a
                    // body without "code" and status 200 reports 200. The ab flag may be null when
                    // the key is absent.
                    selvaNexReporter.reportSeverBack(selvaNex, true, jsonObject.optInt("code", httpResponse.getStatusCode()), booleanOrNull);
                    // Reports the result of saving selvaNex alongside it.
                    selvaNexReporter.reportUpdate(selvaNex, SelvaNexStore.Holder.INSTANCE.saveSelvaNex(selvaNex), booleanOrNull);
                    return;
                } catch (Throwable throwable) {
                    SelvaNexStore.logger.e(throwable);
                    return;
                }
            case 3:
                View[] views = (View[]) payload;
                ViewTransition viewTransition = (ViewTransition) target;
                // On each view, the nanosecond time is stored under the transition's sets tag,
                // then the clears tag is set to null. Either step is skipped when its id is -1,
                // whether the field is missing or holds -1.
                int timeTagId = tagId(viewTransition, "mSetsTag");
                if (timeTagId != -1) {
                    int viewCount = views.length;
                    for (int j = 0; j < viewCount; j++) {
                        views[j].setTag(timeTagId, Long.valueOf(System.nanoTime()));
                    }
                }
                int clearTagId = tagId(viewTransition, "mClearsTag");
                if (clearTagId != -1) {
                    int length = views.length;
                    for (int j = 0; j < length; j++) {
                        views[j].setTag(clearTagId, null);
                    }
                    return;
                }
                return;
            case 4:
                // Runs the init task against the Application given as payload.
                InitManager.runInit((InitManager.InitTaskInfo) target, (Application) payload);
                return;
            case 5:
                ((IXWinView) target).getBridgeWebView().evaluateJavascript("window.location.replace(" + JSONObject.quote((String) payload) + ")", null);
                return;
            case 6:
                int shareMode = ShareActivity.shareMode;
                ((ShareActivity) target).getClass();
                // Shows the payload text centred through the share SDK's context, with type byte 1
                // and duration 100 as passed to ToastUtils.
                ToastUtils.showToastInCenter(ShareConfig.getContext(), (byte) 1, (String) payload, 100);
                return;
            default:
                ((NetInfoProvider) target).updateNetInfo((Context) payload);
                return;
        }
    }

    // The transition's tag ids are private in the library: read them by name, -1 (unset) if absent.
    private static int tagId(ViewTransition viewTransition, String name) {
        try {
            // getDeclaredField only sees fields declared on ViewTransition itself, not inherited
            // ones.
            java.lang.reflect.Field field = ViewTransition.class.getDeclaredField(name);
            // Required because the fields are private; without it getInt throws
            // IllegalAccessException.
            field.setAccessible(true);
            return field.getInt(viewTransition);
        } catch (ReflectiveOperationException e) {
            // Covers both NoSuchFieldException and IllegalAccessException.
            return -1;
        }
    }
}
