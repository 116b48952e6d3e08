/*
 * A single Runnable that does one of three unrelated jobs, chosen by an int tag. Tag 0 starts an
 * animated drawable and then hands it to an image callback. Tag 1 passes nav-skin image data for a
 * fragment to TTTWebviewTransParamBasePlugin. Any other tag preloads classes from a list chosen by
 * how the app was launched. The two Object arguments are cast according to the tag, so whoever
 * creates the task must pair each tag with matching argument types, or run throws
 * ClassCastException.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.KAnimatedDrawable2;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.weltetia.common.openlinktime.CpsStartupUtil;
import com.weltetia.lib.lightlog.AbstractLogger;

import app.aura.config.AuraSecurityConfig;
import app.startup.StartupHelper;

public final class AdvertUtilsModule implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for class preloading.
     */
    public final int taskType;
    /**
     * Read according to taskType as a Drawable, a Fragment or a ClassLoader.
     */
    public final Object firstArg;
    /**
     * Read according to taskType as an ITNImageCallback, a String or an Application.
     */
    public final Object secondArg;

    public AdvertUtilsModule(int taskType, Object firstArg, Object secondArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // Tag 0: firstArg must be a Drawable and secondArg an ITNImageCallback. Animated
                // drawables are started before onSuccess, so the callback receives one that is
                // already playing; other drawables pass through unchanged.
                Drawable drawable = (Drawable) this.firstArg;
                if (drawable instanceof AnimatedDrawable2) {
                    ((AnimatedDrawable2) drawable).start();
                } else if (drawable instanceof KAnimatedDrawable2) {
                    ((KAnimatedDrawable2) drawable).start();
                }
                ((ITNImageCallback) this.secondArg).onSuccess(drawable);
                return;
            case 1:
                TTTWebviewTransParamBasePlugin.setNavSkinImgData((Fragment) this.firstArg, (String) this.secondArg);
                return;
            default:
                // Any other tag: the launch source is read in its own try, so a failure there is
                // logged and skips preloading entirely.
                AbstractLogger abstractLogger = StartupHelper.logger;
                boolean fromDesktop;
                try {
                    abstractLogger.d("launch source: " + AppStartUtil.getLaunchSource());
                    fromDesktop = AppStartUtil.isFromDesktop();
                } catch (Throwable t) {
                    abstractLogger.e(t);
                    return;
                }
                ClassLoader classLoader = (ClassLoader) this.firstArg;
                Application application = (Application) this.secondArg;
                try {
                    // Desktop and unknown-source launches fall through to the main-frame list. A
                    // third-party launch preloads the pay-link list only when the preloadclass
                    // switch is on and the experiment-group check passes. Every other launch
                    // preloads nothing.
                    if (!fromDesktop) {
                        if (!AppStartUtil.isFromUnknownSource()) {
                            if (AppStartUtil.isFromThird() && AuraSecurityConfig.isOpenAppSwitchOn("preloadclass", "1") && CpsStartupUtil.isExpGroupV2()) {
                                StartupHelper.preloadClasses(classLoader, "DefineClassPayLink.txt", application);
                                return;
                            }
                            return;
                        }
                    }
                    StartupHelper.preloadClasses(classLoader, "DefineClassMainFrame.txt", application);
                    return;
                } catch (Throwable t) {
                    abstractLogger.e(t);
                    return;
                }
        }
    }
}
