package com.weltetia.sdk.dialingtest.common.ma;

/**
 * Hears the result of a network diagnosis. JdDTSdk hands it, by reflection, to the dial-test bundle, which alone
 * calls it; nothing in the app calls it, so it declares no member here.
 */
public interface IResultListener {
}
