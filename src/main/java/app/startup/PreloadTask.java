/*
 * Background warm-up step gated by StartupHelper.config flags. It can prefetch the login pin,
 * pre-create handler and queue threads, and read the app version name. Each group runs only when
 * its flag is set, and any Throwable is logged instead of escaping run.
 */
package app.startup;

import com.airbnb.lottie.LottieTask;
import com.jd.silk.api.TNThreadQueueUtil;
import com.weltetia.app.mall.taronativeImpl.TaskExecutorHolder;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdma.record.JDMAEngineImpl;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.perfmonitor.PerfMonitor;

public final class PreloadTask implements Runnable {

    @Override
    public void run() {
        try {
            if (StartupHelper.config.preloadPin) {
                UserUtil.getWJLoginHelper().getPin();
            }
            if (StartupHelper.config.preInitThread) {
                JDMAEngineImpl.ensureInitializedHandler();
                if (StartupHelper.getSwitch("preInitTNThread", "0")) {
                    TaskExecutorHolder.preInitThread();
                }
                TNThreadQueueUtil queue = TNThreadQueueUtil.INSTANCE;
                queue.initQueue();
                // A 32-bit process, or a device whose BaseInfo level is 3, asks the queue to use
                // fewer threads.
                if (!ProcessUtil.is64bit() || BaseInfo.getDeviceLevel() == 3) {
                    queue.setUseLessThreads(true);
                }
                PerfMonitor.getInstance().preInitHandlerThread();
                LottieTask.EXECUTOR.execute(new PreInitTask(0));
            }
            if (StartupHelper.config.baseInfo) {
                BaseInfo.getAppVersionName();
            }
        } catch (Throwable t) {
            StartupHelper.logger.e(t);
        }
    }
}
