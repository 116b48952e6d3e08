package app.bridge;

import android.os.Build;

/** Tells the security module whether the device runs 64-bit code only (no 32-bit ABI). */
public final class JmaArm64OnlyChecker {
    public boolean isArm64Only() {
        return Build.SUPPORTED_32_BIT_ABIS.length == 0 && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
