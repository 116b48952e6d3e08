/*
 * Hands a three-byte response to a PreDownloadListener that writes into a cache in a temporary
 * folder, waits for its result callback, and then checks that no open file descriptor of the test
 * process points at the stored file. The check lists /proc/self/fd and compares each link target
 * with the cached path, so it relies on a Linux-style /proc.
 */
package app.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.disk.CacheFile;

import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadListenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storedDownloadLeavesNoOpenFile() throws Exception {
        // 1 << 20 is a size limit of 1,048,576 bytes, far above the three bytes written.
        CacheFile cache = CacheFile.open(tmp.getRoot(), 1 << 20);
        HttpResponse response = new HttpResponse();
        response.setInputData(new byte[]{1, 2, 3});
        TaskEntry task = new TaskEntry();
        CountDownLatch done = new CountDownLatch(1);
        new PreDownloadListener(JCache.Holder.INSTANCE.downloader.taskScheduler, task, null,
                new ResultCallbackWrapper(null, null, result -> done.countDown()), "key45", cache).onEnd(response);
        // The callback may run on another thread, so the latch bounds the wait to ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        String stored = PreDownloadCacheHelper.getCachedFilePath(cache, "key45");
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor that closes between the listing and the read throws NoSuchFileException
            // and is skipped.
            try {
                assertFalse(stored.equals(Files.readSymbolicLink(fd.toPath()).toString()));
            } catch (java.nio.file.NoSuchFileException ignored) {
            }
        }
    }
}
