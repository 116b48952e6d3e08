/*
 * Adapts AttestationCert.processKey to Consumer. An element that is not a PublicKey fails the cast
 * with ClassCastException.
 */
package com.jd.stat.common.attestation;

import java.security.PublicKey;
import java.util.function.Consumer;

public final class PublicKeyConsumer implements Consumer {
    @Override
    public final void accept(Object key) {
        AttestationCert.processKey((PublicKey) key);
    }
}
