package com.weltetia.common.kepler;

import app.kepler.KeplerJumpInfo;

import com.weltetia.jdsdk.utils.MyCountdownTimer;

/**
 * State of the back-to-caller float button: the caller's jump info while the button is shown and
 * the countdown that hides it. The app hides both when it goes to the background.
 */
public final class KeplerJumpUtils {
    /** The caller to return to, or null when the app was not opened by one. */
    public static KeplerJumpInfo jumpInfo;

    /** Counts down the button's display time; null while none runs. */
    public static MyCountdownTimer countdownTimer;
}
