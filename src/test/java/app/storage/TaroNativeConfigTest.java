/*
 * Starts the application with consent, then checks two parts of the engine config that the
 * start-up task installs. First, a playground page builds its card only once a bundle folder with
 * a done marker sits in the local template cache. Second, the "share" bridge processor opens the
 * share activity in panel mode with the page's title and channels. Both tests go through
 * startWithConsent, so the engine is set up the same way each time.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import bridge.dispatch.BridgeDispatcher;

import com.jd.taronative.api.TaroNative;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.corepage.JDTnPlaygroundActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.ref.WeakReference;

/** The basic config that the "initTaroNative" task hands the TN engine: its template cache and its share provider act. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TaroNativeConfigTest {

    /**
     * Clears the flag, then sets it through the manager and reinitialises the app so start-up
     * steps gated on consent run. Idling the main looper lets work they post finish before the
     * test goes on.
     */
    private static JDApp startWithConsent() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        return app;
    }

    @Test
    public void aBundleUnzippedInTheLocalCacheLetsThePlaygroundBuildItsCard() throws Exception {
        JDApp app = startWithConsent();
        Intent intent = new Intent(app, JDTnPlaygroundActivity.class);
        // Before any bundle is on disk the playground's tnc stays null, which is what gives the
        // later non-null check its meaning.
        assertNull(Robolectric.buildActivity(JDTnPlaygroundActivity.class, intent).setup().get().tnc);

        // files/taronative/localTNTemp/{group}/{coding}/{name}/{version}, marked done by the unzipper
        File version = new File(app.getFilesDir(), "taronative/localTNTemp/jdmarketproject/dyn-taro-jdcore/demo_page/1.0.0");
        // mkdirs returns false if the folder already exists, so a true result also shows the cache
        // was empty for this path.
        assertEquals(true, version.mkdirs());
        assertEquals(true, new File(version, "tnDone").createNewFile());

        JDTnPlaygroundActivity page = Robolectric.buildActivity(JDTnPlaygroundActivity.class, intent).setup().get();
        assertNotNull(page.tnc);
    }

    @Test
    public void aPagesShareCallOpensTheSharePanelWithItsTitle() throws Exception {
        startWithConsent();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeDispatcher dispatcher = (BridgeDispatcher) TaroNative.INSTANCE.getController().getDispatcher();
        JSONObject params = new JSONObject().put("title", "Deal of the day").put("url", "https://example.com/d")
                .put("channels", new JSONArray().put("Wxfriends").put("QQfriends"));

        // Calls the processor directly with a weak reference to a live activity, and that activity
        // is the one the share screen is started from.
        dispatcher.processors.get("share").execute(new WeakReference<>(page), "showDialog", params);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ShareUtil.ACTION_PANEL, started.getStringExtra(ShareUtil.EXTRA_ACTION));
        ShareInfo info = (ShareInfo) started.getSerializableExtra(ShareUtil.EXTRA_SHARE_INFO);
        assertEquals("Deal of the day", info.getTitle());
        // The two channel names from the JSON array arrive joined by a comma with no spaces.
        assertEquals("Wxfriends,QQfriends", info.getChannel());
    }
}
