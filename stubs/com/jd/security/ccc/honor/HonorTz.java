/*
 * Stand-in for the Honor trusted execution environment bridge: this device has none, so it is neither
 * supported nor initialised and every command fails.
 */
package com.jd.security.ccc.honor;

public final class HonorTz {
    /** The error of a command on a device without the environment. */
    public static final int ERROR_NOT_SUPPORTED = -16777215;

    public static volatile boolean supported = false;
    public static volatile boolean initialized = false;

    private HonorTz() {
    }

    /** Opens the environment for that client id: 0 when it opened, an error otherwise. */
    public static int initTeeNative(String cid) {
        return ERROR_NOT_SUPPORTED;
    }

    public static int version() {
        return 0;
    }

    /** Runs the command in the environment, writing its answer to output; the answer's length, or an error. */
    public static int invoke(byte[] request, int command, byte[] output) {
        return ERROR_NOT_SUPPORTED;
    }
}
