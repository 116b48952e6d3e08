/*
 * A final class with no members, so it holds no values and no behaviour.
 */
package com.jd.stat.common.attestation;

public final class AttestationConstants {
}
