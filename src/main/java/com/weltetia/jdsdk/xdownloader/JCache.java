/*
 * A process-wide download cache core reached through Holder.INSTANCE. It owns a DownloaderImpl
 * built with a reference back to itself, a map of pre-download callbacks keyed by String, and
 * public slots for the app config and download config that are assigned from outside.
 * dispatchAppLifecycle forwards an app state to the downloader's lifecycle listener on a
 * background thread.
 */
package com.weltetia.jdsdk.xdownloader;

import androidx.annotation.Nullable;

import app.cashier.DownloadConfig;
import com.weltetia.app.mall.init.AppConfigHolder;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;
import com.weltetia.jdsdk.xdownloader.impl.PriorityDownloadTask;
import com.weltetia.jdsdk.xdownloader.protocol.IJCacheCore;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;

import pagetype.TaskError;

import java.util.HashMap;

public final class JCache implements IJCacheCore {

    public final DownloaderImpl downloader = new DownloaderImpl(this);

    /**
     * Keyed by String, so putting an existing key replaces the earlier callback.
     */
    public final HashMap<String, PreDownloadProtocol> callbacks = new HashMap<>();
    public AppConfigHolder appInitializer;
    public DownloadConfig downloadConfig;

    public interface ICallback {
        void onResult(@Nullable TaskError taskError);
    }

    public interface IAppDependency {
    }

    public interface IRequestResult {
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first used, and JVM class
     * initialization makes that thread-safe.
     */
    public static final class Holder {

        public static final JCache INSTANCE = new JCache();
    }

    /**
     * The state is wrapped in a PriorityDownloadTask and submitted, so this returns at once and
     * the listener runs later on another thread.
     */
    public final void dispatchAppLifecycle(int state) {
        DownloaderImpl.InnerDispatcher lifecycleListener = this.downloader.lifecycleListener;
        GlobalExecutorService.newCachedThreadPool().submit(new PriorityDownloadTask(lifecycleListener, state));
    }
}
