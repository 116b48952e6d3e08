/*
 * Declares a final class with no members, state or behaviour.
 */
package com.jd.stat.network;

public final class EmptyHolder {
}
