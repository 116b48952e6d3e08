/*
 * Checks that BaseEngine turns parsed open-template floors into RecyclerView items built from the
 * model and view classes named in the floor's own JSON. TwoItemModel and TitleFloorView are those
 * classes: the model accepts data only when a title was parsed and always reports two items, and
 * the view prints the title with the item position. floor() parses one floor, and laidOut() binds
 * the engine to a fresh RecyclerView. A test then sets data and forces a measure and layout so
 * that child views exist.
 */
package com.jd.lib.babel.babellist.multitype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.model.entity.DiversifyOpenFloorEntity;
import com.jd.lib.babel.ifloor.entity.BabelScope;
import com.jd.lib.babel.ifloor.entity.BaseFloorModel;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.jd.lib.babel.ifloor.ui.IFloorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {

    public static class TwoItemModel extends BaseFloorModel {
        public String title;

        @Override
        public boolean handleData() {
            // refusedModelDropsTheFloor relies on this returning false when bizData carries no
            // title.
            return title != null;
        }

        @Override
        public int getTotalCount() {
            // Fixed at two, so one floor yields two adapter items at positions 0 and 1.
            return 2;
        }
    }

    public static class TitleFloorView extends FrameLayout implements IFloorView<TwoItemModel> {
        final TextView text;

        public TitleFloorView(Context context) {
            super(context);
            text = new TextView(context);
            addView(text);
        }

        @Override
        public void initView(String style) {
        }

        @Override
        public void update(BabelScope babelScope, TwoItemModel entity, int position) {
            // For the second item of a floor titled Deals this prints "Deals#1", which the first
            // test reads back.
            text.setText(entity.title + "#" + position);
        }
    }

    private static DiversifyOpenFloorEntity floor(String styleId, String bizData) {
        DiversifyOpenFloorEntity floor = new DiversifyOpenFloorEntity();
        floor.template = "ipaas_community_template";
        floor.styleId = styleId;
        floor.moduleId = "m-" + styleId;
        boolean parsed = floor.parseObject(JDJSON.parseObject("{\"bizId\":\"b1\",\"bizData\":" + bizData + "}"), 375, false);
        // A refused parse gives null, so callers can assert rejection directly.
        return parsed ? floor : null;
    }

    private static RecyclerView laidOut(BaseEngine engine) {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        // The RecyclerView is returned unmeasured; tests lay it out themselves after setting data.
        engine.bindView(recyclerView, new View(RuntimeEnvironment.getApplication()));
        return recyclerView;
    }

    @Test
    public void openFloorIsParsedAndShownThroughItsRegisteredView() {
        BaseEngine engine = new BaseEngine(RuntimeEnvironment.getApplication(), null, new PageInfo());
        engine.installAll();
        RecyclerView recyclerView = laidOut(engine);
        String bizData = "{\"title\":\"Deals\",\"boardParams\":{\"androidDataModel\":\"" + TwoItemModel.class.getName()
                + "\",\"androidViewClass\":\"" + TitleFloorView.class.getName() + "\"}}";
        DiversifyOpenFloorEntity floor = floor("s1", bizData);
        List<BaseFloorEntity> floors = new ArrayList<>(Collections.singletonList(floor));

        engine.setData(floors, true, true);
        // Without an explicit measure and layout the RecyclerView creates no child views, and
        // getChildAt(1) below would be null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);

        assertEquals(2, engine.getAdapter().getItemCount()); // two items, footer dropped once loading finished
        // floor() sets the module id to "m-" plus the style id, so "m-s1" must map to the first
        // position.
        assertEquals(0, engine.getPositionWithModuleId("m-s1"));
        assertEquals("Deals#1", ((TitleFloorView) recyclerView.getChildAt(1)).text.getText().toString());
        assertEquals(floors, engine.getBabelScope().iFloorUI.getCurrentLayoutData());
    }

    @Test
    public void refusedModelDropsTheFloor() {
        String bizData = "{\"boardParams\":{\"androidDataModel\":\"" + TwoItemModel.class.getName() + "\"}}";
        assertNull(floor("s2", bizData));
    }

    @Test
    public void footerStaysWhileMoreFloorsAreLoading() {
        // Built with a null PageInfo; the assertion below shows the engine then holds a PageInfo
        // of its own.
        BaseEngine engine = new BaseEngine(RuntimeEnvironment.getApplication(), null, null);
        laidOut(engine);
        assertTrue(engine.getBabelScope().pageInfo != null);
        // Adding no floors leaves the footer as the only adapter item, and shouldRemoveFooter must
        // keep it.
        engine.addList(new ArrayList<>(), true, true, false);
        assertEquals(1, engine.getAdapter().getItemCount());
        assertFalse(engine.shouldRemoveFooter(engine.getLastFloorEntity()));
    }
}
