/*
 * A priority blocking queue capped at a fixed capacity: offers are refused once that many elements
 * are held, and remainingCapacity reports the space left.
 */
package thread.pool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BoundedPriorityQueue<E> extends PriorityBlockingQueue<E> {
    private int capacity;

    public BoundedPriorityQueue(int capacity) {
        // Capacity also sets the initial size, and the null comparator means elements use their
        // natural ordering; a capacity below 1 makes this constructor throw
        // IllegalArgumentException.
        super(capacity, null);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(E e) {
        // E.g. with capacity 2 and two elements queued, a third offer returns false instead of
        // growing the queue.
        if (size() >= capacity) {
            return false;
        } else {
            return super.offer(e);
        }
    }

    @Override
    public int remainingCapacity() {
        return this.capacity - this.size();
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        if (size() == capacity) {
            return false;
        } else {
            return super.offer(e, timeout, unit);
        }
    }
}
