package com.jd.cashier.app.jdlibcutter.protocol.lsmode;

import android.app.Activity;
import android.content.Context;

/**
 * The host's large-screen (tablet, fold) mode.
 */
public interface ILargeScreenMode {

    boolean isLargeScreenMode(Activity activity);

    float getScaledTextSize(Context context, float textSize);
}
