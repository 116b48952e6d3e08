/*
 * Holds one process-wide atomic counter starting at 855579, so concurrent increments each get a
 * distinct value.
 */
package app.layout;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {

    public static final AtomicInteger sequence = new AtomicInteger(855579);
}
