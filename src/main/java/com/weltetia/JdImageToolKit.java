/*
 * Static holder for the image library's host-supplied configuration and logger: init stores both,
 * and library code reads them back through the getters at any later point. ImageConfigEngine is an
 * unchangeable bundle of settings fixed when it is built.
 */
package com.weltetia;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.jd.mobile.image.config.IExceptionReportHandler;
import com.jd.mobile.image.config.IGIFWhitePageEnable;

/**
 * Holds the configuration the host gives the image library: the engine with its context, caches,
 * logging level and report handler, and the log sink. Both are null until {@link #init} runs.
 */
public final class JdImageToolKit {

    /**
     * Volatile, so a value written by init on one thread is seen by the getters on any other
     * thread.
     */
    private static volatile ImageConfigEngine engine;
    private static volatile LogModel logModel;

    private JdImageToolKit() {
    }

    /**
     * There are no checks: nulls are stored as given, and a second call replaces both values. The
     * two writes are separate, so a reader between them can see the new engine with the old log
     * sink.
     */
    public static void init(ImageConfigEngine configEngine, LogModel log) {
        engine = configEngine;
        logModel = log;
    }

    public static ImageConfigEngine getEngine() {
        return engine;
    }

    public static LogModel getLogModel() {
        return logModel;
    }

    /** Log sink of the image library. */
    public interface LogModel {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg);
    }

    /** Image library configuration given by the host. */
    public static final class ImageConfigEngine {
        /**
         * Every field is final and set only in the constructor, so an engine never changes after
         * it is built.
         */
        private final Context applicationContext;
        private final DiskCacheConfig mainDiskCacheConfig;
        /**
         * Held as a Supplier, so the memory cache parameters come from its get calls rather than
         * being fixed here.
         */
        private final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
        private final int loggingLevel;
        private final IExceptionReportHandler exceptionReportHandlerImpl;
        private final IGIFWhitePageEnable gifWhitePageEnable;
        private final boolean is64bit;

        /**
         * Each argument is stored as given, with no null or range checks.
         */
        public ImageConfigEngine(Context applicationContext, DiskCacheConfig mainDiskCacheConfig,
                                 Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier, int loggingLevel,
                                 IExceptionReportHandler exceptionReportHandlerImpl,
                                 IGIFWhitePageEnable gifWhitePageEnable, boolean is64bit) {
            this.applicationContext = applicationContext;
            this.mainDiskCacheConfig = mainDiskCacheConfig;
            this.bitmapMemoryCacheParamsSupplier = bitmapMemoryCacheParamsSupplier;
            this.loggingLevel = loggingLevel;
            this.exceptionReportHandlerImpl = exceptionReportHandlerImpl;
            this.gifWhitePageEnable = gifWhitePageEnable;
            this.is64bit = is64bit;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public DiskCacheConfig getMainDiskCacheConfig() {
            return mainDiskCacheConfig;
        }

        public Supplier<MemoryCacheParams> getBitmapMemoryCacheParamsSupplier() {
            return bitmapMemoryCacheParamsSupplier;
        }

        public int getLoggingLevel() {
            return loggingLevel;
        }

        public IExceptionReportHandler getExceptionReportHandlerImpl() {
            return exceptionReportHandlerImpl;
        }

        public IGIFWhitePageEnable getGifWhitePageEnable() {
            return gifWhitePageEnable;
        }

        /**
         * Returns the flag the host passed in; the class does not check the device itself.
         */
        public boolean is64bit() {
            return is64bit;
        }
    }
}
