/*
 * Checks how SysBaseWebViewClient handles an SSL error. With a delegate, it passes a wrapped
 * ISslErrorHandler and ISslError on and leaves the framework handler untouched until the wrapped
 * handler is used. Without a delegate, it cancels. RecordingHandler subclasses SslErrorHandler to
 * note which of cancel and proceed was called.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.jd.libs.xwin.interfaces.ISslError;
import com.jd.libs.xwin.interfaces.ISslErrorHandler;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SysBaseWebViewClientTest {

    /**
     * Both flags start false, so a true flag shows that the matching call was made at least once.
     */
    private static final class RecordingHandler extends SslErrorHandler {
        boolean cancelled;
        boolean proceeded;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void proceed() {
            proceeded = true;
        }
    }

    @Test
    public void anSslErrorReachesTheDelegateWrappedForItToDecide() {
        // Slot 0 receives the delegate's second argument, the wrapped handler, and slot 1 the
        // third, the wrapped error, as the casts below rely on.
        Object[] seen = new Object[2];
        IWebViewDelegate delegate = (IWebViewDelegate) Proxy.newProxyInstance(
                IWebViewDelegate.class.getClassLoader(), new Class<?>[]{IWebViewDelegate.class},
                (proxy, method, args) -> {
                    if ("onReceivedSslError".equals(method.getName())) {
                        seen[0] = args[1];
                        seen[1] = args[2];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The first constructor argument is null; only the delegate takes part in this test.
        SysBaseWebViewClient client = new SysBaseWebViewClient(null, delegate);
        RecordingHandler handler = new RecordingHandler();
        // The certificate is valid from time 0 for 1000 ms and is paired with SSL_EXPIRED. This
        // gives the error a primary code and a URL to compare after wrapping.
        SslCertificate certificate = new SslCertificate("CN=shop", "CN=ca", new Date(0), new Date(1000));
        SslError error = new SslError(SslError.SSL_EXPIRED, certificate, "https://shop.example/page");

        client.onReceivedSslError(new WebView(RuntimeEnvironment.getApplication()), handler, error);

        // When a delegate exists, the client must not cancel on its own; the framework handler
        // waits for the delegate's choice.
        assertFalse(handler.cancelled);
        ISslError wrapped = (ISslError) seen[1];
        assertNotNull(wrapped);
        assertEquals("https://shop.example/page", wrapped.getUrl());
        assertEquals(SslError.SSL_EXPIRED, wrapped.getPrimaryError());
        // The wrapped handler drives the framework's one.
        assertFalse(handler.proceeded);
        ((ISslErrorHandler) seen[0]).proceed();
        assertTrue(handler.proceeded);
    }

    @Test
    public void withoutADelegateTheErrorIsOnlyCancelled() {
        RecordingHandler handler = new RecordingHandler();
        // With both constructor arguments null, the client is expected to cancel the framework
        // handler itself.
        new SysBaseWebViewClient(null, null).onReceivedSslError(
                new WebView(RuntimeEnvironment.getApplication()), handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=a", "CN=b", new Date(0), new Date(1)), "https://x.example"));
        assertTrue(handler.cancelled);
    }
}
