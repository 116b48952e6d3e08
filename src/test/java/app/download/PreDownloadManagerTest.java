/*
 * Seeds a cache for page type TN with one entry under the key made from the micro-app name, runs a
 * download task for that app, and checks that the first result carries the cached file's path as
 * its detail.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import app.download.disk.CacheFile;

import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pagetype.PageType;
import pagetype.TaskError;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cachedEntryWithoutProtocolReportsItsFilePath() throws Exception {
        CacheFile cache = CacheFile.open(tmp.getRoot(), 1 << 20);
        // The same key stores the entry and finds its path in the final check, so both must come
        // from resolveMd5Key with the same arguments.
        String key = CacheKeyHelper.resolveMd5Key("app47", null);
        PreDownloadCacheHelper.putStream(cache, key, new ByteArrayInputStream(new byte[]{1}));
        // The cache goes into the shared map under TN to match the task's bizCode, and the finally
        // block takes it out so later tests do not see it.
        PreDownloadCacheHelper.diskCacheMap.put(PageType.TN, cache);
        TaskEntry task = new TaskEntry();
        task.bizCode = "TN";
        task.microApp = "app47";
        List<TaskError> results = new ArrayList<>();
        try {
            new PreDownloadManager(new JCache(), null).downloadTask(task, new ResultCallbackWrapper(null, null, results::add));
        } finally {
            PreDownloadCacheHelper.diskCacheMap.remove(PageType.TN);
        }
        // results.get(0) is read right after downloadTask with nothing waiting, so the callback
        // must run before downloadTask returns.
        assertEquals(PreDownloadCacheHelper.getCachedFilePath(cache, key), results.get(0).detail);
    }
}
