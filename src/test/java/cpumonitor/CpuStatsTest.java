/*
 * Checks CpuStats.formatStackTrace, which writes frames one per line in StackTraceElement's text
 * form, cut at a top count.
 */
package cpumonitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CpuStatsTest {
    private static final StackTraceElement[] STACK = {
            new StackTraceElement("a.A", "run", "A.java", 1),
            new StackTraceElement("b.B", "call", "B.java", 2),
            new StackTraceElement("c.C", "main", "C.java", 3),
    };

    @Test
    public void stackIsCutAtTopCountFrames() {
        assertEquals("a.A.run(A.java:1)\nb.B.call(B.java:2)\n", CpuStats.formatStackTrace(STACK, 2));
    }

    @Test
    public void atLeastOneFrameAndNothingForAnEmptyStack() {
        // A top count of 0 still yields the first frame, and an empty stack yields an empty string
        // whatever the count.
        assertEquals("a.A.run(A.java:1)\n", CpuStats.formatStackTrace(STACK, 0));
        assertEquals("", CpuStats.formatStackTrace(new StackTraceElement[0], 3));
    }
}
