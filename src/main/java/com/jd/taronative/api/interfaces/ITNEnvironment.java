package com.jd.taronative.api.interfaces;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/** The host app's device and app facts that templates read. */
public interface ITNEnvironment {
    String getAppVersion();

    String getBrand();

    String getModel();

    double getScreenInfo(String key, WeakReference<Activity> activity);

    String getSystemLanguage();

    String getSystemVersion();

    void setTranslateEnable(boolean enable, View view);
}
