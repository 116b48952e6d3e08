/*
 * Each PathJoiner helper appends its pieces in order to the given StringBuilder and returns the
 * joined text.
 */
package com.jd.lib.productdetail.core.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathJoinerTest {

    @Test
    public void appendsPiecesToTheHead() {
        assertEquals("a/b.json", PathJoiner.join(new StringBuilder("a/"), "b", ".json"));
        // A null piece is written as "null" and an empty one adds nothing.
        assertEquals("x=null", PathJoiner.concat(new StringBuilder("x="), null, ""));
        assertEquals("P{k='v'}", PathJoiner.appendAndBuild(new StringBuilder("P{k='"), "v", "'}"));
    }
}
