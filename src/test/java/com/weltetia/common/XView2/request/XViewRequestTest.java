/*
 * Drives XViewRequest.combinationAndRequestCommon with JSON parameter strings and records what it
 * reports through one XViewApiCallback: the success flag, code, message and data. Invalid input
 * must be answered before the call returns. A well-formed request may report later, so that case
 * is awaited.
 */
package com.weltetia.common.XView2.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.xview.action.XViewApiCallback;
import com.weltetia.jdsdk.network.toolbox.HttpError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The reqNGApi action's gateway call, as a layer's DSL issues it. */
public class XViewRequestTest {

    /** Records the one outcome a request reports. */
    private static final class Outcome implements XViewApiCallback {
        /**
         * Counted down in onCallback, so a count of 0 right after the call proves the answer came
         * synchronously.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Boxed so it stays null until a callback arrives.
         */
        Boolean success;
        int code;
        String message;
        Object data;

        @Override
        public void onCallback(boolean success, int code, String message, Object data) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.data = data;
            done.countDown();
        }
    }

    @Test
    public void paramsWithoutFuncNameFailAtOnce() {
        Outcome outcome = new Outcome();
        // No funcName is given, so the call is expected to fail at once with code -1 and no data.
        XViewRequest.combinationAndRequestCommon("{\"inputParams\":{\"a\":1}}", outcome);
        assertEquals(0, outcome.done.getCount());
        assertFalse(outcome.success);
        assertEquals(-1, outcome.code);
        assertNull(outcome.data);
    }

    @Test
    public void paramsThatAreNotJsonFailAtOnce() {
        Outcome outcome = new Outcome();
        // Not valid JSON, since the key is unquoted and '=' stands where ':' belongs.
        XViewRequest.combinationAndRequestCommon("{funcName=layerQuery}", outcome);
        assertEquals(0, outcome.done.getCount());
        assertFalse(outcome.success);
    }

    @Test
    public void gatewayErrorReachesTheCallbackWithItsCode() throws Exception {
        Outcome outcome = new Outcome();
        // A well-formed request; the test expects it to end within 5 s with HttpError.EXCEPTION
        // and a message that names the funcName.
        XViewRequest.combinationAndRequestCommon(
                "{\"funcName\":\"layerQuery\",\"apiMethod\":\"get\",\"inputParams\":{\"layerId\":\"L1\"}}", outcome);
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        assertFalse(outcome.success);
        assertEquals(HttpError.EXCEPTION, outcome.code);
        assertTrue(outcome.message, outcome.message.contains("layerQuery"));
    }
}
