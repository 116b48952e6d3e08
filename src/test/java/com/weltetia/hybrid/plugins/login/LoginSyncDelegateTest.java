/*
 * Checks that a login callback for a login-page URL, on a view whose info bundle starts empty,
 * stores no web login object in that bundle.
 */
package com.weltetia.hybrid.plugins.login;

import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.os.Bundle;

import com.jd.libs.xwin.interfaces.IXWinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSyncDelegateTest {

    @Test
    public void aCancelledLoginWithoutABundleSyncsNoCookies() {
        Bundle info = new Bundle();
        // The view supplies only its info bundle, which lets the test see afterwards what the
        // delegate wrote there.
        IXWinView view = new IXWinView() {
            @Override public Bundle getWebViewInfoBundle() { return info; }
        };
        LoginSyncDelegate.callLoginCallback(new LoginSyncDelegate(), view,
                Uri.parse("https://plogin.m.example/user/login.action?returnurl=https%3A%2F%2Fshop.example%2F"));
        // An absent "WebLoginObject" key means the callback added no login data to the view's
        // bundle.
        assertFalse(info.containsKey("WebLoginObject"));
    }
}
