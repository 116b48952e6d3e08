// Stand-in for the Taro engine's bundle binding (engine not rebuilt): what the host tells the engine's bundle manager
// about bundle switches, the site, asset signatures and page details.
package com.zenvevik.api.binding;

import com.zenvevik.api.TaroBundleMeta;

public interface TaroBundleManagerBinding {

    String getSwitchValue();

    void getDetailByPageCode(String pageCode, UniversalCallback callback);

    void universalResourceAvailableCallback(String url, UniversalCallback callback);

    boolean disablePrefetch(TaroBundleMeta bundleMeta);

    String getSite();

    String getConfigFilePath();

    String getAssetSign();

    String getProductAssetSign();

    /** The host's answer: the bundle JSON, or why there is none. */
    interface UniversalCallback {
        void onResponse(String bundleJson);

        void onError(String message);
    }
}
