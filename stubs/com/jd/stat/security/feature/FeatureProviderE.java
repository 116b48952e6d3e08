// Stand-in for the security SDK's device-feature collectors (group E): the collectors are not
// rebuilt, so every feature reads as absent (null); callers that put features into a report leave an
// absent feature out.
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class FeatureProviderE {

    private FeatureProviderE() {
    }

    public static Object A0() {
        return null;
    }

    public static Object a0() {
        return null;
    }

    public static Object B0(Context context) {
        return null;
    }

    public static Object C0() {
        return null;
    }

    public static Object d1(Context context) {
        return null;
    }

    public static Object e0(Context context) {
        return null;
    }

    public static Object f0(StatInfo statInfo) {
        return null;
    }

    public static Object featureFlags() {
        return null;
    }

    public static Object featureState() {
        return null;
    }

    public static Object featureValue() {
        return null;
    }

    public static Object G0(Context context) {
        return null;
    }

    public static Object h0(StatInfo statInfo) {
        return null;
    }

    public static Object i0(Context context) {
        return null;
    }

    public static Object infoOneValue() {
        return null;
    }

    public static Object k0(Context context) {
        return null;
    }

    public static Object l0(Context context) {
        return null;
    }

    public static Object n0(Context context) {
        return null;
    }

    public static Object n1(Context context) {
        return null;
    }

    public static Object P0(Context context) {
        return null;
    }

    public static Object readContextFeature(Context context) {
        return null;
    }

    public static Object readDeviceFeature() {
        return null;
    }

    public static Object readExtraSystemFeature() {
        return null;
    }

    public static Object readProcessFeature() {
        return null;
    }

    public static Object readSystemFeature() {
        return null;
    }

    public static Object T0(Context context) {
        return null;
    }

    public static Object X() {
        return null;
    }

    public static Object x0(Context context) {
        return null;
    }

    public static Object y0(Context context) {
        return null;
    }

    public static Object z0() {
        return null;
    }
}
