/*
 * Calls PreDownloadListener.onError directly against the shared downloader in
 * JCache.Holder.INSTANCE. Two callbacks are parked under one microApp key. The test checks what
 * each callback receives and that the key is removed afterwards.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.download.PreDownloadListener;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pagetype.TaskError;

/** A failed pre-download answers every request parked for its microApp with the same error. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderImplTest {

    @Before
    public void reset() {
        // JCache.Holder.INSTANCE is a process-wide singleton, so parked callbacks and the download
        // config left by other tests are cleared before each run.
        JCache.Holder.INSTANCE.downloader.pendingCallbacks.clear();
        JCache.Holder.INSTANCE.downloadConfig = null;
    }

    @Test
    public void downloadErrorReachesParkedCallbacks() {
        DownloaderImpl downloader = JCache.Holder.INSTANCE.downloader;
        final List<TaskError> results = new ArrayList<>();
        List<CallbackWrapper> parked = new ArrayList<>();
        // Both parked callbacks push what they receive into one list, so the two answers can be
        // compared.
        parked.add(results::add);
        parked.add(results::add);
        downloader.pendingCallbacks.put("app1", parked);

        TaskEntry task = new TaskEntry();
        task.microApp = "app1";
        task.cdnUrl = "https://cdn.example/a.zip";
        // onError is called directly, with no network involved. The assertions read results
        // straight afterwards, so the callbacks are expected to run on this thread before the call
        // returns.
        new PreDownloadListener(downloader.taskScheduler, task, null, null, "key1", null)
                .onError(new HttpError(new Exception("boom")));

        // Both callbacks get the very same TaskError instance. It carries the original task and is
        // marked not fatal, and the microApp's entry is then gone from pendingCallbacks.
        assertSame(results.get(0), results.get(1));
        assertSame(task, results.get(0).task);
        assertFalse(results.get(0).fatal);
        assertFalse(downloader.pendingCallbacks.containsKey("app1"));
    }
}
