/*
 * Stand-in for the OAID SDK's switch: a yes/no the app answers when the SDK asks.
 */
package com.jd.android.sdk.oaid;

public interface Switch {
    boolean getSwitchValue();
}
