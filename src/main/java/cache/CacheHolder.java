/*
 * Holds one shared static raw HashMap, null until some code assigns it.
 */
package cache;

import java.util.HashMap;

public abstract class CacheHolder {

    public static HashMap defaults;

}
