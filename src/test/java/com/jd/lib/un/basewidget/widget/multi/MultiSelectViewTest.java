/*
 * Drives MultiSelectView's level-by-level picking with a fake data provider and counts the state
 * callbacks. The provider answers Beijing with two children, Chaoyang with an empty list and any
 * other text with null. The listener bumps states[0], [1] or [2] for loading, failure and empty.
 * setUp sets the first tag and the first two items straight on the view's fields, and each test
 * clicks through the adapter's item listener and then waits on the view's loading flag.
 */
package com.jd.lib.un.basewidget.widget.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.jd.lib.un.basewidget.widget.multi.data.IMultiDataProvider;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiSelectViewTest {

    private MultiSelectView view;
    /**
     * JUnit creates a new test instance for each test method, so the counters start at zero in
     * every test.
     */
    private final int[] states = new int[3];

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        view = new MultiSelectView(app);
        view.setProvider(new IMultiDataProvider() {
            @Override
            public List<String> getData(int level, String text) {
                if ("Beijing".equals(text)) {
                    return Arrays.asList("Chaoyang", "Haidian");
                }
                if ("Chaoyang".equals(text)) {
                    // An empty list means the item has no children, which the second test expects
                    // to end in onEmpty.
                    return Collections.emptyList();
                }
                // null stands for a failed request: Shanghai ends up here, and the third test
                // expects onFailure for it.
                return null;
            }
        });
        view.setStateListener(new MultiSelectView.IMultiStateListener() {
            @Override
            public void onLoading() {
                states[0]++;
            }

            @Override
            public void onFailure() {
                states[1]++;
            }

            @Override
            public void onEmpty() {
                states[2]++;
            }
        });
        // The first level is shown under one tag.
        view.tagLayout.addTag("Please select");
        // The first level is put straight into the adapter, so no provider call is made for it.
        view.contentAdapter.list = Arrays.asList("Beijing", "Shanghai");
    }

    /**
     * Waits up to 100 × 20 ms = 2 s, idling the main looper each round so that an answer posted
     * there can clear loading.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && view.loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickingAnItemNamesItsTagAndOpensTheChildrenAsANewLevel() throws InterruptedException {
        view.contentAdapter.itemClickListener.onItemClick(0, "Beijing");
        waitForAnswer();
        // The tag count goes from 1 to 2: the first tag now shows Beijing and a second tag stands
        // for the new level.
        assertEquals(2, view.tagLayout.getTagSize());
        assertEquals("Beijing", ((TextView) view.tagLayout.getTagView(0)).getText().toString());
        // selectedIndex 1 points at the newly opened second level.
        assertEquals(1, view.selectedIndex);
        assertEquals(Arrays.asList("Chaoyang", "Haidian"), view.contentAdapter.list);
        // Nothing is selected yet in the new level's list.
        assertNull(view.contentAdapter.selectedName);
    }

    @Test
    public void anItemWithoutChildrenEndsTheSelection() throws InterruptedException {
        view.contentAdapter.itemClickListener.onItemClick(0, "Beijing");
        waitForAnswer();
        view.contentAdapter.itemClickListener.onItemClick(0, "Chaoyang");
        waitForAnswer();
        // The empty answer fires onEmpty once, no third tag is added, and Chaoyang is recorded at
        // level 1.
        assertEquals(1, states[2]);
        assertEquals(2, view.tagLayout.getTagSize());
        assertEquals("Chaoyang", view.selectedNames.get(1));
    }

    @Test
    public void aFailedRequestIsReportedAndUnblocksTouches() throws InterruptedException {
        view.contentAdapter.itemClickListener.onItemClick(1, "Shanghai");
        waitForAnswer();
        // The failure is counted once, loading is cleared so touches are taken again, and no level
        // is added.
        assertEquals(1, states[1]);
        assertTrue(!view.loading);
        assertEquals(1, view.tagLayout.getTagSize());
    }
}
