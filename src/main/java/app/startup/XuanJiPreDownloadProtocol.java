/*
 * Adapts the pre-download protocol to XuanJiKit; removal notices are the only callback passed on
 * to the kit.
 */
package app.startup;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.xuanjikit.init.XuanJiKit;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import pagetype.PreDownloadOptions;

import java.util.List;

public final class XuanJiPreDownloadProtocol implements PreDownloadProtocol {
    public XuanJiPreDownloadProtocol() {
    }

    @Override
    public boolean hasTask(TaskEntry taskEntry) {
        // Returns true for every entry, including null.
        return true;
    }

    @Override
    public void addTask(TaskEntry taskEntry) {
        // The entry is forwarded to the kit as a removed resource rather than being queued.
        XuanJiKit.getInstance().onOnexResourceRemoved(taskEntry);
    }

    @Override
    public void replaceTasks(String tag, List<TaskEntry> list) {
        if (OKLog.D) {
            list.size();
        }
    }

    /**
     * Finish events are dropped, and the stats calls return an empty options object and null JSON.
     */
    @Override
    public void onTaskFinished(TaskEntry taskEntry, boolean success, boolean retry, Exception e) {
    }

    @Override
    public PreDownloadOptions getStats() {
        return new PreDownloadOptions();
    }

    @Override
    public JDJSONObject getStatsJson() {
        return null;
    }
}
