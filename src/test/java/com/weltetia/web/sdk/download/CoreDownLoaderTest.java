/*
 * Drives CoreDownLoader down its system DownloadManager path by registering an empty adapter under
 * the custom-downloader name and by faking free space on the data directory with ShadowStatFs.
 * Adapters are process-wide, so each test keeps the earlier adapter, registers its class again in
 * finally, and quits the loader's download thread so that thread does not outlive the test. The
 * last test sets the loader's fields by hand to run a single polling step on its own.
 */
package com.weltetia.web.sdk.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.config.CoreInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.Map;

/**
 * Without an app downloader the web core is downloaded by the system's download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDownLoaderTest {

    public static class NoDownloader implements IDongAdapter {
    }

    /**
     * Answers every config query, whatever the group or name, with the sub-thread delete switch
     * turned on.
     */
    public static class DeleteInSubThread extends DongMobileConfigAdapter {
        @Override
        public Map<String, String> getMobileConfig(String configGroup, String configName) {
            return Collections.singletonMap("IsDeleteCoreApkInSubThreadSwitch", "1");
        }
    }

    @Test
    public void theSystemDownloadJustEnqueuedIsNotRemoved() {
        // Kept so the finally block can register the earlier adapter's class again once the test
        // is done.
        IDongAdapter custom = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
        DongSdkManager.registerDongAdapter("dong_custom_downloader_adapter", NoDownloader.class);
        // Gives the data directory a large block count and free space, so any space check before
        // the download sees room for the core.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        CoreDownLoader loader = new CoreDownLoader();
        Context context = RuntimeEnvironment.getApplication();
        // A device's download ids start at 1, the test's at 0: this takes id 0.
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));
        CoreInfo2 core = new CoreInfo2("2001026-b.apk", "2001026", "md5-b", "https://cdn.example/2001026-b.apk", false);
        try {
            // The other request already holds id 0, so this request gets a later id; the assertion
            // fails if the loader removed the request it had just enqueued.
            loader.startDownload(context, null, false, core, null);
            assertNotNull(shadowOf(loader.downloadManager).getRequest(loader.downloadId));
        } finally {
            // Stops the loader's HandlerThread, which would otherwise keep running after the test.
            loader.downloadThread.quit();
            if (custom != null) {
                DongSdkManager.registerDongAdapter("dong_custom_downloader_adapter", custom.getClass());
            }
        }
    }

    @Test
    public void aSystemDownloadIsCachedWhenOldCoresAreDeletedInTheSubThread() {
        IDongAdapter custom = DongSdkManager.getAdapter("dong_custom_downloader_adapter");
        IDongAdapter config = DongSdkManager.getAdapter("dong_mobile_config_adapter");
        DongSdkManager.registerDongAdapter("dong_custom_downloader_adapter", NoDownloader.class);
        DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", DeleteInSubThread.class);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        CoreDownLoader loader = new CoreDownLoader();
        Context context = RuntimeEnvironment.getApplication();
        CoreInfo2 core = new CoreInfo2("2001027-c.apk", "2001027", "md5-c", "https://cdn.example/2001027-c.apk", false);
        try {
            loader.startDownload(context, null, false, core, null);
            // The entry must be in the cache map as soon as startDownload returns, without any
            // looper being idled.
            assertTrue(CoreCacheManager.getInstance(context).cacheMap.containsKey("2001027-c.apk"));
        } finally {
            loader.downloadThread.quit();
            if (custom != null) {
                DongSdkManager.registerDongAdapter("dong_custom_downloader_adapter", custom.getClass());
            }
            if (config != null) {
                DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", config.getClass());
            }
        }
    }

    @Test
    public void pollingStopsWhenTheSystemDownloadIsGone() {
        CoreDownLoader loader = new CoreDownLoader();
        Context context = RuntimeEnvironment.getApplication();
        // The fields are set directly and startDownload is skipped, so only the runnable's own
        // polling logic runs.
        loader.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        loader.query = new DownloadManager.Query();
        // No request with id 404 was ever enqueued, so the query finds no row for it.
        loader.downloadId = 404;
        loader.handler = new Handler(Looper.getMainLooper());
        loader.runnable = loader.new DownLoadRunnable(context, false);
        loader.runnable.run();
        // After finding no download, the runnable must not post itself again, so no callback stays
        // queued.
        assertFalse(loader.handler.hasCallbacks(loader.runnable));
    }
}
