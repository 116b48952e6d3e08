/*
 * Adapts the pre-download protocol to TaroBundleHelper. Each callback forwards its arguments to
 * one helper method and returns the helper's result, and the class keeps no state of its own.
 */
package app.startup;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.taromodule.utils.TaroBundleHelper;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import pagetype.PreDownloadOptions;

import java.util.List;

public final class TaroBundlePreDownloadProtocol implements PreDownloadProtocol {
    public TaroBundlePreDownloadProtocol() {
    }

    @Override
    public boolean hasTask(TaskEntry taskEntry) {
        return TaroBundleHelper.preDownloadCheck(taskEntry);
    }

    /**
     * Nothing is queued here; the entry is handed to onResourceRemoved.
     */
    @Override
    public void addTask(TaskEntry taskEntry) {
        TaroBundleHelper.onResourceRemoved(taskEntry);
    }

    /**
     * With OKLog.D on, list.size() runs first, so a null list throws before it reaches the helper.
     */
    @Override
    public void replaceTasks(String tag, List<TaskEntry> list) {
        if (OKLog.D) {
            list.size();
        }
        TaroBundleHelper.notifyResourceInfos(tag, list);
    }

    /**
     * The success flag, the retry flag and the exception go straight to onDownloadFinished; this
     * class does nothing with retry itself.
     */
    @Override
    public void onTaskFinished(TaskEntry taskEntry, boolean success, boolean retry, Exception e) {
        TaroBundleHelper.onDownloadFinished(taskEntry, success, retry, e);
    }

    @Override
    public PreDownloadOptions getStats() {
        return TaroBundleHelper.downloadOptions();
    }

    @Override
    public JDJSONObject getStatsJson() {
        return TaroBundleHelper.getBizParam();
    }
}
