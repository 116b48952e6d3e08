/*
 * Checks that SysBaseWebChromeClient converts the platform's WebChromeClient.FileChooserParams
 * into the library's FileChooserParams and passes them to IWebViewDelegate.onShowFileChooser. The
 * delegate is a dynamic proxy that stores the third argument of that call. The web view proxy
 * answers every call with false, 0 or null by return type.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.webkit.WebChromeClient;

import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SysBaseWebChromeClientTest {

    @Test
    public void multipleFileInputReachesTheContainerAsMultiple() {
        // This is a one-element array so the lambda can store the params it receives.
        final FileChooserParams[] seen = new FileChooserParams[1];
        IWebViewDelegate delegate = (IWebViewDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWebViewDelegate.class}, (proxy, method, args) -> {
                    if ("onShowFileChooser".equals(method.getName())) {
                        // args[2] is the converted params. Returning true answers the boolean
                        // call.
                        seen[0] = (FileChooserParams) args[2];
                        return true;
                    }
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
        IWebView webView = (IWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWebView.class}, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
        // Only getMode and getAcceptTypes carry values: multiple selection with an image filter is
        // the case under test. The remaining members return null or false.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public android.content.Intent createIntent() {
                return null;
            }
        };

        // The WebView argument is null and the callback ignores its URIs, since only what reaches
        // the delegate is checked.
        new SysBaseWebChromeClient(webView, delegate).onShowFileChooser(null, uris -> { }, params);

        // MediaFileChooser picks one file for mode 0 and up to nine otherwise.
        assertEquals(1, seen[0].getMode());
    }
}
