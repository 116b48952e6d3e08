/*
 * Thread factory whose kind, fixed at construction, chooses the name given to each new thread.
 */
package app.startup;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Kind 0 gives preload_class; any other value, including negatives, gives
        // download_provide_bundle_thread.
        switch (kind) {
            case 0:
                return new Thread(r, "preload_class");
            default:
                return new Thread(r, "download_provide_bundle_thread");
        }
    }
}
