/*
 * Stand-in for the hot-patch service client's load result: how loading a patch at start went.
 */
package com.jd.chappie.entity;

public final class TinkerLoadResult {
    /** 0 when the patch loaded. */
    public int code;
    /** How long loading took, in milliseconds. */
    public long costTime;
}
