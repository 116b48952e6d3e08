/*
 * Drives CardExposureManager with position, visible-ratio and bean updates and records each
 * listener callback as "exposed N" or "hidden N" in a shared list. Every test uses a 500 ms
 * minimum exposure time and a bean with a 0.5 threshold. Each test then advances the paused main
 * looper's clock by 500 ms, so any delayed exposure check can fire, and compares the recorded
 * events.
 */
package com.weltetia.common.corepage.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Business exposure of feed cards: reported once the card has stayed above its threshold for the minimum time. */
@RunWith(RobolectricTestRunner.class)
public class CardExposureManagerTest {
    /**
     * JUnit creates a new instance for each test method, so the events list never carries over
     * between tests.
     */
    private final List<String> events = new ArrayList<>();
    private CardExposureManager manager;

    @Before
    public void setUp() {
        CardExposureManager.ExposureConfig config = new CardExposureManager.ExposureConfig();
        config.waitForDurationCheck = false;
        config.minExposureTime = 500;
        manager = new CardExposureManager(config);
        manager.setExposureListener(new CardExposureManager.OnCardExposureListener() {
            @Override
            public void onCardExposed(int position, float visibleRatio, int stayOver300ms, TncMtaBean bean) {
                events.add("exposed " + position);
            }

            @Override
            public void onCardHidden(int position, TncMtaBean bean) {
                events.add("hidden " + position);
            }
        });
    }

    private static TncMtaBean bean() {
        TncMtaBean bean = new TncMtaBean();
        bean.expoCondition = 0.5f;
        return bean;
    }

    @Test
    public void cardAboveThresholdIsExposedOnceAfterMinimumTime() {
        TncMtaBean bean = bean();
        manager.updateCardVisibility(3, 0.8f, bean);
        assertEquals(0, events.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("exposed 3"), events);

        // A second visible update for the same position after exposure does not report again. The
        // count is still 1 after another 500 ms.
        manager.updateCardVisibility(3, 0.9f, bean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, events.size());
    }

    @Test
    public void cardHiddenBeforeMinimumTimeIsNotExposed() {
        manager.updateCardVisibility(1, 0.8f, bean());
        // Dropping to 0 before 500 ms have passed reports only the hidden event and cancels the
        // pending exposure.
        manager.updateCardVisibility(1, 0f, bean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("hidden 1"), events);
    }

    @Test
    public void cardBelowItsThresholdIsNotExposed() {
        // 0.3 is under the bean's 0.5 threshold, so neither callback fires.
        manager.updateCardVisibility(2, 0.3f, bean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, events.size());
    }

    @Test
    public void clearingTheTrackedCardsDropsTheirPendingExposure() {
        manager.updateCardVisibility(3, 0.8f, bean());
        // Clearing right after the update removes the card that was still waiting out its 500 ms.
        manager.clearAllExpoState();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, events.size());
    }
}
