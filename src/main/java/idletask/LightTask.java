package idletask;

import startup.StartupTask;

/**
 * The idle step that GlobalIdleTaskInitializer posts to the light pool. No work of it is in the
 * tree, so it is a named step that does nothing else.
 */
public final class LightTask implements StartupTask {
    @Override
    public void init() {
    }
}
