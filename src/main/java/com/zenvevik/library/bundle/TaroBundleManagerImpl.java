/*
 * Connects a Java bundle-management API to native code. Most public entry points pass their work
 * through TaroSDKInitHelper's sync or async helper to a resolve or dispatch method, which fills in
 * missing parameters and calls a native method. Where the site is empty, it comes from the
 * TaroBundleManagerBinding service found through ServiceLocatorHolder; that service also supplies
 * the sign values, the switch value and the prefetch veto. Asynchronous work is matched by id:
 * requestIdCounter issues the ids, callers' callbacks wait in two static ConcurrentHashMaps, and
 * the static callback methods remove and fire them. The other static handlers take a callbackId,
 * do network or binding work, and report back through native methods using the same id.
 */
package com.zenvevik.library.bundle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.proguard.annotations.DoNotStrip;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroBundleMeta.LoadBundleStrategy;
import com.zenvevik.api.TaroBundleMeta.PrefetchCallback;
import com.zenvevik.api.binding.TaroBundleManagerBinding;
import com.zenvevik.api.binding.TaroBundleManagerBinding.UniversalCallback;
import com.zenvevik.api.binding.TaroNetworkBinding;
import com.zenvevik.api.binding.TaroNetworkBinding.TDResponseCallback;
import com.zenvevik.api.bundle.TaroBundleConfig;
import com.zenvevik.api.bundle.TaroBundleManager;
import com.zenvevik.api.bundle.TaroBundleProduct;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

public class TaroBundleManagerImpl implements TaroBundleManager {

    private static final String TAG = "TaroBundleManagerImpl";
    /**
     * Holds a ready-made instance of this class, so no caller has to construct one.
     */
    public static final TaroBundleManagerImpl instance = new TaroBundleManagerImpl();
    // 用于生成唯一的异步请求ID
    public final AtomicLong requestIdCounter = new AtomicLong(0);

    public TaroBundleManagerImpl() {
    }

    /**
     * 通过id获取最近一期可用资源信息
     */
    @Override
    public TaroBundleConfig getBundleConfigFromCacheWithId(@Nullable String id) {
        // Delegates with a null site, which resolveAvailableBundleMetaInfo replaces with the
        // binding's site if a binding is registered.
        return getBundleConfigFromCacheWithId(id, null);
    }

