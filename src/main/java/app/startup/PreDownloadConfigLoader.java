/*
 * Fills the shared scene pre-download cache from stored config when the cache is still empty. It
 * reads the scene config string from PreDownloadConfigStore, parses it into a PreDownloadByScene
 * and copies both maps into the cache when at least one of them is present.
 */
package app.startup;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import app.prefetch.PreDownloadConfigStore;

import java.util.List;
import java.util.Map;

public final class PreDownloadConfigLoader implements Runnable {
    public PreDownloadConfigLoader() {
    }

    @Override
    public final void run() {
        PreDownloadHelper.PreDownloadByScene sceneCache;
        String sceneDownloadConfig;
        try {
            sceneCache = PreDownloadHelper.sceneCache;
            // The store is read only when both cache maps are null, so existing cache data is not
            // replaced; an empty or null stored string ends the run.
            if ((sceneCache.preDownload == null && sceneCache.predictDownload == null) && !TextUtils.isEmpty(
                    (sceneDownloadConfig = PreDownloadConfigStore.loadSceneDownloadConfig()))) {
                // Any throwable from parsing or conversion is caught below, before any assignment,
                // so the cache stays as it was.
                PreDownloadHelper.PreDownloadByScene preDownloadByScene = (PreDownloadHelper.PreDownloadByScene) JDJSON.toJavaObject(
                        JDJSON.parseObject(sceneDownloadConfig),
                        PreDownloadHelper.PreDownloadByScene.class);
                Map<String, Map<String, List<TaskEntry>>> map = preDownloadByScene.preDownload;
                // Both fields are assigned together, so the cache can end up with one map and a
                // null, e.g. preDownload set and predictDownload null.
                if (map != null || preDownloadByScene.predictDownload != null) {
                    sceneCache.predictDownload = preDownloadByScene.predictDownload;
                    sceneCache.preDownload = map;
                }
            }
        } catch (Throwable unused) {
        }
    }
}
