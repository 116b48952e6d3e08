/*
 * Exercises FendaNia created with a module id and biz id but no worker engine. A plugin registered
 * on it is not kept, and onError both forwards its values to the handler set with setWorkerError
 * and adds a string map to FendaNiaSDK's reported exceptions.
 */
package com.weltetia.fendania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetia.fendania.bridge.base.IDongBridgePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FendaNiaTest {

    @Test
    public void withoutTheWorkerEngineNoBridgeIsBuiltAndPluginsAreDropped() {
        FendaNia worker = new FendaNia(RuntimeEnvironment.getApplication(), "module", "biz");
        IDongBridgePlugin plugin = (manager, action, params, callback) -> { };
        // With no worker engine the registration is not kept, so isPluginRegistered reports false.
        worker.registerPlugin("location", plugin);
        assertFalse(worker.isPluginRegistered("location"));
    }

    @Test
    public void aWorkerErrorReachesTheHandlerAsTypeCodeMessageStackAndIsReported() {
        FendaNia worker = new FendaNia(RuntimeEnvironment.getApplication(), "module", "biz");
        // One slot per handler argument, filled in the handler's order: type, code, message,
        // stack.
        final Object[] got = new Object[4];
        worker.setWorkerError((type, code, message, stack) -> {
            got[0] = type;
            got[1] = code;
            got[2] = message;
            got[3] = stack;
        });

        // onError takes type, message, code, stack, while the handler receives type, code,
        // message, stack: "E42" moves from third to second place and "script failed" from second
        // to third.
        worker.onError(3, "script failed", "E42", "at main.js:1");

        assertEquals(3, got[0]);
        assertEquals("E42", got[1]);
        assertEquals("script failed", got[2]);
        assertEquals("at main.js:1", got[3]);
        List<Map<String, String>> reported = FendaNiaSDK.INSTANCE.getReportedExceptions();
        // The last reported entry belongs to this call; the type 3 is stored as the string "3" and
        // the map uses the keys errorType, errorCode and errorMsg.
        Map<String, String> last = reported.get(reported.size() - 1);
        assertEquals("3", last.get("errorType"));
        assertEquals("E42", last.get("errorCode"));
        assertEquals("script failed", last.get("errorMsg"));
    }
}
