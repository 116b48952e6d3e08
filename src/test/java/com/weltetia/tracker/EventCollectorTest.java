/*
 * Verifies that EventCollector passes activity lifecycle callbacks and view clicks to its
 * listeners only while the remote auto-report switch is on, and that an activity created in the
 * main app process yields one startup scene event. Each test first runs configure, which feeds a
 * JSON config through a fake fetcher, because the collector's switches come from the mobile
 * config. The collector and the config are process-wide singletons, so each test unregisters
 * whatever it registered to keep its listeners out of later tests.
 */
package com.weltetia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventCollectorTest {

    /**
     * Stores each callback as a short tag, so a single list comparison checks both which events
     * arrived and their order.
     */
    static final class Recorder implements IEventListener {
        final List<String> events = new ArrayList<>();
        public void onViewClick(View view) { events.add("click"); }
        public void onFragmentResume(Fragment fragment) { events.add("fragmentResume"); }
        public void onFragmentPause(Fragment fragment) { events.add("fragmentPause"); }
        public void onActivityCreate(Activity activity) { events.add("create"); }
        public void onActivityStarted(Activity activity) { events.add("start"); }
        public void onActivityResume(Activity activity) { events.add("resume"); }
        public void onActivityPause(Activity activity) { events.add("pause"); }
        public void onActivityStopped(Activity activity) { events.add("stop"); }
        public void onActivityDestroyed(Activity activity) { events.add("destroy"); }
    }

    /**
     * Installs a fetcher that answers synchronously with the given JSON, forces an update, waits
     * up to five seconds for the fetch and then drains the main looper, so any work the update
     * posted there has run before the test continues.
     */
    private static void configure(String json) throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication()).setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(json));
                    } catch (Exception e) {
                        // Invalid JSON is reported through onError instead of escaping the
                        // fetcher, and the latch below still counts down, so await does not wait
                        // out its timeout.
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleAndClicksReachTheRegisteredListener() throws Exception {
        // The master switch and the page-view and click switches are all on.
        configure("{\"code\":\"0\",\"data\":{\"jdma\":{\"autoReport\":{\"enable\":\"1\",\"pvEnable\":\"1\",\"clickEnable\":\"1\"}}}}");
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(EventCollector.getInstance());
        Recorder recorder = new Recorder();
        EventCollector.getInstance().registerEventListener(recorder);
        // Registered twice on purpose; the expected list holds each event once, so a repeated
        // registration must not double the delivery.
        EventCollector.getInstance().registerEventListener(recorder);

        // setup drives create, start and resume, which give the first three tags.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Calls the static pre-click hook directly instead of performing a click, so the "click"
        // tag falls between resume and pause.
        EventCollector.onViewPreClickedStatic(new View(controller.get()));
        controller.pause().stop().destroy();

        assertEquals(List.of("create", "start", "resume", "click", "pause", "stop", "destroy"), recorder.events);
        EventCollector.getInstance().unregisterEventListener(recorder);
        app.unregisterActivityLifecycleCallbacks(EventCollector.getInstance());
    }

    @Test
    public void nothingIsForwardedWhileTheSwitchIsOff() throws Exception {
        // enable is "0" while clickEnable is "1", so the master switch must win over the per-event
        // switch.
        configure("{\"code\":\"0\",\"data\":{\"jdma\":{\"autoReport\":{\"enable\":\"0\",\"clickEnable\":\"1\"}}}}");
        Recorder recorder = new Recorder();
        EventCollector.getInstance().registerEventListener(recorder);
        EventCollector.onViewPreClickedStatic(new View(RuntimeEnvironment.getApplication()));
        // Calls the lifecycle callback directly, since this test never registers the collector
        // with the application.
        EventCollector.getInstance().onActivityCreated(new Activity(), null);
        assertTrue(recorder.events.isEmpty());
        EventCollector.getInstance().unregisterEventListener(recorder);
    }

    /** Scenes the startup dispatcher hands its listeners. */
    static final class Scenes implements AppStartUpEventDispatcher.IEventListener {
        final List<String> scenes = new ArrayList<>();
        public void onMainFrameCreate() { }
        public void onForeground() { }
        public void onForegroundDelayed() { }
        public void onMainFrameSecondFrame() { }
        public void onMainFrameSecondFrameDelayed() { }
        public void onHomeLeave() { }
        public void onStartupWithoutLauncher() { }
        public void onSceneEvent(String scene) { scenes.add(scene); }
    }

    @Test
    @Config(application = JDApp.class)
    public void theMainProcessStartHandsAnActivitysCreationToTheStartupScenes() throws Exception {
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        if (!app.initStatus()) {
            app.reInit();
        }
        configure("{\"code\":\"0\",\"data\":{\"jdma\":{\"autoReport\":{\"enable\":\"1\"}}}}");
        Scenes scenes = new Scenes();
        // Added straight to the dispatcher's shared listener list; the finally block takes it out
        // again so later tests receive no scenes.
        AppStartUpEventDispatcher.Holder.INSTANCE.listeners.add(scenes);
        try {
            Robolectric.buildActivity(Activity.class).create();
            // Only onSceneEvent records anything, so creating one activity must produce exactly
            // one scene named "Activity".
            assertEquals(List.of("Activity"), scenes.scenes);
        } finally {
            AppStartUpEventDispatcher.Holder.INSTANCE.listeners.remove(scenes);
        }
    }
}
