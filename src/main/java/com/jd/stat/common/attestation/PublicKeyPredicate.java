/*
 * Adapts AttestationCert.shouldRemove to Predicate for use with KeyRemover.removeKeys. An element
 * that is not a PublicKey throws ClassCastException.
 */
package com.jd.stat.common.attestation;

import java.security.PublicKey;
import java.util.function.Predicate;

public final class PublicKeyPredicate implements Predicate {
    @Override
    public final boolean test(Object key) {
        return AttestationCert.shouldRemove((PublicKey) key);
    }
}
