// Stand-in for the security SDK's device-feature collectors (group F): the collectors are not
// rebuilt, so every feature reads as absent (null); callers that put features into a report leave an
// absent feature out.
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class FeatureProviderF {

    private FeatureProviderF() {
    }

    public static Object C0() {
        return null;
    }

    public static Object collectPrimary() {
        return null;
    }

    public static Object collectSecondary() {
        return null;
    }

    public static Object d0() {
        return null;
    }

    public static Object d1() {
        return null;
    }

    public static Object E0(Context context) {
        return null;
    }

    public static Object F0(Context context) {
        return null;
    }

    public static Object f0() {
        return null;
    }

    public static Object featureCheck() {
        return null;
    }

    public static Object featureDetail() {
        return null;
    }

    public static Object featureInfo() {
        return null;
    }

    public static Object featureRecord() {
        return null;
    }

    public static Object featureSnapshot() {
        return null;
    }

    public static Object featureStatus() {
        return null;
    }

    public static Object featureSummary() {
        return null;
    }

    public static Object h0(Context context) {
        return null;
    }

    public static Object H1(Context context) {
        return null;
    }

    public static Object infoFourValue() {
        return null;
    }

    public static Object infoOneValue() {
        return null;
    }

    public static Object infoThreeExtraValue() {
        return null;
    }

    public static Object infoThreeValue() {
        return null;
    }

    public static Object infoTwoExtraValue() {
        return null;
    }

    public static Object infoTwoValue() {
        return null;
    }

    public static Object J0() {
        return null;
    }

    public static Object j1(Context context) {
        return null;
    }

    public static Object L1(Context context) {
        return null;
    }

    public static Object N0(StatInfo statInfo) {
        return null;
    }

    public static Object n0(Context context) {
        return null;
    }

    public static Object n1(Context context) {
        return null;
    }

    public static Object Q1(Context context) {
        return null;
    }

    public static Object r1(Context context) {
        return null;
    }

    public static Object readDeviceFeature() {
        return null;
    }

    public static Object readStatFeature(StatInfo statInfo) {
        return null;
    }

    public static Object T0(Context context) {
        return null;
    }

    public static Object t1() {
        return null;
    }

    public static Object u0(StatInfo statInfo) {
        return null;
    }

    public static Object u1(StatInfo statInfo) {
        return null;
    }

    public static Object V(Context context) {
        return null;
    }

    public static Object X() {
        return null;
    }

    public static Object Y0(Context context) {
        return null;
    }

    public static Object y0(StatInfo statInfo) {
        return null;
    }

    public static Object Z(StatInfo statInfo) {
        return null;
    }
}
