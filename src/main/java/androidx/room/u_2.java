/*
 * Wraps one target and an int kind in a Runnable for later execution. A switch sends kinds 0 to 6
 * to a helper each. Case 3 walks a list of finished image requests and reports each to its
 * callback. Every other kind pauses a Lottie view and sets the paused flag that the play task in s
 * reads to resume instead of restart.
 */
package androidx.room;

import android.graphics.drawable.Drawable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.silk.view.lottie.TNLottieView;
import com.jd.stat.security.TokenStore;
import com.weltetia.app.mall.taronativeImpl.ImageRequest2;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.web.sdk.cookie2.DongCookieHelper;
import com.zenvevik.core.react.devsupport.DevSupportManagerBase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class u_2 implements Runnable {
    public final int a;
    public final Object b;

    public u_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // Only 0 to 6 are matched, and the default branch takes every other value, so an unknown
        // kind needs a Lottie view as target.
        switch (this.a) {
            case 0:
                QueryInterceptorStatement.a((QueryInterceptorStatement) this.b);
                return;
            case 1:
                XWinPageController.updateNaviHeight((XWinPageController) this.b);
                return;
            case 2:
                TokenStore.refresh((TokenStore) this.b);
                return;
            case 3:
                // Deliver each finished image request to its callback: failure result first, else the drawable.
                Iterator it = ((ArrayList) this.b).iterator();
                while (it.hasNext()) {
                    ImageRequest2 imageRequest2 = (ImageRequest2) it.next();
                    // Null entries in the list are skipped rather than failing the whole batch.
                    if (imageRequest2 != null) {
                        JSONObject resultJson = imageRequest2.resultJson;
                        // onFail runs only when both resultJson and callback are set. With
                        // resultJson set but no callback, the inner callback check also fails, so
                        // nothing is reported. With no resultJson and a callback, onSuccess gets
                        // the drawable, which may itself be null.
                        if (resultJson == null || imageRequest2.callback == null) {
                            if (imageRequest2.callback != null) {
                                Drawable drawable = imageRequest2.drawable;
                                // An animated drawable is started before it is handed over, so the
                                // receiver gets it already playing.
                                if (drawable instanceof AnimatedDrawable2) {
                                    ((AnimatedDrawable2) drawable).start();
                                }
                                imageRequest2.callback.onSuccess(drawable);
                            }
                        } else {
                            imageRequest2.callback.onFail(resultJson);
                        }
                    }
                }
                return;
            case 4:
                // Kind 4 expects a String target rather than an object to call into.
                ExceptionReporter.report((String) this.b);
                return;
            case 5:
                DevSupportManagerBase.a((DevSupportManagerBase) this.b);
                return;
            case 6:
                ((DongCookieHelper) this.b).safeCheckCookieSync();
                return;
            default:
                int noValue = TNLottieView.NO_VALUE;
                TNLottieView view = (TNLottieView) this.b;
                view.pauseAnimation();
                // Paused is set after pauseAnimation so that the next play task resumes this
                // position.
                view.paused = true;
                return;
        }
    }
}
