// Stand-in for the TEE security SDK's vendor interface: one trusted-environment implementation per device vendor.
package com.jd.security.tee2;

import android.content.Context;

public interface ICc {
    void initAsync(CcCallback callback, String taPath, Context context);

    String getVersion(Context context);

    boolean isSupported(Context context);

    String invokeSync(int command, byte[] params);

    void invokeAsync(CcManager.ResultCallback callback, int command, byte[] params);

    boolean isInitSuccess();

    void onBackToForeground();
}
