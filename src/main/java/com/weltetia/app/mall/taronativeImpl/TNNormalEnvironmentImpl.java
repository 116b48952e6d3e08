/*
 * Supplies taro-native with facts about the host environment by reading the app's utility
 * singletons on each call. These cover the build environment, package type, theme and skin, screen
 * and status-bar sizes, window and fold state, font and view modes, and the login account. Pixel
 * sizes are divided by the application's display density, so callers receive dp. Methods that take
 * a WeakReference fall back to the activity manager's current activity when the reference is null
 * or cleared.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.un.utils.UnAndroidUtils;
import com.jd.taronative.api.interfaces.ITNNormalEnvironment;
import com.weltetia.app.mall.taronativeImpl.layer.TnEvneLorActivity;
import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.customtheme.entity.ImageInfoEntity;
import com.weltetia.common.unification.title.theme.ThemeTitleHelper;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.utils.Md5Encrypt;
import com.weltetia.jdsdk.utils.PackageInfoUtil;
import com.weltetia.sdk.adapt.ScreenAdapter;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;

public final class TNNormalEnvironmentImpl implements ITNNormalEnvironment {

    public final Application application;

    public TNNormalEnvironmentImpl(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public String getHostEnv() {
        return String.valueOf(Configuration.getGlobalEnv());
    }

    @NonNull
    @Override
    public String getPkgType() {
        return String.valueOf(JdSdk.getInstance().getPkgType());
    }

    @NonNull
    @Override
    public String getSkinTheme() {
        return String.valueOf(UnCustomThemeHelper.getInstance().getSkinType());
    }

    @Override
    @NonNull
    public String getTitleBgUrl(@Nullable String imageKey) {
        // isDarkMode follows getTheme, so only MODE_DARK selects the dark title background.
        boolean isDarkMode = "dark".equals(getTheme());
        String path = ThemeTitleHelper.getTitleBgUrl(imageKey, isDarkMode);
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return "file://" + path;
    }

    @NonNull
    @Override
    public String getImageColorType(@Nullable String imageKey) {
        ImageInfoEntity imageInfo = UnCustomThemeHelper.getInstance().getImageInfo(imageKey);
        // An unknown image key gives an empty color type.
        if (imageInfo == null) {
            return "";
        }
        return imageInfo.colorType;
    }

    @Override
    @NonNull
    public String getThemeTitleColorStyle(@Nullable String imageKey) {
        boolean isDarkMode = "dark".equals(getTheme());
        return ThemeTitleHelper.getThemeTitleColorStyle(imageKey, isDarkMode);
    }

    @Override
    public float getScreenWidth() {
        Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        // With a current activity, the width comes from DPIUtil.getAppWidth; otherwise it comes
        // from the application. Either way, pixels are divided by density, e.g. 1080 px at 3.0
        // gives 360.
        int width = activity != null ? DPIUtil.getAppWidth(ActivityManagerUtil.getScreenManager().currentActivity()) : DPIUtil.getWidth(application);
        float density = DpiUtil.getDensity(application);
        return width / density;
    }

    @Override
    public float getScreenHeight() {
        Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        // Same rule as getScreenWidth, applied to height.
        int height = activity != null ? DPIUtil.getAppHeight(ActivityManagerUtil.getScreenManager().currentActivity()) : DPIUtil.getHeight(application);
        float density = DpiUtil.getDensity(application);
        return height / density;
    }

    @NonNull
    @Override
    public String getAppVersionName() {
        return PackageInfoUtil.getVersionName();
    }

    @Override
    public float getStartBarHeight() {
        // Status-bar pixels are converted to dp the same way, e.g. 72 px at density 3.0 gives 24.
        int statusBarHeight = BaseInfo.getStatusBarHeight(application);
        float density = DpiUtil.getDensity(application);
        return statusBarHeight / density;
    }

    @NonNull
    @Override
    public String md5(@Nullable String origin) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        return Md5Encrypt.md5(origin);
    }

    @Override
    public int getNavigationBarHeight() {
        // 固定的导航栏高度
        return 49;
    }

    @NonNull
    @Override
    public String getLoginUserAccount() {
        return UserUtil.getWJLoginHelper().getUserAccount();
    }

    @Override
    public int getWindowLocation() {
        Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        // Returns 0 when there is no current activity.
        return activity != null ? UnAndroidUtils.getWindowLocSate(activity) : 0;
    }

    @Override
    public int getWindowSize() {
        Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        // Returns 1 when there is no current activity.
        return activity != null ? DPIUtil.getWindowSizeByWidth(activity) : 1;
    }

    @Override
    public int isParallelVision() {
        // The boolean is reported as 1 or 0, as in isFoldScreen.
        return UnAndroidUtils.mateXEasyClientNew(application) ? 1 : 0;
    }

    @Override
    public int isFoldScreen() {
        return UnAndroidUtils.isFoldScreen() ? 1 : 0;
    }

    @Override
    public String getOrientation() {
        final Resources resources = application.getResources();
        // Any orientation that is not portrait, including an undefined one, reports "landscape".
        boolean isPortrait = resources.getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
        return isPortrait ? "portrait" : "landscape";
    }

    @NonNull
    @Override
    public String getEvneLorName() {
        return TnEvneLorActivity.class.getName();
    }

    @Override
    public String getFontMode() {
        String mode = TextScaleModeHelper.Companion.getInstance().getTextSizeScaleMode();
        // Only the exact mode "large" reports "large"; any other value, null included, reports
        // "standard".
        return !"large".equals(mode) ? "standard" : "large";
    }

    @Override
    public String getViewMode() {
        String launchMode = JDBModeUtils.getCurrentMode();
        switch (launchMode) {
            case "1":
                // Only mode "1" maps to "elder"; every other mode reports "standard".
                return "elder";
            default:
                return "standard";
        }
    }

    @NonNull
    @Override
    public String getAppViewMode() {
        // Returns the raw mode string that getViewMode maps to a name.
        return JDBModeUtils.getCurrentMode();
    }

    @NonNull
    @Override
    public String getTheme() {
        int uiMode = DeepDarkChangeManager.getInstance().getUIMode();
        // Only MODE_DARK reports "dark".
        return uiMode == DeepDarkChangeManager.MODE_DARK ? "dark" : "light";
    }

    @Override
    public boolean isXTime() {
        return XTimeUtils.isXTime();
    }


    @Override
    public float getScaleFactorForFont(WeakReference<Activity> activity) {
        // The scale stays 1 when no activity can be resolved, as in getScaleFactor.
        float scale = 1F;
        Activity resolvedActivity = resolveActivity(activity);
        if (resolvedActivity != null) {
            scale = ScreenAdapter.getScaleFactorForFont(resolvedActivity);
            Log.d("TNNormalEnvIml", "getScaleFactorForFont: windowSize:" + scale);
        }
        return scale;
    }

    @Override
    public float getScaleFactor(WeakReference<Activity> activity) {
        float scale = 1F;
        Activity resolvedActivity = resolveActivity(activity);
        if (resolvedActivity != null) {
            scale = ScreenAdapter.getScaleFactor(resolvedActivity);
            Log.d("TNNormalEnvIml", "getScaleFactor:" + scale);
        }
        return scale;
    }

    /**
     * Uses the referenced activity while it is alive; a null or cleared reference falls back to
     * the activity manager's current activity. Callers null-check the result.
     */
    public static Activity resolveActivity(WeakReference<Activity> activity) {
        Activity resolvedActivity;
        if (activity == null || activity.get() == null) {
            resolvedActivity = ActivityManagerUtil.getScreenManager().currentActivity();
        } else {
            resolvedActivity = activity.get();
        }
        return resolvedActivity;
    }

    @Override
    public boolean isLargeScreen(WeakReference<Activity> activity) {
        Activity resolvedActivity = resolveActivity(activity);
        if (resolvedActivity != null) {
            int windowSize = DPIUtil.getWindowSizeByWidth(resolvedActivity);
            Log.d("TNNormalEnvIml", "isLargeScreen: windowSize:" + windowSize);
            // Any window size class above 0 counts as large; when no activity can be resolved, the
            // screen is not large.
            return windowSize > 0;
        }
        return false;
    }
}
