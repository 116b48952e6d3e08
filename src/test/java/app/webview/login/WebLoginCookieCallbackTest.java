package app.webview.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.jd.libs.xwin.interfaces.IXWinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The answer to a web-cookie sync request for a page's login link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebLoginCookieCallbackTest {

    @Test
    public void aFailingCookieRequestIsRetriedOnceAndThenEnds() {
        final Bundle info = new Bundle();
        IXWinView view = new IXWinView() {
            @Override
            public Bundle getWebViewInfoBundle() {
                return info;
            }
        };
        // No user is signed in here, so every cookie request answers a local error.
        WebLoginSyncUtil.reqWebCookieAndLoad(view,
                Uri.parse("https://plogin.m.example/user/login.action?returnurl=https%3A%2F%2Fm.example%2Fpage"),
                "login", null);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int answers = 0;
        while (!looper.isIdle() && answers < 10) {
            looper.runOneTask();
            answers++;
        }
        // The first request and one retry are answered; no further request is left waiting.
        assertEquals(2, answers);
    }
}