    /**
     * 通过id获取最近一期可用资源信息
     */
    @Override
    public TaroBundleConfig getBundleConfigFromCacheWithId(@Nullable String id,
                                                           @Nullable String site) {
        // The lookup runs on TaroSDKInitHelper's synchronous path, with null passed as the
        // helper's second argument; the native lookup itself may also return null.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> resolveAvailableBundleMetaInfo(site, id),
            null
        );
    }

    /**
     * 通过id获取最近一期可用资源信息
     */
    @Override
    public TaroBundleMeta getLatestAvailableBundlesById(@Nullable String id,
                                                        @Nullable String site,
                                                        LoadBundleStrategy strategy) {
        // The strategy enum is converted to its int value only inside
        // resolveLatestAvailableBundle, just before the native call.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> resolveLatestAvailableBundle(site, id, strategy),
            null
        );
    }

    /**
     * config 更新
     */
    @Override
    public void loadConfig(ByteBuffer buffer) {
        // Goes through the async helper, so this method can return before the native load runs;
        // site and sign values are read from the binding when the task runs, not when this method
        // is called.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> loadDynamicConfigWithSite(buffer)
        );
    }

    /**
     * 注册内置资源配置信息
     */
    @Override
    public void registerAssetBundle(TaroBundleMeta bundleMeta) {
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> injectAssetBundleMeta(bundleMeta)
        );
    }

    /**
     * 更新单品动态化配置
     */
    @Override
    public void updateProductConfig(String productId, TaroBundleProduct productBundle) {
        // Serializes the product to JSON and reuses the String overload. A JSONException is only
        // logged, and nothing is sent to native code. A null product throws a
        // NullPointerException, which this catch does not handle.
        try {
            updateProductConfig(productId, productBundle.toJson());
        } catch (JSONException e) {
            FLog.e(TAG, "addProductConfig error", e);
        }
    }

    /**
     * 判断资源是否可用
     */
    @Override
    public boolean isBundleAvailable(TaroBundleMeta bundleMeta,
                                     LoadBundleStrategy loadBundleStrategy) {
        // Boolean.FALSE is passed as the helper's second argument. It matches what
        // checkBundleAvailable returns for a null meta.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> checkBundleAvailable(bundleMeta, loadBundleStrategy),
            Boolean.FALSE
        );
    }

    /**
     * 预加载资源
     */
    @Override
    public void prefetchBundle(TaroBundleMeta bundleMeta, PrefetchCallback callback) {
        // Runs later through the async helper, so the callback fires only after native code
        // reports back through prefetchBundleCallback.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> prefetchBundleWithCallback(bundleMeta, callback)
        );
    }

    /**
     * 预先清除指定id资源
     */
    @Override
    public void preCleanResource(String id) {
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> nativePreCleanResource(id)
        );
    }

    /**
     * 预先更新通用资源数据
     */
    @Override
    public void updateUniversalConfig(@Nullable ByteBuffer buffer) {
        // The buffer is forwarded unchanged, including null.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> nativeUpdateUniversalConfig(buffer)
        );
    }

    @Override
    public void getAvailableBundleMetaInfoByPageCode(
        @Nullable String pageCode,
        @Nullable String site,
        AvailableBundleInfoCallback callback
    ) {
        // Checked before any initialization, so an empty or null pageCode fails at once on the
        // calling thread. With a null callback, the call does nothing at all.
        if (TextUtils.isEmpty(pageCode)) {
            if (callback != null) {
                callback.onFail("pageCode is empty");
            }
            return;
        }

        // The real request is queued; its answer arrives later through
        // getBundleByPageCodeCallback.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> dispatchAvailableBundleMetaInfo(site, callback, pageCode)
        );
    }

    /**
     * 根据 site getAvailableBundleMetaInfoByPageCode 新接口
     */
    @Override
    public void getAvailableBundleMetaInfoByPageCodeNew(
        @Nullable String pageCode,
        @Nullable String site,
        AvailableBundleInfoCallback callback
    ) {
        if (TextUtils.isEmpty(pageCode)) {
            if (callback != null) {
                callback.onFail("pageCode is empty");
            }
            return;
        }

        // Uses the synchronous helper, unlike the older variant. The returned value is discarded
        // because requestAvailableBundleMetaInfo always returns null; the result arrives through
        // the callback.
        TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> requestAvailableBundleMetaInfo(site, callback, pageCode),
            null
        );
    }

    /**
     * 根据给定的pageCode获取本地最新的data
     *
     * @param pageCode 给定的pageCode
     * @return 本地最新的data
     */
    @Override
    public TaroBundleMeta getLatestCacheBundleMetaByPageCode(String pageCode, @Nullable String site) {
        // The site falls back to the binding's site inside resolveLatestCacheBundleMeta before the
        // native cache lookup.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> resolveLatestCacheBundleMeta(site, pageCode), null
        );
    }

    /**
     * 获取内置资源meta信息
     */
    @Override
    public TaroBundleMeta getLatestAssetBundleById(@Nullable String id, @Nullable String site) {
        // The lookup runs through resolveLatestAssetBundleMeta, which fills in an empty site the
        // same way.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(
            () -> resolveLatestAssetBundleMeta(site, id), null
        );
    }

    @DoNotStrip
    private static native void nativeUpdateUniversalConfig(ByteBuffer bodyBuffer);

    /** The deferred push of updateUniversalConfig. */
    public static void pushUniversalConfig(ByteBuffer bodyBuffer) {
        // Calls the native update directly, without going through TaroSDKInitHelper as
        // updateUniversalConfig does.
        nativeUpdateUniversalConfig(bodyBuffer);
    }

    /**
     * Receives the strategy as the int from LoadBundleStrategy.getValue(), not as the enum.
     */
    @Nullable
    @DoNotStrip
    private native TaroBundleMeta getLatestAvailableBundlesById(
        String id, String site, int loadBundleStrategy
    );

    @Nullable
    @DoNotStrip
    private native TaroBundleMeta getLatestAssetBundleMetaById(String id,
                                                               String site);

    @DoNotStrip
    private native void addProductConfig(String id, ByteBuffer buffer);

    /**
     * Takes the TaroBundleMeta fields one by one, as injectAssetBundleMeta supplies them.
     */
    @DoNotStrip
    private native void injectAssetBundle(
        String pageCode,
        String id,
        String version,
        String uri,
        String signature,
        String regions
    );

    @DoNotStrip
    private native boolean isBundleAvailable(
        String id,
        String version,
        String uri,
        String signature,
        String regions,
        int loadBundleStrategy
    );

    /**
     * A callbackId of -1 means no callback was registered; see prefetchBundleWithCallback.
     */
    @DoNotStrip
    private native void prefetchBundle(String id,
                                       String version,
                                       String uri,
                                       String signature,
                                       String regions,
                                       long callbackId);

    @DoNotStrip
    private static native void nativePreCleanResource(String id);

    @Nullable
    @DoNotStrip
    private native TaroBundleConfig getAvailableBundleMetaInfoById(
        @Nullable String pageCode,
        @Nullable String site
    );

    /**
     * Static, so the callback map it relies on is the static availableBundleCallbacks, keyed by
     * callbackId.
     */
    @DoNotStrip
    private static native void nativeGetAvailableBundleMetaInfoByPageCode(
        @Nullable String pageCode,
        @Nullable String site,
        long callbackId
    );

    @Nullable
    @DoNotStrip
    private native TaroBundleMeta nativeGetLatestCacheBundleMetaByPageCode(
        String pageCode,
        @Nullable String site
    );

    /**
     * Every outcome is reported through getAsyncResolverCallback under the given callbackId: a
     * missing network service, an empty body, an exception, or a successful body.
     */
    @DoNotStrip
    public static void netRequestAsync(String id,
                                       String version,
                                       String uri,
                                       String signature,
                                       String regions,
                                       long callbackId) {
        try {
            // If the service lookup itself throws, the outer catch reports the failure with the
            // exception text.
            TaroNetworkBinding network = ServiceLocatorHolder.INSTANCE.getService(TaroNetworkBinding.class);
            if (network == null) {
                getAsyncResolverCallback(callbackId, false, null, "not init");
                return;
            }

            // Rebuilds a TaroBundleMeta from the flat fields so it can be passed to the network
            // binding.
            TaroBundleMeta bundleMeta = TaroBundleMeta.create()
                .setId(id)
                .setVersion(version)
                .setUri(uri)
                .setSignature(signature)
                .setRegions(regions);
            network.request(bundleMeta, null, null, new TDResponseCallback() {
                @Override
                public void onResponse(byte[] raw) {
                    try {
                        // An empty array counts as a failure. A null array throws here, and the
                        // catch below reports that exception's text as the message.
                        if (raw.length != 0) {
                            // Copies the bytes into a direct buffer, the kind of buffer that JNI
                            // code can address in place.
                            final ByteBuffer buffer = ByteBuffer.allocateDirect(raw.length);
                            buffer.put(raw);
                            // flip sets the position to 0 and the limit to the byte count. For
                            // example, a 512-byte body is then read as exactly bytes 0 to 511.
                            buffer.flip();
                            getAsyncResolverCallback(callbackId, true, buffer, "");
                        } else {
                            FLog.e("TDNetwork", "Response body is null");
                            getAsyncResolverCallback(callbackId, false, null, "Response body is null");
                        }
                    } catch (final Exception e) {
                        getAsyncResolverCallback(callbackId, false, null, e.toString());
                    }
                }

                @Override
                public void onResponse(ByteBuffer body) {
                    // A ByteBuffer body is passed on as it is, without copying or an emptiness
                    // check.
                    getAsyncResolverCallback(callbackId, true, body, "");
                }

                @Override
                public void onError(String message) {
                    getAsyncResolverCallback(callbackId, false, null, message);
                }
            });
        } catch (final Exception e) {
            // Catches failures thrown while the request is being set up, so the id still receives
            // an answer.
            getAsyncResolverCallback(callbackId, false, null, e.toString());
        }
    }

    @DoNotStrip
    private static native void getAsyncResolverCallback(long callbackId,
                                                        boolean isSuccess,
                                                        @Nullable ByteBuffer bodyBuffer,
                                                        String msg);

    @DoNotStrip
    private static native void getDetailByPageCodeCallback(long callback_id, boolean isSuccess, String bundleJson, String msg);

    /**
     * Forwards a page-code detail request to the binding and answers with
     * getDetailByPageCodeCallback under the same callbackId on success, on error, when no binding
     * is present, and on exception.
     */
    @DoNotStrip
    public static void handleGetDetailByPageCode(String pageCode, long callbackId) {
        try {
            TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                bundleManagerBinding.getDetailByPageCode(pageCode, new UniversalCallback() {
                    @Override
                    public void onResponse(String bundleJson) {
                        getDetailByPageCodeCallback(callbackId, true, bundleJson, "");
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the JSON argument is an empty string, not null.
                        getDetailByPageCodeCallback(callbackId, false, "", msg);
                    }
                });
            } else {
                getDetailByPageCodeCallback(
                    callbackId, false, "", "getDetailByPageCode function not found"
                );
            }
        } catch (Exception e) {
            getDetailByPageCodeCallback(callbackId, false, "", e.toString());
        }
    }

    /**
     * Works like handleGetDetailByPageCode, but routes the url to the binding's
     * universalResourceAvailableCallback and answers through the native
     * universalResourceAvailableCallback.
     */
    @DoNotStrip
    public static void handleUniversalResourceAvailable(String url, long callbackId) {
        try {
            TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                bundleManagerBinding.universalResourceAvailableCallback(url, new UniversalCallback() {
                    @Override
                    public void onResponse(String bundleJson) {
                        universalResourceAvailableCallback(
                            callbackId, true, bundleJson, ""
                        );
                    }

                    @Override
                    public void onError(String msg) {
                        universalResourceAvailableCallback(callbackId, false, "", msg);
                    }
                });
            } else {
                universalResourceAvailableCallback(
                    callbackId, false, "", "universalResourceAvailableCallback function not found"
                );
            }
        } catch (Exception e) {
            universalResourceAvailableCallback(callbackId, false, "", e.toString());
        }
    }


    /**
     * site, assetSign and productAssetSign are empty strings when no binding is registered; see
     * loadDynamicConfigWithSite.
     */
    @DoNotStrip
    private native void loadDynamicConfig(
        @Nullable String site,
        @Nullable String assetSign,
        @Nullable String productAssetSign,
        ByteBuffer dynamicConfigBuffer
    );

    @DoNotStrip
    private native void setBundleSwitch(String switchValue);

    @DoNotStrip
    private static native void universalResourceAvailableCallback(long callbackId, boolean isSuccess, String bundleJson, String msg);

    /**
     * A null meta returns false without calling native code. With a non-null meta, a null strategy
     * throws when getValue() is called.
     */
    public Boolean checkBundleAvailable(@Nullable TaroBundleMeta bundleMeta,
                                        LoadBundleStrategy loadBundleStrategy) {
        if (bundleMeta != null) {
            return isBundleAvailable(
                bundleMeta.getId(),
                bundleMeta.getVersion(),
                bundleMeta.getUri(),
                bundleMeta.getSignature(),
                bundleMeta.getRegions(),
                loadBundleStrategy.getValue()
            );
        }
        return false;
    }

    /**
     * An empty or null site is replaced by binding.getSite(). If no binding is registered, the
     * site stays as given. For example, "" with no binding reaches native code as "".
     */
    public TaroBundleConfig resolveAvailableBundleMetaInfo(@Nullable String site, @Nullable String pageCode) {
        if (TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding
                = ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        return getAvailableBundleMetaInfoById(pageCode, site);
    }

    /**
     * Resolves the site in the same way as the other resolvers. The callback is then registered
     * under a fresh id, and the native request is started with that id.
     */
    public Object requestAvailableBundleMetaInfo(@Nullable String site,
        AvailableBundleInfoCallback callback, @Nullable String pageCode) {
        if (TextUtils.isEmpty(site) && TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        // With a null callback, nothing is registered and no native request is made.
        if (callback != null) {
            // incrementAndGet yields 1 on the first call, then 2, and so on. The same counter
            // serves prefetch ids, so ids in the two maps never repeat within one counter.
            long callbackId = requestIdCounter.incrementAndGet();
            // The callback is stored before the native call so that an early answer can still find
            // it.
            availableBundleCallbacks.put(callbackId, callback);
            nativeGetAvailableBundleMetaInfoByPageCode(pageCode, site, callbackId);
        }
        return null;
    }

    /**
     * Holds prefetch callbacks keyed by the id passed to prefetchBundle. Entries are removed when
     * prefetchBundleCallback answers them.
     */
    public static final ConcurrentHashMap<Long, PrefetchCallback>
        prefetchCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds page-code callbacks keyed by the id passed to
     * nativeGetAvailableBundleMetaInfoByPageCode. Entries are removed by
     * getBundleByPageCodeCallback.
     */
    public static final ConcurrentHashMap<Long, AvailableBundleInfoCallback>
        availableBundleCallbacks = new ConcurrentHashMap<>();

    @DoNotStrip
    public static void prefetchBundleCallback(long callbackId,
                                              boolean success,
                                              String extraInfo) {
        // remove both fetches and clears the entry, so a second answer for the same id finds
        // nothing. An unknown id, such as -1, is ignored.
        final PrefetchCallback callback = prefetchCallbacks.remove(callbackId);
        if (callback == null) return;
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFail(extraInfo);
        }
    }

    @DoNotStrip
    public static void getBundleByPageCodeCallback(long callbackId,
                                                   boolean success,
                                                   String extraInfo,
                                                   @Nullable TaroBundleConfig config) {
        final AvailableBundleInfoCallback callback
            = availableBundleCallbacks.remove(callbackId);
        if (callback == null) return;
        // Success is reported only when a config is present as well. A success flag with a null
        // config goes to onFail with extraInfo.
        if (success && config != null) {
            callback.onSuccess(config);
        } else {
            callback.onFail(extraInfo);
        }
    }

    @Override
    public void updateProductConfig(String id, String productBundle) {
        // The string is converted to a direct buffer inside addProductConfigFromString, on the
        // async task.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(
            () -> addProductConfigFromString(productBundle, id)
        );
    }

    public TaroBundleMeta resolveLatestCacheBundleMeta(@Nullable String site,
                                                       String pageCode) {
        if (TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        // Returns whatever the native cache lookup gives, which may be null.
        return nativeGetLatestCacheBundleMetaByPageCode(pageCode, site);
    }

    public TaroBundleMeta resolveLatestAvailableBundle(@Nullable String site,
                                                       @Nullable String id,
                                                       LoadBundleStrategy strategy) {
        if (TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        // getValue() turns the enum into the int that the native signature expects. A null
        // strategy throws at this point.
        return getLatestAvailableBundlesById(id, site, strategy.getValue());
    }

    public TaroBundleMeta resolveLatestAssetBundleMeta(@Nullable String site, @Nullable String id) {
        if (TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        // Returns the native asset-bundle meta as it is; it may be null.
        return getLatestAssetBundleMetaById(id, site);
    }

    public void addProductConfigFromString(String productBundle, String id) {
        // getBytes() uses the platform's default charset.
        byte[] testBytes = productBundle.getBytes();
        ByteBuffer testBuffer = ByteBuffer.allocateDirect(testBytes.length);
        testBuffer.put(testBytes);
        // Rewinds the buffer after writing. Without the flip, the position would sit at the end
        // and a reader starting from the position would see no bytes.
        testBuffer.flip();
        addProductConfig(id, testBuffer);
    }

    /**
     * Copies the binding's switch value into native code. Any exception is logged and not
     * rethrown. A missing binding leaves the native switch unchanged.
     */
    public void updateBundleSwitch() {
        try {
            final TaroBundleManagerBinding bundleManagerBinding
                = ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                // The value is passed exactly as the binding returns it.
                setBundleSwitch(bundleManagerBinding.getSwitchValue());
            }
        } catch (Exception e) {
            FLog.e(TAG, "updateSwitch error", e);
        }
    }

    /**
     * The async counterpart of requestAvailableBundleMetaInfo. It resolves the site and registers
     * the callback under a new id, then starts the native lookup. It returns nothing.
     */
    public void dispatchAvailableBundleMetaInfo(@Nullable String site,
                                                AvailableBundleInfoCallback callback,
                                                @Nullable String pageCode) {
        if (TextUtils.isEmpty(site) && TextUtils.isEmpty(site)) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            if (bundleManagerBinding != null) {
                site = bundleManagerBinding.getSite();
            }
        }

        if (callback != null) {
            long callbackId = requestIdCounter.incrementAndGet();
            availableBundleCallbacks.put(callbackId, callback);
            nativeGetAvailableBundleMetaInfoByPageCode(pageCode, site, callbackId);
        }
    }

    public void loadDynamicConfigWithSite(ByteBuffer dynamicConfigBuffer) {
        // Empty-string defaults are used when no binding is registered, so native code receives ""
        // rather than null for all three values.
        String site = "";
        String assetSign = "";
        String productAssetSign = "";

        final TaroBundleManagerBinding bundleManagerBinding =
            ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);

        if (bundleManagerBinding != null) {
            site = bundleManagerBinding.getSite();
            assetSign = bundleManagerBinding.getAssetSign();
            productAssetSign = bundleManagerBinding.getProductAssetSign();
        }
        // The buffer is passed on unchanged, after the three binding values.
        loadDynamicConfig(site, assetSign, productAssetSign, dynamicConfigBuffer);
    }

    /**
     * Copies each TaroBundleMeta field into the native call, including pageCode, which the
     * availability and prefetch calls do not pass. A null meta throws here.
     */
    public void injectAssetBundleMeta(TaroBundleMeta bundleMeta) {
        injectAssetBundle(
            bundleMeta.getPageCode(),
            bundleMeta.getId(),
            bundleMeta.getVersion(),
            bundleMeta.getUri(),
            bundleMeta.getSignature(),
            bundleMeta.getRegions()
        );
    }

    /**
     * A null meta does nothing, and the callback is never called.
     */
    public void prefetchBundleWithCallback(TaroBundleMeta bundleMeta, PrefetchCallback callback) {
        if (bundleMeta != null) {
            final TaroBundleManagerBinding bundleManagerBinding =
                ServiceLocatorHolder.INSTANCE.getService(TaroBundleManagerBinding.class);
            boolean disablePrefetch = false;
            if (bundleManagerBinding != null) {
                // The binding can veto a prefetch for a given meta. Without a binding, prefetching
                // proceeds.
                disablePrefetch = bundleManagerBinding.disablePrefetch(bundleMeta);
            }

            // When the prefetch is vetoed, the method returns before any id is registered, so the
            // callback is never called.
            if (disablePrefetch) {
                return;
            }
            // -1 marks the case with no callback. Ids from incrementAndGet start at 1, so the
            // lookup for -1 in prefetchBundleCallback finds nothing and returns.
            long callbackId = -1;
            if (callback != null) {
                // Registered before the native call, so that an answer arriving right away can
                // still find the callback.
                callbackId = requestIdCounter.incrementAndGet();
                prefetchCallbacks.put(callbackId, callback);
            }
            prefetchBundle(
                bundleMeta.getId(),
                bundleMeta.getVersion(),
                bundleMeta.getUri(),
                bundleMeta.getSignature(),
                bundleMeta.getRegions(),
                callbackId
            );
        }
    }
}
