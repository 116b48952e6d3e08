package com.zenvevik.core.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.zenvevik.api.component.TaroViewManager;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.library.component.TaroDefaultViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TaroViewPackageTest {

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
        ComponentRegistryImpl app = new ComponentRegistryImpl(null, names -> Unit.INSTANCE);
        app.editor().registerComponent("Map", c -> new LabelManager("Map")).commit();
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
        assertEquals("Map", ((TextView) viewPackage.createViewManager(context, "Map").createView(context)).getText().toString());
        assertEquals("Lottie", viewPackage.createViewManager(context, "Lottie").getName());
        assertTrue(viewPackage.getViewManagerNames(context).containsAll(List.of("Lottie", "Video")));
    }

    @Test
    public void anUnknownComponentAsksThePageThenFallsBackToAnEmptyView() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TaroViewPackage viewPackage = new TaroViewPackage(new ComponentRegistryImpl(null, names -> Unit.INSTANCE));
        assertTrue(viewPackage.createViewManager(context, "Chart") instanceof TaroDefaultViewManager);
        viewPackage.viewLoadCallback = (c, name) -> "Chart".equals(name) ? new LabelManager("Chart") : null;
        assertEquals("Chart", viewPackage.createViewManager(context, "Chart").getName());
        assertTrue(viewPackage.createViewManager(context, "Other") instanceof TaroDefaultViewManager);
    }
}
