package com.weltetia.app.mall.init;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide startup state.
 */
public final class InitState {
    /**
     * Becomes true once the startup implementation has begun its init().
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);
}
