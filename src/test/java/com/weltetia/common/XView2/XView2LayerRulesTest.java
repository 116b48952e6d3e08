/*
 * Parses one sample config with JDJSON, turns it into LayerConfig objects with LayerConfigFactory,
 * and registers them in the static LayerRegistry. The tests then check page matching and the two
 * dispatch gates. The registry's class-name map and LayerStateStore's layer states are both static
 * and are cleared after each test, so no test sees another's state. A layer on screen is simulated
 * by putting a LayerState straight into the store.
 */
package com.weltetia.common.XView2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.XView2.entity.XViewConfigEntity;
import com.weltetia.common.XView2.v3.common.XViewErrorCode;
import com.weltetia.common.XView2.v3.context.PageContext;
import com.weltetia.common.XView2.v3.model.DispatchResult;
import com.weltetia.common.XView2.v3.model.LayerConfig;
import com.weltetia.common.XView2.v3.model.PageIdentity;
import com.weltetia.common.XView2.v3.model.TriggerSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.List;

import app.cache3.LayerConfigFactory;
import app.cache3.LayerRegistry;
import xview.timerule.DispatchRequestContext;
import xview.timerule.LayerStateStore;
import xview.timerule.MutexGate;
import xview.timerule.PriorityGate;

/** The XView 2.0 layer config as the config request returns it, matched to pages and gated. */
@RunWith(RobolectricTestRunner.class)
public class XView2LayerRulesTest {

    private static final String HOME = "com.example.HomeActivity";

    /**
     * One target of type 1, named by the activity class, holds three layers: low (priority 5,
     * group g1), high (priority 9, group g2) and one with an empty id.
     */
    private static final String CONFIG = "{\"targets\":[{\"targetType\":1,\"targetName\":\"" + HOME + "\",\"layers\":["
            + "{\"layerId\":\"low\",\"priority\":5,\"mutexGroupID\":\"g1\"},"
            + "{\"layerId\":\"high\",\"priority\":9,\"mutexGroupID\":\"g2\"},"
            + "{\"layerId\":\"\"}]}]}";

    @After
    public void tearDown() {
        LayerRegistry.classNameLayers.clear();
        LayerStateStore.INSTANCE.getLayerStates().clear();
    }

    /**
     * Parses CONFIG afresh and registers every built config. It returns them in build order, low
     * then high, which the gate test relies on by index.
     */
    private static List<LayerConfig> registeredConfigs() {
        XViewConfigEntity entity = JDJSON.parseObject(CONFIG, XViewConfigEntity.class);
        List<LayerConfig> configs = LayerConfigFactory.buildLayerConfigs(entity);
        for (LayerConfig config : configs) {
            LayerRegistry.register(config);
        }
        return configs;
    }

    @Test
    public void aPageGetsItsLayersHighestPriorityFirst() {
        // The layer without an id is dropped.
        assertEquals(2, registeredConfigs().size());
        // Only the class name is given; the other identity parts are null. Results come in
        // descending priority, so high (9) comes before low (5).
        List<LayerConfig> matched = LayerRegistry.matchLayers(new PageIdentity(HOME, null, null, null));
        assertEquals(2, matched.size());
        assertEquals("high", matched.get(0).getLayerId());
        assertEquals("low", matched.get(1).getLayerId());
        // A class name with no target gets an empty list, not null.
        assertTrue(LayerRegistry.matchLayers(new PageIdentity("com.example.OtherActivity", null, null, null)).isEmpty());
    }

    @Test
    public void aLayerOnScreenHoldsOffItsGroupAndLowerPriorities() {
        List<LayerConfig> configs = registeredConfigs();
        LayerConfig low = configs.get(0);
        LayerConfig high = configs.get(1);
        PageContext page = new PageContext(new WeakReference<>(new Object()), new PageIdentity(HOME, null, null, null), "[Act:HomeActivity]");
        // Same identity as page but a different page key; the key is what ties a layer state to a
        // page.
        PageContext otherPage = new PageContext(new WeakReference<>(new Object()), new PageIdentity(HOME, null, null, null), "[Act:Other]");
        // A layer shown in group g1 at priority 7, between low's 5 and high's 9, on page's key.
        LayerStateStore.INSTANCE.getLayerStates().put("shown", new LayerStateStore.LayerState("g1", "shown", 7, 0, "[Act:HomeActivity]"));

        // low shares g1 with the shown layer, so MutexGate rejects it with the same-group code;
        // high is in g2 and passes, and null means no rejection.
        DispatchResult.Rejected sameGroup = MutexGate.INSTANCE.check(new DispatchRequestContext(low, page, TriggerSource.EXPLICIT, false));
        assertNotNull(sameGroup);
        assertEquals(XViewErrorCode.XVIEW_TRIGGER_SAME_GROUP_ALREADY_ON_SCREEN, sameGroup.getXvErrorCode());
        assertNull(MutexGate.INSTANCE.check(new DispatchRequestContext(high, page, TriggerSource.EXPLICIT, false)));

        // Against the shown 7, low at 5 is rejected with the mutex-conflict code, while high at 9
        // passes.
        DispatchResult.Rejected lower = PriorityGate.INSTANCE.check(new DispatchRequestContext(low, page, TriggerSource.EXPLICIT, false));
        assertNotNull(lower);
        assertEquals(XViewErrorCode.XVIEW_TRIGGER_MUTEX_CONFLICT, lower.getXvErrorCode());
        // With the last DispatchRequestContext argument set to true, the same low-priority request
        // passes the priority gate.
        assertNull(PriorityGate.INSTANCE.check(new DispatchRequestContext(low, page, TriggerSource.EXPLICIT, true)));
        assertNull(PriorityGate.INSTANCE.check(new DispatchRequestContext(high, page, TriggerSource.EXPLICIT, false)));
        // Layers on another page do not count.
        assertNull(MutexGate.INSTANCE.check(new DispatchRequestContext(low, otherPage, TriggerSource.EXPLICIT, false)));
    }
}
