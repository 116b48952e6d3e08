/*
 * Holds one integer constant, DEFAULT_FLAG, set to zero.
 */
package app.startup;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CommonFlags {

    public static final int DEFAULT_FLAG = 0;

    static {
        new AtomicBoolean(false);
    }
}
