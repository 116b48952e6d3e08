/*
 * Checks that the Taro system info binding starts the accessibility observer service and that a
 * later change of the accessibility setting reaches the callback the engine passed. Robolectric
 * only records started services, so the test creates the service itself from the recorded intent,
 * then changes the shadow accessibility manager and notifies the settings URI. The main looper is
 * then idled so that posted work can deliver the new state.
 */
package com.weltetia.app.mall.bundle.taromodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.taro2.SystemInfoBindingImpl;

/**
 * The Taro engine's system info binding starts the observer service with the engine's callback;
 * a later change of the accessibility settings reaches that callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityObserverServiceTest {

    @Test
    public void aSettingsChangeAfterTheEngineAskedReachesItsCallback() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        List<Object> changes = new ArrayList<>();

        // No accessibility service is enabled yet, so the binding reports false; changes::add is
        // the callback that collects every later report.
        assertFalse(new SystemInfoBindingImpl().getIsAccessibility(app, changes::add));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AccessibilityObserverService.class.getName(), started.getComponent().getClassName());
        // Building and creating the service from the recorded intent runs its create step, which
        // the recorded start alone would not do.
        Robolectric.buildService(AccessibilityObserverService.class, started).create();

        AccessibilityManager manager = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(new AccessibilityServiceInfo()));
        // The manager is made to report enabled with one service before the secure setting's URI
        // is notified, so whatever the observer reads on that change sees accessibility on.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), null);
        // Advancing the main looper 500 ms runs both immediate and delayed work posted after the
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Exactly one report is expected, and it is true.
        assertEquals(Collections.singletonList(Boolean.TRUE), changes);
    }
}
