/*
 * Checks that WebChromeClientHelper grants a page's permission request only for the resources
 * whose Android permissions the app holds, and denies it when the app holds none. A recording
 * PermissionRequest asks for video and audio capture and stores what grant or deny receives. A
 * dynamic-proxy IWebView hands the helper the Robolectric application as its context.
 */
package com.jd.libs.xwin.interfaces.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.webkit.PermissionRequest;

import com.jd.libs.xwin.interfaces.IWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebChromeClientHelperTest {

    /**
     * Records the outcome instead of acting on it. granted stays null unless grant is called, and
     * denied turns true only on deny.
     */
    private static final class RecordingRequest extends PermissionRequest {
        String[] granted;
        boolean denied;

        @Override
        public Uri getOrigin() {
            return Uri.parse("https://help.shop.example");
        }

        @Override
        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    /**
     * Only getContext answers with the app. Other proxied calls return false, 0 or null by return
     * type, so primitive returns never unbox a null. The third constructor argument is left null.
     */
    private static WebChromeClientHelper helper(Application app) {
        IWebView webView = (IWebView) Proxy.newProxyInstance(IWebView.class.getClassLoader(),
                new Class<?>[]{IWebView.class}, (proxy, method, args) -> {
                    if ("getContext".equals(method.getName())) {
                        return app;
                    }
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
        return new WebChromeClientHelper("test", webView, null);
    }

    @Test
    public void aPageGetsOnlyTheCaptureThatTheAppHolds() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted, not RECORD_AUDIO, so of the two requested resources just video
        // capture is expected in grant.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecordingRequest request = new RecordingRequest();

        helper(app).onPermissionRequest(request);

        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, request.granted);
        assertFalse(request.denied);
    }

    @Test
    public void withoutTheAppsPermissionsThePageIsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // No permission is granted here, so the helper is expected to call deny and never grant.
        RecordingRequest request = new RecordingRequest();

        helper(app).onPermissionRequest(request);

        assertNull(request.granted);
        assertTrue(request.denied);
    }
}
