/*
 * Stand-in for the Honor device SDK's build info: this is not an Honor device, so its SDK level is 0.
 */
package com.hihonor.android.os;

public final class Build {
    private Build() {
    }

    public static final class VERSION {
        /** The Honor SDK level of the device: 0, none. */
        public static final int MAGIC_SDK_INT = 0;

        private VERSION() {
        }
    }
}
