/*
 * Checks the order PriorityFutureTask gives a PriorityBlockingQueue: the task with the higher
 * priority comes out first, and among equal priorities the one with the lower sequence number
 * does. The helper wraps an empty PoolTask carrying the given priority and sequence.
 */
package thread.pool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.PriorityBlockingQueue;

public class PriorityFutureTaskTest {
    private static PriorityFutureTask<Object> task(int priority, long sequence) {
        PoolTask<Object> t = new PoolTask<Object>() {
            @Override
            public void run() {
            }
        };
        t.priority = priority;
        t.sequence = sequence;
        return new PriorityFutureTask<>(t);
    }

    @Test
    public void higherPriorityThenEarlierSequenceComesFirst() {
        PriorityBlockingQueue<PriorityFutureTask<Object>> queue = new PriorityBlockingQueue<>();
        PriorityFutureTask<Object> low = task(1, 1);
        PriorityFutureTask<Object> highLate = task(5, 9);
        PriorityFutureTask<Object> highEarly = task(5, 2);
        queue.add(low);
        queue.add(highLate);
        queue.add(highEarly);
        // Priority 5 beats 1, and within priority 5 sequence 2 comes before 9, so the order is
        // highEarly, highLate, low, the reverse of the order they were added in.
        assertEquals(highEarly, queue.poll());
        assertEquals(highLate, queue.poll());
        assertEquals(low, queue.poll());
    }
}
