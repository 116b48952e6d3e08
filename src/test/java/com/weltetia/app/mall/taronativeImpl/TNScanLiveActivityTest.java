/*
 * Drives TNScanLiveActivity through Robolectric with a fake IPreviewNetworkRequest registered on
 * PreviewManager, so the test plays the dev server. The fake records the url the screen connects
 * to and the callback it passes. The first test feeds a TemplateInfosUpdate message through that
 * callback and checks the parsed mock data and the attached card container. The second types a
 * non-numeric base size into the screen's top bar and checks the toast shown.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jd.taronative.utils.IPreviewNetworkRequest;
import com.jd.taronative.utils.PreviewManager;
import com.jd.taronative.utils.PreviewRequestCallBack;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.WebSocket;

/**
 * The live preview opens the preview socket of its "url" extra; a pushed template becomes a card
 * container shown in the screen, loaded with the template's mock data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNScanLiveActivityTest {

    /** The dev server's side of the socket: keeps the url and the screen's callback. */
    static final class DevServer implements IPreviewNetworkRequest {
        /**
         * Set by webSocketConnect; stays null if the screen never connects.
         */
        String url;
        PreviewRequestCallBack callBack;

        @Override
        public WebSocket webSocketConnect(String url, PreviewRequestCallBack callback) {
            this.url = url;
            this.callBack = callback;
            // No socket is returned, so the test reaches the screen only through the stored
            // callback.
            return null;
        }
    }

    @Test
    public void pushedTemplateIsShownWithItsMockData() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        DevServer server = new DevServer();
        // Registered before the activity is built, since the connection is already requested
        // during setup, as the url assertion right after setup shows.
        PreviewManager.INSTANCE.init(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TNScanLiveActivity.class);
        intent.putExtra("url", "ws://127.0.0.1:9/preview?id=1");

        TNScanLiveActivity screen = Robolectric.buildActivity(TNScanLiveActivity.class, intent).setup().get();
        // The expected url is the extra with &loadAll=true appended after its existing id=1 query.
        assertEquals("ws://127.0.0.1:9/preview?id=1&loadAll=true", server.url);

        // The mock data is keyed by locale, and its zh_CN entry is itself a JSON string; the
        // screen is expected to read title t1 out of it.
        JSONObject detail = new JSONObject()
                .put("product", "{}")
                .put("mockData", new JSONObject().put("zh_CN", "{\"title\":\"t1\"}"));
        server.callBack.onMessage(new JSONObject().put("command", "TemplateInfosUpdate")
                .put("payload", new JSONObject().put("detail", detail)).toString());
        // Runs the work the message handler posted to the main thread, such as building the card
        // container, before anything is asserted.
        ShadowLooper.idleMainLooper();

        assertEquals("t1", screen.liveData.optString("title"));
        assertNotNull(screen.newCardContainer);
        View root = screen.newCardContainer.getRootView();
        assertNotNull(root.getParent());
        // The container's root must be attached and its parent visible, so the card is actually
        // placed in the screen's layout.
        assertSame(View.VISIBLE, ((View) root.getParent()).getVisibility());
    }

    @Test
    public void aBaseSizeThatIsNoNumberIsToldInsteadOfCrashing() {
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        PreviewManager.INSTANCE.init(new DevServer());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TNScanLiveActivity.class);
        intent.putExtra("url", "ws://127.0.0.1:9/preview?id=1");
        TNScanLiveActivity screen = Robolectric.buildActivity(TNScanLiveActivity.class, intent).setup().get();

        ViewGroup content = screen.findViewById(android.R.id.content);
        // Finds the field and its button by position: the content's first child holds a bar whose
        // child 0 is the EditText and child 1 the button. Changing that layout order breaks this
        // lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("abc");
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // The bad value comes back as a toast naming it, rather than as an exception thrown out of
        // the click.
        assertEquals("invalid baseSize: abc", ShadowToast.getTextOfLatestToast());
    }
}
