/*
 * Checks that JDXViewContext builds from an input map whose "state" entry holds a null value
 * beside a set one, and that the set value can then be read through getState.
 */
package com.jd.xview.core;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An xview context takes its initial state from the input params. */
@RunWith(RobolectricTestRunner.class)
public class JDXViewContextTest {

    @Test
    public void stateWithAnEmptyValueStillCreatesTheContext() {
        Map<String, Object> state = new HashMap<>();
        state.put("title", "Sale");
        // HashMap accepts a null value, so the context is built from a state containing one and
        // creation must not fail.
        state.put("subtitle", null);
        Map<String, Object> input = new HashMap<>();
        input.put("state", state);
        JDXViewContext context = new JDXViewContext(RuntimeEnvironment.getApplication(), input);
        assertEquals("Sale", context.getState().get("title"));
    }
}
