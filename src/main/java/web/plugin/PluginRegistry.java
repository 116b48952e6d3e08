/*
 * Holds two global raw maps, and HashMap provides no synchronization.
 */
package web.plugin;

import java.util.HashMap;

public final class PluginRegistry {
    public static final HashMap plugins = new HashMap();
    public static final HashMap callbacks = new HashMap();

}
