// Stand-in for the Taro engine's bundle manager API (engine not rebuilt): the lookups, registrations and prefetches
// of script bundles that the engine's manager answers.
package com.zenvevik.api.bundle;

import com.zenvevik.api.TaroBundleMeta;

import java.nio.ByteBuffer;

public interface TaroBundleManager {

    TaroBundleConfig getBundleConfigFromCacheWithId(String id);

    TaroBundleConfig getBundleConfigFromCacheWithId(String id, String site);

    TaroBundleMeta getLatestAvailableBundlesById(String id, String site, TaroBundleMeta.LoadBundleStrategy strategy);

    void loadConfig(ByteBuffer buffer);

    void registerAssetBundle(TaroBundleMeta bundleMeta);

    void updateProductConfig(String productId, TaroBundleProduct productBundle);

    /** The product's bundle config given as JSON text. */
    void updateProductConfig(String productId, String productBundle);

    boolean isBundleAvailable(TaroBundleMeta bundleMeta, TaroBundleMeta.LoadBundleStrategy loadBundleStrategy);

    void prefetchBundle(TaroBundleMeta bundleMeta, TaroBundleMeta.PrefetchCallback callback);

    void preCleanResource(String id);

    void updateUniversalConfig(ByteBuffer buffer);

    void getAvailableBundleMetaInfoByPageCode(String pageCode, String site, AvailableBundleInfoCallback callback);

    void getAvailableBundleMetaInfoByPageCodeNew(String pageCode, String site, AvailableBundleInfoCallback callback);

    TaroBundleMeta getLatestCacheBundleMetaByPageCode(String pageCode, String site);

    TaroBundleMeta getLatestAssetBundleById(String id, String site);

    /** The bundle config a page code resolves to, or why it does not. */
    interface AvailableBundleInfoCallback {
        void onSuccess(TaroBundleConfig config);

        void onFail(String message);
    }
}
