package app.bridge;

import android.os.Process;

/** Tells the security module whether this process runs 64-bit. */
public final class JmaBitChecker {
    public boolean is64Bit() {
        return Process.is64Bit();
    }
}
