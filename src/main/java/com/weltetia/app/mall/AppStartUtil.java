package com.weltetia.app.mall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weltetia.lib.lightlog.Logger;

import app.startup.StartupIdleTask;

/**
 * Remembers the intent the app was started with, tells where the launch came from, and holds the
 * launch data that the idle startup task reports once.
 */
public final class AppStartUtil {

    public static final Logger LOGGER = new Logger(false, "AppStartUtil");

    public static final String SOURCE_DESKTOP = "desktop";
    public static final String SOURCE_THIRD = "third";
    public static final String SOURCE_UNKNOWN = "unknown";

    /**
     * Launch data for the startup report; taken and cleared by StartupIdleTask, cleared at once
     * where no report is made.
     */
    public static volatile MtaData mtaData = new MtaData();

    private static volatile Intent startIntent;

    private static final long loadTime = SystemClock.elapsedRealtime();

    public static final class MtaData {
        public boolean haveIntent;
        public String sourceBounds;
        public String uri;
        public String component;
        public Bundle intentExtra;
        public String mIdentifier;
        public String mSenderPackageName;
    }

    /**
     * Process start in elapsedRealtime milliseconds (the time this class was loaded before API 24).
     */
    public static long getStartTime() {
        if (Build.VERSION.SDK_INT >= 24) {
            return Process.getStartElapsedRealtime();
        }
        return loadTime;
    }

    /**
     * Marks the end of Application.onCreate and logs how long the application start took.
     */
    public static void onApplicationEnd() {
        LOGGER.d("application start took " + (SystemClock.elapsedRealtime() - getStartTime()) + " ms");
    }

    public static void setStartIntent(Intent intent) {
        startIntent = intent;
        MtaData data = mtaData;
        if (data != null) {
            StartupIdleTask.fillMtaData(data);
        }
    }

    public static Intent getStartIntent() {
        return startIntent;
    }

    /**
     * "desktop" for a launcher start (MAIN with LAUNCHER), "third" for a deeplink from another app
     * (an intent with a data URI), "unknown" otherwise or when no start intent is known.
     */
    public static String getLaunchSource() {
        Intent intent = startIntent;
        if (intent == null) {
            return SOURCE_UNKNOWN;
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return SOURCE_DESKTOP;
        }
        if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())) {
            return SOURCE_THIRD;
        }
        return SOURCE_UNKNOWN;
    }

    public static boolean isFromDesktop() {
        return SOURCE_DESKTOP.equals(getLaunchSource());
    }

    public static boolean isFromThird() {
        return SOURCE_THIRD.equals(getLaunchSource());
    }

    public static boolean isFromUnknownSource() {
        return SOURCE_UNKNOWN.equals(getLaunchSource());
    }
}
