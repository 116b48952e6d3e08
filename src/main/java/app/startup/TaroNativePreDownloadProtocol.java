/*
 * Adapts the pre-download protocol to the TaroNative SDK. An entry with a resource id becomes a
 * PreDownloadResInfo carrying a batch flag read from resourceConfig. That record is then checked
 * or marked finished through PreDownloadProtocolHelper. addTask deletes the resource's local
 * template cache when the controller chain is available. Stats are an empty options object plus
 * JSON holding the SDK version.
 */
package app.startup;

import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.basic.predownload.PreDownloadProtocolHelper;
import com.jd.taronative.basic.predownload.PreDownloadResInfo;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import pagetype.PreDownloadOptions;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TaroNativePreDownloadProtocol implements PreDownloadProtocol {
    public TaroNativePreDownloadProtocol() {
    }

    @Override
    public boolean hasTask(TaskEntry taskEntry) {
        // A null entry returns false and an entry with an empty or null resource id returns true;
        // only entries with an id reach the helper check.
        if (taskEntry == null) {
            return false;
        }
        if (TextUtils.isEmpty(taskEntry.resourceId)) {
            return true;
        }
        // The batch flag is true only when resourceConfig exists and maps "isBatch" to exactly
        // "true"; e.g. a missing map, "TRUE" or "1" all give false.
        Map<String, String> map = taskEntry.resourceConfig;
        return PreDownloadProtocolHelper.preDownloadCheck(
                new PreDownloadResInfo(taskEntry.resourceId, taskEntry.version, taskEntry.filePath,
                        map != null && TextUtils.equals("true", map.get("isBatch"))));
    }

    @Override
    public void addTask(TaskEntry taskEntry) {
        TaroNative taroNative = TaroNative.INSTANCE;
        // Each link from controller to basic config to cache manager is checked for null; if any
        // is missing, the call returns without deleting.
        if (taroNative.getController() == null || taroNative.getController().getBasicConfig() == null
                || taroNative.getController().getBasicConfig().getTemplateCacheManager() == null) {
            return;
        }
        // A null or empty domain becomes the empty string before the delete call.
        String domain = "";
        if (!TextUtils.isEmpty(taskEntry.domain)) {
            domain = taskEntry.domain;
        }
        taroNative.getController().getBasicConfig().getTemplateCacheManager().deleteLocalCache(
                taskEntry.resourceId, domain);
    }

    @Override
    public void replaceTasks(String tag, List<TaskEntry> list) {
        if (OKLog.D) {
            Objects.toString(list);
        }
    }

    @Override
    public void onTaskFinished(TaskEntry taskEntry, boolean success, boolean retry, Exception e) {
        // Entries without a resource id are skipped silently; the success flag, the retry flag and
        // the exception are not passed to the helper.
        if (taskEntry == null) {
            return;
        }
        if (TextUtils.isEmpty(taskEntry.resourceId)) {
            return;
        }
        Map<String, String> map = taskEntry.resourceConfig;
        PreDownloadProtocolHelper.onDownloadFinished(new PreDownloadResInfo(taskEntry.resourceId,
                taskEntry.version, taskEntry.filePath,
                (map != null && TextUtils.equals("true", map.get("isBatch")))));
    }

    @Override
    public PreDownloadOptions getStats() {
        return new PreDownloadOptions();
    }

    @Override
    public JDJSONObject getStatsJson() {
        JDJSONObject jdjsonObject = new JDJSONObject();
        jdjsonObject.put("tnSdkVersion", TaroNative.INSTANCE.getSdkVersion());
        return jdjsonObject;
    }
}
