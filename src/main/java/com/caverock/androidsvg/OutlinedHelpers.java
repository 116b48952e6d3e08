package com.caverock.androidsvg;

/**
 * The app's outlined helpers (R8 put them under this package; they are not AndroidSVG). Only the
 * members that callers use are here.
 */
public final class OutlinedHelpers {
    /**
     * The reply of a vendor channel to a synchronous call it does not serve: the TEE reply form
     * "0x&lt;hex code&gt;|" with the generic failure code -65536 (0xffff0000) and no payload.
     */
    public static String unsupportedCallReply() {
        return "0x" + Integer.toHexString(-65536) + "|";
    }

    /** Drops the last {@code count} characters of the builder (the outlined trailing-separator trim). */
    public static void dropLast(int count, StringBuilder sb) {
        sb.setLength(sb.length() - count);
    }
}
