/*
 * Checks that VariableProcessor fills a ${...} placeholder with a dotted path by walking nested
 * maps: ${user.name} reads "user", then that map's "name", giving "Hi Ann".
 */
package com.jd.xview.core;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Template text gets its variables from the data. */
public class VariableProcessorTest {

    @Test
    public void bracedNestedPathIsReplaced() {
        Map<String, Object> data = new HashMap<>();
        data.put("user", Collections.singletonMap("name", "Ann"));
        assertEquals("Hi Ann", VariableProcessor.INSTANCE.processText("Hi ${user.name}", data));
    }
}
