// Stand-in for the Taro engine's global parameters binding (engine not rebuilt): the app identity the engine hands
// to page scripts.
package com.zenvevik.api.binding;

import android.content.Context;

public interface TaroGlobalParamsBinding {
    String getVersionName(Context context);

    String getAppId(Context context);

    String getVersionCode(Context context);
}
