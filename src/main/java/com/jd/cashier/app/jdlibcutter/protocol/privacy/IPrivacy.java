package com.jd.cashier.app.jdlibcutter.protocol.privacy;

import android.content.Context;

/**
 * What the cashier may learn about the device and the host app without a privacy prompt.
 */
public interface IPrivacy {

    boolean isWMAppType();

    boolean isJoyAiType();

    boolean isLiteType();

    boolean isPackageInstalled(Context context, String packageName);

    boolean isNFCAvailable(Context context);
}
