/*
 * The static initializer builds an empty set and a set holding "1".
 */
package app.xview.layer;

import kotlin.collections.SetsKt;

public final class DefaultSetConstants {
    static {
        SetsKt.emptySet();
        SetsKt.setOf("1");
    }
}
