/*
 * Runnable that picks one of three startup jobs by taskId. 0 flushes ImageLoadReporter. 1 saves
 * the JDStartup/startup mobile configs as JSON in the app files directory. Any other id triggers
 * AuraUpdate's wifi auto-download state change.
 */
package app.report;

import android.content.Context;

import com.jd.android.sdk.coreinfo.util.FileUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.sdk.update.AuraUpdate;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;

import java.io.File;
import java.util.Map;

import app.startup.StartupHelper;

import org.json.JSONObject;

public final class StartupTask implements Runnable {
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Only ids 0 and 1 are named; every other id, negative ones included, falls to the default
        // branch.
        switch (taskId) {
            case 0:
                ImageLoadReporter.flush();
                break;
            case 1:
                try {
                    Context context = JdSdk.getInstance().getApplication();
                    Logger logger = StartupHelper.logger;
                    // The target file is <filesDir>/startup/config.
                    File dir = new File(context.getFilesDir(), "startup");
                    File file = new File(dir, "config");
                    Map<String, String> stringStringMap = JDMobileConfig.getInstance().getConfigs("JDStartup", "startup");

                    // A null config map writes an empty string. Otherwise org.json turns the map
                    // into one JSON object; for example, {a=1} becomes {"a":"1"}.
                    String content = stringStringMap == null ? "" : new JSONObject(stringStringMap).toString();
                    FileUtil.writeToFile(file, content, false);
                } catch (Throwable e) {
                    StartupHelper.logger.e(e);
                }
                break;
            default:
                // The debug line is logged only when Log.D is set.
                if (Log.D) {
                    Log.d("LaunchStateMonitor", "updateLaunchFromState:wifiAutoDownloadStateChange");
                }
                AuraUpdate.wifiAutoDownloadStateChange();
                break;
        }
    }
}
