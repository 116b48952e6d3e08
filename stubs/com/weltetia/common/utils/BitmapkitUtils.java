// Stand-in for the bitmap kit's native library loader (the native library is not in the build): loadBMP keeps the
// application it is given and loads nothing.
package com.weltetia.common.utils;

import android.app.Application;

public final class BitmapkitUtils {
    public static Application application;

    private BitmapkitUtils() {
    }

    public static void loadBMP() {
    }
}
