/*
 * Matches asset names ending in ".jdg.xbt"; GuardInitializer uses it to find the guard asset when
 * the key file is missing.
 */
package norbelor.init;

import java.util.function.Predicate;

public final class XbtFileFilter implements Predicate {
    @Override
    public final boolean test(Object obj) {
        String name = (String) obj;
        return name.endsWith(".jdg.xbt");
    }
}
