/*
 * Tests DongSdkManager's static state: adapters registered by name are built once and cached, a
 * forced system WebView overrides the core flag, and setDongSdkStatus reports its result to the
 * core listener on the main thread. Everything here is static, so the second test puts the forced
 * flag and the core flag back to false at its end.
 */
package com.weltetia.web.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.external.interfaces.IDongCoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DongSdkManagerTest {

    public static class TestAdapter implements IDongAdapter {
    }

    @Test
    public void adaptersAreMadeOnceByName() {
        // A name that was never registered gives null, not an exception.
        assertNull(DongSdkManager.getAdapter("none"));
        DongSdkManager.registerDongAdapter("test_adapter", TestAdapter.class);
        IDongAdapter adapter = DongSdkManager.getAdapter("test_adapter");
        assertTrue(adapter instanceof TestAdapter);
        // The second lookup returns the same object, so the adapter is created once per name and
        // then reused.
        assertSame(adapter, DongSdkManager.getAdapter("test_adapter"));
    }

    @Test
    public void forcedSystemWebViewWinsAndEndOfSetupIsReported() {
        // Starts at 99, a value that neither expected result uses, so each assertion shows that
        // the listener was really called.
        final int[] installCode = {99};
        DongSdkManager.setDongCoreListener(new IDongCoreListener() {
            @Override public void onInstallFinish(int errorCode) { installCode[0] = errorCode; }
            @Override public void onDownloadProgress(int progress) { }
            @Override public void onDownloadFinished(int errorCode) { }
        });

        DongSdkManager.setIsDongCore(true);
        DongSdkManager.forceSysWebView(false);
        assertTrue(DongSdkManager.isDongCore());
        DongSdkManager.setDongSdkStatus(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, installCode[0]);

        DongSdkManager.forceSysWebView(true);
        assertFalse(DongSdkManager.isDongCore());
        assertTrue(DongSdkManager.isSysWebViewForcedByOuter());
        DongSdkManager.setDongSdkStatus(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the system view forced, the same status 0 reaches the listener as -1.
        assertEquals(-1, installCode[0]);

        final boolean[] result = {true};
        // The system view is still forced here, so setup reports false before returning, even with
        // a null context.
        DongSdkManager.initDongCoreEnvironment(null, success -> result[0] = success);
        assertFalse(result[0]);
        DongSdkManager.forceSysWebView(false);
        DongSdkManager.setIsDongCore(false);
    }
}
