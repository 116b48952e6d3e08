package com.zenvevik.library;

import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.thirdparty.jni.HybridData;

/**
 * Run on the script thread when a page container is made: creates the container's native side for its
 * bundle, load strategy, environment and initial props, and keeps the handle on the container.
 */
public final class InitHybridTask implements Runnable {
    public final TaroPageContainerImpl container;
    public final long traceId;
    public final TaroBundleMeta bundleMeta;
    public final TaroBundleMeta.LoadBundleStrategy loadBundleStrategy;

    public InitHybridTask(TaroPageContainerImpl container, long traceId, TaroBundleMeta bundleMeta,
            TaroBundleMeta.LoadBundleStrategy loadBundleStrategy) {
        this.container = container;
        this.traceId = traceId;
        this.bundleMeta = bundleMeta;
        this.loadBundleStrategy = loadBundleStrategy;
    }

    @Override
    public final void run() {
        HybridData hybridData = TaroPageContainerImpl.callInitHybrid(
                container,
                container.pageContext,
                container.rootTag,
                traceId,
                bundleMeta.getId(),
                bundleMeta.getVersion(),
                bundleMeta.getUri(),
                bundleMeta.getSignature(),
                null,
                loadBundleStrategy.getValue(),
                container.env,
                container.initialPropsMap);
        TaroPageContainerImpl.setHybridData(container, hybridData);
    }
}
