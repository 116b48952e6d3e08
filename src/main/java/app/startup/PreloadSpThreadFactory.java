/*
 * Thread factory that names every thread it creates preload_sp.
 */
package app.startup;

import java.util.concurrent.ThreadFactory;

public final class PreloadSpThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "preload_sp");
    }
}
