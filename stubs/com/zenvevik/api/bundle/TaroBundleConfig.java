// Stand-in for the Taro engine's bundle config (engine not rebuilt): the bundle a page code or id resolves to.
package com.zenvevik.api.bundle;

import com.zenvevik.api.TaroBundleMeta;

public class TaroBundleConfig {
    public TaroBundleMeta meta;
}
