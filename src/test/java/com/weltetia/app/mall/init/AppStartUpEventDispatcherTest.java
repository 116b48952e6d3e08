/*
 * Checks the startup event dispatcher's fan-out. Each stage, whether sent with dispatch or
 * dispatchStage, goes to every registered listener in the order they were added, and a null stage
 * reaches none. Two Recorder listeners share one list, so the interleaving of their calls is
 * checked in a single list comparison. A second test compares the value of every pair of
 * StartupStage constants and expects them to differ.
 */
package com.weltetia.app.mall.init;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AppStartUpEventDispatcherTest {

    /**
     * Each callback appends "name:event" to the shared list; the tags distinguish the listeners
     * and the events.
     */
    static final class Recorder implements AppStartUpEventDispatcher.IEventListener {
        final List<String> calls;
        final String name;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        public void onMainFrameCreate() { calls.add(name + ":create"); }
        public void onForeground() { calls.add(name + ":foreground"); }
        public void onForegroundDelayed() { calls.add(name + ":foregroundDelayed"); }
        public void onMainFrameSecondFrame() { calls.add(name + ":secondFrame"); }
        public void onMainFrameSecondFrameDelayed() { calls.add(name + ":secondFrameDelayed"); }
        public void onHomeLeave() { calls.add(name + ":homeLeave"); }
        public void onStartupWithoutLauncher() { calls.add(name + ":noLauncher"); }
    }

    @Test
    public void eachStageReachesEveryListenerInOrder() {
        AppStartUpEventDispatcher dispatcher = new AppStartUpEventDispatcher();
        List<String> calls = new ArrayList<>();
        // listeners is reached directly because the test is in the same package as the dispatcher.
        dispatcher.listeners.add(new Recorder("a", calls));
        dispatcher.listeners.add(new Recorder("b", calls));

        dispatcher.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_ON_CREATE, null);
        dispatcher.dispatchStage(AppStartUpEventDispatcher.StartupStage.STAGE_STARTUP_WITHOUT_LAUNCHER, null);
        dispatcher.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY, null);
        // The expected list below has no entries from this call, so a null stage must dispatch
        // nothing.
        dispatcher.dispatch(null, null);

        assertEquals(Arrays.asList("a:create", "b:create", "a:noLauncher", "b:noLauncher",
                "a:foregroundDelayed", "b:foregroundDelayed"), calls);
    }

    @Test
    public void stageValuesAreDistinct() {
        // The nested loops compare each pair once, with j always after i; for n stages this makes
        // n(n-1)/2 comparisons.
        AppStartUpEventDispatcher.StartupStage[] stages = AppStartUpEventDispatcher.StartupStage.values();
        for (int i = 0; i < stages.length; i++) {
            for (int j = i + 1; j < stages.length; j++) {
                org.junit.Assert.assertNotEquals(stages[i].getValue(), stages[j].getValue());
            }
        }
    }
}
