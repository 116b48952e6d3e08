/*
 * Builds a page list outside any full page: after the app's start-up, each test creates a
 * TNPageContainer, a card container config rooted in a FrameLayout, and a TNContext tying the two
 * together. A PageRecyclerViewProperty is parsed from a JSON node, and the view manager registered
 * under 14 creates the list with tag 7 before updateProperties applies the parsed property. The
 * tests then check the adapter's rows and their containers, that a property can turn vertical
 * scrolling off, and that the getCellRect command posts its answer under the callback id given
 * after its params.
 */
package com.weltetia.common.tn.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.silk.base.manager.TNViewManagerRegistry;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.base.TNContext;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.List;

import app.tn.scroll.ItemViewHolder;
import tn.pagerecycler.PageRecyclerViewProperty;

/** A template's page list (view manager code 14) shows each row of its data in a card container of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNPageRecyclerContainerTest {

    @Test
    public void eachRowOfThePageListIsACardContainer() throws Exception {
        // Clearing the static flag first means setPrivacyAgreed(true) starts from false; reInit
        // reruns start-up and the looper is drained before any container is built.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(page);
        page.setContentView(parent);

        // the card whose template holds the list, inside its page
        ITNPageContainer tnPage = TNPageContainer.Companion.createPageContainer(
                TNPageContainerConfig.Companion.createBuilder(page).build());
        // The card config is named tn and rooted in parent; the TNContext receives tnPage by weak
        // reference, linking the card context to its page.
        TNContainerConfig cardConfig = TNContainerConfig.Companion.createBuilderV2("tn", parent, new WeakReference<Context>(page)).build();
        TNContext tnContext = TNContext.createTNContext(cardConfig, true, true, 0L, false, 0L, new WeakReference<>(tnPage));

        // the list node as the template describes it: ref id, two columns, two rows of data
        PageRecyclerViewProperty property = new PageRecyclerViewProperty(new JSONObject(
                "{\"2\":[[43,{\"id\":\"feedList\"}],[96,2],[78,\"{\\\"list\\\":["
                        + "{\\\"templateId\\\":\\\"cardA\\\",\\\"span\\\":1,\\\"data\\\":\\\"{}\\\",\\\"containerId\\\":\\\"a\\\"},"
                        + "{\\\"templateId\\\":\\\"cardB\\\",\\\"span\\\":1,\\\"data\\\":\\\"{}\\\",\\\"containerId\\\":\\\"b\\\"}]}\"]]}"));
        // parseProperty runs with the same context the manager receives later, and the same
        // property object is then passed to both creation and updateProperties.
        property.parseProperty(tnContext);
        TNPageRecyclerViewManager manager = (TNPageRecyclerViewManager) TNViewManagerRegistry.getInstance().get(14);
        // The first argument, 7, is the tag the list is created with; the container's pageIndex
        // check below expects the same 7.
        TNPageRecyclerView list = manager.createViewInstanceWithTag(7, tnContext, property);
        manager.updateProperties(tnContext, list, property, false);

        RecyclerView.Adapter adapter = list.getAdapter();
        // Two entries in the list data give two adapter items.
        assertEquals(2, adapter.getItemCount());
        // The holder is only created for position 1's view type, not bound, and it still reports
        // the second entry's containerId b and the list's index 7.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        assertTrue(row instanceof ItemViewHolder);
        TNPageRecyclerContainer container = ((ItemViewHolder) row).getContainer();
        assertEquals("b", container.getContainerId());
        assertEquals(7, container.pageIndex);
        assertNotNull(container.getCardContainer());
    }

    @Test
    public void aListWhoseTemplateTurnsScrollingOffDoesNotScroll() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(page);
        page.setContentView(parent);
        ITNPageContainer tnPage = TNPageContainer.Companion.createPageContainer(
                TNPageContainerConfig.Companion.createBuilder(page).build());
        TNContainerConfig cardConfig = TNContainerConfig.Companion.createBuilderV2("tn", parent, new WeakReference<Context>(page)).build();
        TNContext tnContext = TNContext.createTNContext(cardConfig, true, true, 0L, false, 0L, new WeakReference<>(tnPage));

        // scroll off (105), then two columns (96)
        PageRecyclerViewProperty property = new PageRecyclerViewProperty(new JSONObject(
                "{\"2\":[[43,{\"id\":\"feedList\"}],[105,false],[96,2],[78,\"{\\\"list\\\":[]}\"]]}"));
        property.parseProperty(tnContext);
        TNPageRecyclerViewManager manager = (TNPageRecyclerViewManager) TNViewManagerRegistry.getInstance().get(14);
        TNPageRecyclerView list = manager.createViewInstanceWithTag(7, tnContext, property);
        manager.updateProperties(tnContext, list, property, false);

        // The question goes to the layout manager rather than the view, so its answer does not
        // depend on content size.
        assertFalse(list.getLayoutManager().canScrollVertically());
    }

    @Test
    public void getCellRectAnswersTheCallbackThatFollowsItsParams() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(page);
        page.setContentView(parent);
        ITNPageContainer tnPage = TNPageContainer.Companion.createPageContainer(
                TNPageContainerConfig.Companion.createBuilder(page).build());
        TNContainerConfig cardConfig = TNContainerConfig.Companion.createBuilderV2("tn", parent, new WeakReference<Context>(page)).build();
        TNContext tnContext = TNContext.createTNContext(cardConfig, true, true, 0L, false, 0L, new WeakReference<>(tnPage));
        // A single entry is enough, because getCellRect is asked only about position 0.
        PageRecyclerViewProperty property = new PageRecyclerViewProperty(new JSONObject(
                "{\"2\":[[43,{\"id\":\"feedList\"}],[78,\"{\\\"list\\\":["
                        + "{\\\"templateId\\\":\\\"cardA\\\",\\\"span\\\":1,\\\"data\\\":\\\"{}\\\",\\\"containerId\\\":\\\"a\\\"}]}\"]]}"));
        property.parseProperty(tnContext);
        TNPageRecyclerViewManager manager = (TNPageRecyclerViewManager) TNViewManagerRegistry.getInstance().get(14);
        TNPageRecyclerView list = manager.createViewInstanceWithTag(7, tnContext, property);
        manager.updateProperties(tnContext, list, property, false);
        // The list gets a fixed 400 by 800 size and is measured and laid out, so the cell at
        // position 0 has real bounds when the command runs.
        parent.addView(list, new FrameLayout.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // the script's arguments: the cell's position, then the callback id
        manager.receiveCommand(list, "getCellRect", tnContext, new JSONArray("[{\"position\":0},5]"));
        // getPostedEvents keeps the events sent through the context's bridge in order; the newest
        // entry's second element must be the callback id 5 that followed the params.
        List<Object[]> posted = tnContext.getTNBridge().getPostedEvents();
        assertEquals(5, posted.get(posted.size() - 1)[1]);
    }
}
