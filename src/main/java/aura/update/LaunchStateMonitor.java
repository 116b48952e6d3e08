/*
 * Keeps a shared flag recording where the app launch came from; the flag starts true. Activities
 * report through updateLaunchFromState. Setting the flag to false is allowed only when a remote
 * config switch reads exactly "2", and doing so posts a StartupTask(2) to the light thread pool.
 * isOpenAppLaunchStateEnabled reads that switch and returns false on any error.
 */
package aura.update;

import android.app.Activity;
import android.text.TextUtils;

import app.report.StartupTask;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动状态区分类
 */
public final class LaunchStateMonitor {
    /**
     * Starts true. The AtomicBoolean lets any thread read or set it without locking.
     */
    public static final AtomicBoolean launchFromState = new AtomicBoolean(true);

    /**
     * 是否支持监控首次活动页面状态
     */
    public static boolean isOpenAppLaunchStateEnabled() {
        try {
            // 这里是获得配置文件内容 openAppLaunchState key  "2"表示支持监控，其余不支持
            final String config = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate", "openAppLaunchState", "1");
            if (Log.D) {
                Log.i("LaunchStateMonitor", "monitorOpenAppLaunchState:" + config);
            }
            // When the key is absent the default "1" is returned, so the feature stays off unless
            // the config holds exactly "2". The equals check alone already rejects null and empty
            // values.
            return !TextUtils.isEmpty(config) && "2".equals(config);
        } catch (Throwable ex) {
            if (Log.D) {
                Log.e("LaunchStateMonitor", "monitorOpenAppLaunchState config parse error");
            }
        }
        return false;
    }

    public static void updateLaunchFromState(final Activity activity, final boolean fromState) {
        try {
            // A null activity throws here and is swallowed by the catch, which leaves the flag
            // unchanged.
            final String from = activity.getClass().getSimpleName();
            if (Log.D) {
                Log.d("LaunchStateMonitor", "updateLaunchFromState:" + fromState + " from:" + from);
            }
            // Setting true always goes through. Setting false is skipped while the switch is off,
            // so in that case the flag stays true.
            if (!fromState && !isOpenAppLaunchStateEnabled()) {
                if (Log.D) {
                    Log.d("LaunchStateMonitor", "updateLaunchFromState: from open app,not update launch from state!");
                }
                return;
            }
            launchFromState.set(fromState);
            if (!fromState) {
                // The task is posted on every call that sets false, not just on the first one.
                Runnable runnable = new StartupTask(2);
                ThreadManager.light().post(runnable);
            }
        } catch (Throwable ex) {
            if (Log.D) {
                Log.d("LaunchStateMonitor", "updateLaunchFromState error:" + ex.getCause());
            }
        }
    }
}
