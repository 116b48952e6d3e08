/*
 * Drops MainThreadDispatcher's cached dispatcher so that getInstance rebuilds it.
 */
package app.log;

public final class ConfigReset {

    public static void reset() {
        synchronized(MainThreadDispatcher.instanceLock) {
            MainThreadDispatcher.dispatcher = null;
        }
    }
}
