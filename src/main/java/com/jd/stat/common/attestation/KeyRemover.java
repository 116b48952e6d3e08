/*
 * Removes, in place, every set element that the predicate accepts.
 */
package com.jd.stat.common.attestation;

import java.util.HashSet;

public final class KeyRemover {
    public static void removeKeys(HashSet set, PublicKeyPredicate predicate) {
        set.removeIf(predicate);
    }
}
