package com.jd.stat.security.v8;

/**
 * A Java method registered on a V8 runtime: called with the script's receiver and arguments, it
 * gives the script its result.
 */
public interface CouponCenterDismissListener {
    Object resolve(InteractionModule receiver, ActivityKeys params);
}
