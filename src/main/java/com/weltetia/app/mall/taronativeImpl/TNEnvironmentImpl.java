/*
 * Supplies environment values to the TaroNative runtime using the Application given at
 * construction: app version, device brand and model, OS release, screen metrics and the language
 * alias. It also exposes a per-view translation switch. Screen values come back as dp, as a ratio
 * or as raw density, all derived from the Application's display metrics.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.jd.taronative.api.interfaces.ITNEnvironment;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;

public final class TNEnvironmentImpl implements ITNEnvironment {
    public final Application application;

    public TNEnvironmentImpl(Application application) {
        this.application = application;
    }




    @NonNull
    @Override
    public final String getAppVersion() {
        // If the package cannot be found, the version stays an empty string, which keeps the
        // @NonNull return.
        String versionName = "";
        try {
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @NonNull
    @Override
    public final String getBrand() {
        return BaseInfoForThird.getDeviceBrand("com/weltetia/app/mall/taronativeImpl/TNEnvImpl.getBrand");
    }

    @NonNull
    @Override
    public final String getModel() {
        return BaseInfoForThird.getDeviceModel("com/weltetia/app/mall/taronativeImpl/TNEnvImpl.getModel");
    }

    @Override
    public final double getScreenInfo(@NonNull String key, @NonNull WeakReference<Activity> weakReference) {
        switch (key) {
            case "statusBarHeight":
                // Converts the status bar height from pixels to dp by dividing by density; for
                // example, 72 px at density 3.0 gives 24.0.
                return BaseInfo.getStatusBarHeight(application) / application.getResources().getDisplayMetrics().density;
            case "screenWidth":
                // Width and height read the Activity from the weak reference, which is null once
                // the Activity has been collected.
                return DPIUtil.px2dip(DPIUtil.getAppWidth(weakReference.get()));
            case "screenHeight":
                return DPIUtil.px2dip(DPIUtil.getAppHeight(weakReference.get()));
            case "screenRatio":
                // App width in dp divided by a 375 dp base; for example, 1080 px at density 3.0
                // gives 1080 / 1125 = 0.96.
                return DPIUtil.getAppWidth(weakReference.get()) / ((double) application.getResources().getDisplayMetrics().density * 375.0);
            case "density":
                return application.getResources().getDisplayMetrics().density;

            case "dpi":
                // Returns the integer densityDpi widened to double, for example 480.0.
                return application.getResources().getDisplayMetrics().densityDpi;
        }

        // Unrecognised keys return 0.0 rather than failing.
        return 0.0;
    }

    @NonNull
    @Override
    public final String getSystemLanguage() {
        // When b_2.c returns true for these arguments, the current MultiLanguageManager alias is
        // used. Otherwise the alias of Language.zh_rCN is returned.
        if (androidx.core.content.b_2.c("TaroNative", "TranslateText", "open", "1", "1")) {
            return MultiLanguageManager.getInstance().getCurrentLanguage().getAlias();
        }
        return Language.zh_rCN.getAlias();
    }

    @NonNull
    @Override
    public final String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public final void setTranslateEnable(boolean enable, View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        // Enabling translation removes the view's no-translate tag, and disabling it sets the tag.
        if (enable) {
            MultiLanguageManager.getInstance().removeUnTransTag(view);
        } else {
            MultiLanguageManager.getInstance().setUnTransTag(view);
        }
    }
}
