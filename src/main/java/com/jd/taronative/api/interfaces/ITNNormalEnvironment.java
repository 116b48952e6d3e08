/*
 * Declares host-provided values for layout normalization: screen sizes, bar heights, theme and
 * image styling looked up by imageKey, view and font modes, and per-activity scale factors.
 */
package com.jd.taronative.api.interfaces;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The host app's screen, theme and mode values that normalize template layout. */
public interface ITNNormalEnvironment {
    String getHostEnv();

    String getPkgType();

    String getSkinTheme();

    String getTitleBgUrl(String imageKey);

    String getImageColorType(String imageKey);

    String getThemeTitleColorStyle(String imageKey);

    float getScreenWidth();

    float getScreenHeight();

    String getAppVersionName();

    float getStartBarHeight();

    String md5(String origin);

    int getNavigationBarHeight();

    String getLoginUserAccount();

    int getWindowLocation();

    int getWindowSize();

    int isParallelVision();

    int isFoldScreen();

    String getOrientation();

    String getEvneLorName();

    String getFontMode();

    String getViewMode();

    String getAppViewMode();

    String getTheme();

    boolean isXTime();

    /**
     * Takes the activity weakly, so its referent may already be cleared when the host reads it.
     */
    float getScaleFactorForFont(WeakReference<Activity> activity);

    float getScaleFactor(WeakReference<Activity> activity);

    boolean isLargeScreen(WeakReference<Activity> activity);
}
