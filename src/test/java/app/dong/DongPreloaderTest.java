package app.dong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.libs.xwin.dong.DongCoreRequestImpl;
import com.jd.libs.xwin.dong.DongManager;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.config.DongCoreConfigManager;
import com.weltetia.web.sdk.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.startup.InitManager;

/**
 * The start task "DongHybridCoreInitTask" sets up the downloadable web core: the SDK gets the app's
 * adapters and asks for the core's config, which this app never sends (it has no app key), so the
 * core is not loaded and pages keep the system WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class DongPreloaderTest {

    @Test
    public void theCoreSetupAsksForItsConfigAndPagesKeepTheSystemWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JDPrivacyManager.privacyAgreed = true;

        InitManager.initTask(app, "DongHybridCoreInitTask");
        for (int i = 0; i < 100 && !DongCoreConfigManager.SingletonHolder.instance.requestInProgress.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(DongManager.hasInit());
        assertTrue(DongSdkManager.getAdapter("dong_core_http_request_adapter") instanceof DongCoreRequestImpl);
        assertTrue(DongSdkManager.getAdapter("dong_mobile_config_adapter") instanceof MobileConfigAdapter);
        assertTrue(DongCoreConfigManager.SingletonHolder.instance.requestInProgress.get());
        assertFalse(DongSdkManager.isDongCore());
        assertNull(new WebView(app).dongWebView);
    }
}
