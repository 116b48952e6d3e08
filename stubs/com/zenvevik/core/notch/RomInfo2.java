// Stand-in for the Taro rendering engine's ROM lookup (engine not rebuilt): the device maker as the
// platform reports it.
package com.zenvevik.core.notch;

import android.os.Build;

import java.util.Locale;

public final class RomInfo2 {
    /** The device brand in lower case, "" when the platform gives none. */
    public final String brand;

    private RomInfo2(String brand) {
        this.brand = brand;
    }

    public static RomInfo2 info() {
        return new RomInfo2(Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT));
    }
}
