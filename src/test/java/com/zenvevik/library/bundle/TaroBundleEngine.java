// Stand-in for the Taro engine's native bundle manager (the engine's native library is not in the build; kept with the
// tests, as it is a Robolectric shadow and Robolectric is a test library here): Robolectric
// binds it to the native methods of TaroBundleManagerImpl (instrumented class com.zenvevik.library.bundle.TaroBundleManagerImpl,
// this class as its shadow). It keeps the asset bundles the host registers, downloads a prefetched bundle through the
// host's network binding (TaroBundleManagerImpl.netRequestAsync), checks it against its signature (the bundle's md5) and
// keeps it in the app's files (taro_bundles/<id>/<version>), and answers the id lookups from those and the page code
// lookups from the asset bundles (the newest version registered for the page code). The product,
// universal and dynamic configs are not kept (their format is the engine's); the natives not written here do nothing.
package com.zenvevik.library.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.bundle.TaroBundleConfig;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = TaroBundleManagerImpl.class, isInAndroidSdk = false)
public class TaroBundleEngine {
    private static final Map<String, TaroBundleMeta> assetBundles = new ConcurrentHashMap<>();
    /** Downloads under way: the resolver id handed to netRequestAsync, to the bundle and the prefetch's callback id. */
    private static final Map<Long, Object[]> downloads = new ConcurrentHashMap<>();
    private static final AtomicLong resolverIds = new AtomicLong();

    @Implementation
    protected void injectAssetBundle(String pageCode, String id, String version, String uri, String signature,
            String regions) {
        assetBundles.put(id, TaroBundleMeta.create().setPageCode(pageCode).setId(id).setVersion(version).setUri(uri)
                .setSignature(signature).setRegions(regions));
    }

    @Implementation
    protected TaroBundleMeta getLatestAssetBundleMetaById(String id, String site) {
        return id == null ? null : assetBundles.get(id);
    }

    @Implementation
    protected boolean isBundleAvailable(String id, String version, String uri, String signature, String regions,
            int loadBundleStrategy) {
        TaroBundleMeta asset = getLatestAssetBundleMetaById(id, null);
        return bundleFile(id, version).isFile() || (asset != null && TextUtils.equals(asset.getVersion(), version));
    }

    /** The newest asset bundle registered for the page code; without one the lookup fails. */
    @Implementation
    protected static void nativeGetAvailableBundleMetaInfoByPageCode(String pageCode, String site, long callbackId) {
        TaroBundleConfig config = new TaroBundleConfig();
        for (TaroBundleMeta asset : assetBundles.values()) {
            if (TextUtils.equals(pageCode, asset.getPageCode())
                    && (config.meta == null || compareVersions(asset.getVersion(), config.meta.getVersion()) > 0)) {
                config.meta = asset;
            }
        }
        TaroBundleManagerImpl.getBundleByPageCodeCallback(callbackId, config.meta != null,
                config.meta != null ? "" : "no bundle for page code " + pageCode, config.meta != null ? config : null);
    }

    /** The newest downloaded version of the id, else its asset bundle. */
    @Implementation
    protected TaroBundleMeta getLatestAvailableBundlesById(String id, String site, int loadBundleStrategy) {
        String[] versions = id == null ? null : bundleFile(id, "").list();
        String newest = null;
        if (versions != null) {
            for (String version : versions) {
                if (newest == null || compareVersions(version, newest) > 0) {
                    newest = version;
                }
            }
        }
        if (newest == null) {
            return getLatestAssetBundleMetaById(id, site);
        }
        return TaroBundleMeta.create().setId(id).setVersion(newest)
                .setUri(bundleFile(id, newest).toURI().toString());
    }

    @Implementation
    protected void prefetchBundle(String id, String version, String uri, String signature, String regions,
            long callbackId) {
        if (bundleFile(id, version).isFile()) {
            TaroBundleManagerImpl.prefetchBundleCallback(callbackId, true, "");
            return;
        }
        long resolverId = resolverIds.incrementAndGet();
        downloads.put(resolverId, new Object[] {id, version, signature, callbackId});
        TaroBundleManagerImpl.netRequestAsync(id, version, uri, signature, regions, resolverId);
    }

    @Implementation
    protected static void getAsyncResolverCallback(long callbackId, boolean isSuccess, ByteBuffer bodyBuffer,
            String msg) {
        Object[] download = downloads.remove(callbackId);
        if (download == null) {
            return;
        }
        long prefetchId = (Long) download[3];
        if (!isSuccess || bodyBuffer == null) {
            TaroBundleManagerImpl.prefetchBundleCallback(prefetchId, false, msg);
            return;
        }
        try {
            byte[] body = new byte[bodyBuffer.remaining()];
            bodyBuffer.get(body);
            String signature = (String) download[2];
            if (!TextUtils.isEmpty(signature) && !signature.equalsIgnoreCase(md5(body))) {
                TaroBundleManagerImpl.prefetchBundleCallback(prefetchId, false, "bundle signature mismatch");
                return;
            }
            File file = bundleFile((String) download[0], (String) download[1]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            TaroBundleManagerImpl.prefetchBundleCallback(prefetchId, true, "");
        } catch (Exception e) {
            TaroBundleManagerImpl.prefetchBundleCallback(prefetchId, false, e.toString());
        }
    }

    /** ids: a JSON array of bundle ids, whose downloaded bundles are removed. */
    @Implementation
    protected static void nativePreCleanResource(String ids) {
        try {
            JSONArray array = new JSONArray(ids);
            for (int i = 0; i < array.length(); i++) {
                File dir = bundleFile(array.getString(i), "");
                String[] versions = dir.list();
                if (versions != null) {
                    for (String version : versions) {
                        new File(dir, version).delete();
                    }
                }
                dir.delete();
            }
        } catch (Exception ignored) {
        }
    }

    private static File bundleFile(String id, String version) {
        Context context = TaroAppContext.INSTANCE.getConfig().getApplicationContext();
        return new File(new File(new File(context.getFilesDir(), "taro_bundles"), id), version);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
