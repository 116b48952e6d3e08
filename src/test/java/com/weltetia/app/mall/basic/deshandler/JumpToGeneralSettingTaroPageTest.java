/*
 * Checks the generalSettingPage des handler end to end: after consent and an app re-init, a bundle
 * is registered for the GeneralCN_index page code, and the handler starts an intent that resolves
 * to TaroActivity. Building that activity shows that its fragment runs the module and bundle
 * registered here. The Config line lets Robolectric instrument the engine's package and shadow its
 * bundle engine class.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.taromodule.BaseTaroFragment;
import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.library.TaroPageContainerImpl;
import com.zenvevik.library.TaroPageContextImpl;
import com.zenvevik.library.bundle.TaroBundleEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The engine's natives (com.zenvevik.library) are answered by the engine's stand-in: its library is not in the build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library", shadows = TaroBundleEngine.class)
public class JumpToGeneralSettingTaroPageTest {

    /** The settings des looks its page code's bundle up and opens the Taro page that runs that bundle's module. */
    @Test
    public void generalSettingDesOpensTheTaroPageOfThePageCodesBundle() {
        // A loader that does nothing, so initialisation loads no native library.
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        // Consent is cleared first, so that setPrivacyAgreed sees a change from false to true
        // before reInit reruns the app's initialisation.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Runs the work that reInit queued on the main thread.
        ShadowLooper.idleMainLooper();
        // Taro starts lazily, on its first synchronous use (a Taro page, a bundle read)
        assertTrue(TaroSDKInitHelper.getInstance().ensureInitializedSync(0));
        // Registers bundle 1002 under the page code the handler looks up; the module name and the
        // id checked at the end come from here.
        TaroAppContext.INSTANCE.getBundleManager().registerAssetBundle(TaroBundleMeta.create().setPageCode("GeneralCN_index")
                .setId("1002").setVersion("3.1.0").setUri("asset://TaroAssetBundle/1002.zip").setSignature("").setRegions(""));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler is given no params (null) and runs on a bare host activity.
        InterfaceActivity.findHandler("generalSettingPage").forward(host, null);
        ShadowLooper.idleMainLooper();
        // The intent is checked by resolving it through the package manager rather than by reading
        // its component, so an implicit intent that routes to TaroActivity also passes.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TaroActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // Builds the page from the handler's intent; the fragment in the content view must carry
        // the registered module name and bundle id.
        TaroActivity screen = Robolectric.buildActivity(TaroActivity.class, intent).setup().get();
        BaseTaroFragment fragment = (BaseTaroFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals("GeneralCN_index", ((TaroPageContextImpl) fragment.getPageContext()).getModuleName());
        assertEquals("1002", ((TaroPageContainerImpl) fragment.getPageContainer()).getBundleMeta().getId());
    }
}
