/*
 * Checks how TaroViewPackage turns component names into view managers. A page-level
 * ComponentRegistryImpl answers from its own registrations, then from the app registry it was
 * given as parent. A name found nowhere goes to the package's viewLoadCallback, and failing that
 * the package falls back to a TaroDefaultViewManager. The last test starts the full app with
 * TaroBundleEngine shadowing the engine, opens a Taro page screen and uses that page's view
 * package to confirm the app-registered Map component builds its real map view.
 */
package com.zenvevik.core.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.taromodule.BaseTaroFragment;
import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.component.TaroViewManager;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;
import com.zenvevik.library.TaroPageContextImpl;
import com.zenvevik.library.bundle.TaroBundleEngine;
import com.zenvevik.library.component.TaroDefaultViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TaroViewPackageTest {

    /**
     * Minimal manager whose name is also the created label's text, so a test can tell from the
     * view alone which factory built it.
     */
    static final class LabelManager extends TaroViewManager<TextView> {
        private final String name;

        LabelManager(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TextView createView(Context context) {
            TextView view = new TextView(context);
            view.setText(name);
            return view;
        }
    }

    @Test
    public void aPageRegistryFindsItsOwnAndTheAppsComponents() {
        List<String> commits = new ArrayList<>();
        // App-level registry with no parent; its commit callback is ignored.
        ComponentRegistryImpl app = new ComponentRegistryImpl(null, names -> Unit.INSTANCE);
        app.editor().registerComponent("Map", c -> new LabelManager("Map")).commit();
        // Page registry whose parent is the app registry; its commit callback records the
        // comma-joined names that each commit registered.
        ComponentRegistryImpl page = new ComponentRegistryImpl(app, names -> {
            commits.add(names);
            return Unit.INSTANCE;
        });
        page.editor()
                .registerComponent("Lottie", c -> new LabelManager("Lottie"))
                .registerComponent("Video", c -> new LabelManager("Video"))
                .registerComponent(null, c -> new LabelManager("none"))
                .commit();
        assertEquals("Lottie,Video", commits.get(0));

        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TaroViewPackage viewPackage = new TaroViewPackage(page);
        // Map is registered only in the parent, so this proves the lookup reaches the app level.
        assertEquals("Map", ((TextView) viewPackage.createViewManager(context, "Map").createView(context)).getText().toString());
        assertEquals("Lottie", viewPackage.createViewManager(context, "Lottie").getName());
        assertTrue(viewPackage.getViewManagerNames(context).containsAll(List.of("Lottie", "Video")));
    }

    @Test
    public void anUnknownComponentAsksThePageThenFallsBackToAnEmptyView() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TaroViewPackage viewPackage = new TaroViewPackage(new ComponentRegistryImpl(null, names -> Unit.INSTANCE));
        assertTrue(viewPackage.createViewManager(context, "Chart") instanceof TaroDefaultViewManager);
        // The callback answers only for Chart and returns null for every other name, which leaves
        // the default manager in place.
        viewPackage.viewLoadCallback = (c, name) -> "Chart".equals(name) ? new LabelManager("Chart") : null;
        assertEquals("Chart", viewPackage.createViewManager(context, "Chart").getName());
        assertTrue(viewPackage.createViewManager(context, "Other") instanceof TaroDefaultViewManager);
    }

    /** A Taro page screen's view package makes the components the app registered at Taro's start (TaroInitializer). */
    @Test
    @Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library", shadows = TaroBundleEngine.class)
    public void aTaroScreensViewPackageMakesTheAppsMapComponent() {
        // The engine's native library cannot load here, so the loader is replaced by a no-op
        // before the app starts Taro.
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Runs the work the app start posted to the main looper before a page is opened.
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, TaroActivity.class).putExtra("taroModuleName", "Sample_index")
                .putExtra("taroId", "sample").putExtra("taroVersion", "1.0.0");
        TaroActivity screen = Robolectric.buildActivity(TaroActivity.class, intent).setup().get();
        BaseTaroFragment fragment = (BaseTaroFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // viewLoadDelegate is the package the page context uses to build its components.
        TaroViewPackage views = ((TaroPageContextImpl) fragment.getPageContext()).viewLoadDelegate;

        ReactApplicationContext context = new ReactApplicationContext(screen);
        ViewManager<?> map = views.createViewManager(context, "Map");
        assertEquals("Map", map.getName());
        assertTrue(map.createView(context) instanceof JDMapView);
        assertTrue(views.createViewManager(context, "Chart") instanceof TaroDefaultViewManager);
    }
}
