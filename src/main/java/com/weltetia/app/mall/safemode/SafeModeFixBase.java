/*
 * Base for the safe-mode fix screens: subclasses hold the screen's views and owning activity and
 * implement handleUrl, and exitApp gives them a shared shutdown path.
 */
package com.weltetia.app.mall.safemode;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;

import java.util.List;

public abstract class SafeModeFixBase
{
    public TextView titleText;
    public TextView messageText;
    public TextView tipText;
    public Button actionButton;
    public boolean pending;
    public NetworkParamsBridge callback;
    public SafeModeFixActivity activity;

    public abstract void handleUrl(String url);

    /**
     * Shutdown runs in this order: the manager is told the app is exiting, the first running
     * process named after the package is killed, the activity is finished if it is still open, and
     * a background thread kills this process half a second later.
     */
    public final void exitApp() {
        SafeModeManager.SafeModeHolder.manager.onAppExit();

        // Kill the first process running under the app's package name
        ActivityManager activityManager = (ActivityManager) JdSdk.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                    if (process.processName.equals(ProcessUtil.getCurrentPackageName())) {
                        android.os.Process.killProcess(process.pid);
                        break;
                    }
                }
            }
        }

        // This step is skipped when no activity is set or the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        (new Thread(new SafeModeKillTask())).start();
    }
}
