/*
 * Schedules and performs the deferred hotfix work after privacy consent. init() skips the LanvaLor
 * process and a disabled Chappie config, sets the shared initialized flag once, and on the main
 * process hands a task to the Chappie executor through startSync. runIdleTask sets up Chappie
 * through HotfixInitTask.initChappie and registers configureTinker as the Tinker config callback.
 * It then deletes the Tinker log, watcher and process-info files and runs IdleSyncTask in place,
 * logging any Throwable instead of throwing it.
 */
package hotfix2;

import android.app.Application;
import android.text.TextUtils;

import com.jd.chappie.Chappie;
import com.jd.chappie.util.ChappieLog;
import com.weltetia.app.mall.bundle.taromodule.SoPreloadTask;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;
import com.tencent.tinker.lib.util.TinkerLogRecorder;
import com.tencent.tinker.loader.shareutil.ShareConfig;
import com.tencent.tinker.loader.shareutil.ShareFileUtil;
import com.tencent.tinker.loader.watcher.ProcessInfoCollector;
import com.tencent.tinker.loader.watcher.TinkerWatcher;

import hotfix.HotfixReporter;
import lanvalor.LanvaLorHelper;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * 热修复空闲初始化任务：配置 Tinker、清理 Tinker 诊断文件并在主进程提交空闲任务。
 */
@JDInitTaskAnno( // 初始化任务
        name = "HotfixIdleTask",
        isSupportRepeatableCall = true,
        reInitAfterSimpleAgree = true)
public final class HotfixIdleTask implements JDInitTask { // 空闲初始化入口

    /**
     * Set only in init, after the enable and privacy checks pass, so later init calls return
     * early; nothing in this file resets it.
     */
    public static volatile boolean initialized; // 热修复空闲任务已调度标志
    /**
     * Chappie 可用时在其线程池中执行主进程空闲任务。
     */
    public static void startSync() {
        // With the Chappie switch off, returns before asking Chappie for its instance or executor.
        if (!HotfixReporter.isChappieEnabled()) {
            return;
        }

        // The task is handed to Chappie's executor, so when it runs depends on that executor, not
        // on this call.
        Chappie.getInstance()
                .getExecutor()
                .execute(new SoPreloadTask(1));
    }

    /**
     * 返回 Chappie 的日志记录器。
     */
    public static Logger getLogger() {
        return ChappieLog.logger;
    }

    /**
     * 配置逻辑，集中完成当前模块在初始化阶段需要设置的行为。
     */
    public static void configureTinker(ShareConfig shareConfig) { // 配置 Tinker 日志与诊断策略
        // Logcat output follows whether a patch is loaded, not a remote switch.
        shareConfig.printToLogcat = HotfixReporter.isPatchLoaded();
        // For each switch and number read below, the second argument is the value used when
        // nothing is configured, e.g. enableTryLoad falls back to "1" and the thresholds to 10, 3
        // and 0.
        shareConfig.printToFile = HotfixReporter.isSwitchOn("logToFile", "0");
        shareConfig.enableLoad = HotfixReporter.isSwitchOn("enableTryLoad", "1");
        shareConfig.stuckThreshold = HotfixReporter.getConfigInt("stuckThreshold", 10);
        shareConfig.safeModelThreshold = HotfixReporter.getConfigInt("safeModeThreshold", 3);
        shareConfig.enableCollectThreadPriority = HotfixReporter.isSwitchOn("collectThreadPriority", "0");
        shareConfig.handleLowPriority = HotfixReporter.isSwitchOn("handleLowPriority", "0");
        shareConfig.lowPriorityThreshold = HotfixReporter.getConfigInt("lowPriorityThreshold", 0);
    }

    /**
     * 执行空闲任务：初始化 Chappie、配置 Tinker、删除 Tinker 的日志与进程信息文件并运行同步任务。
     */
    public static void runIdleTask() {
        try {
            getLogger().e("executeHotfixIdleTask");
            Application application = JdSdk.getInstance().getApplication();
            // Runs before setTinkerConfig so Chappie is set up first; initChappie returns early
            // once its own flag is set.
            HotfixInitTask.initChappie(application);
            // The method reference is the callback that receives the ShareConfig to fill in.
            Chappie.setTinkerConfig(application, HotfixIdleTask::configureTinker); // 配置热修复运行策略
            HotfixReporter.onHotfixLoaded();
            TinkerLogRecorder tinkerLogRecorder = new TinkerLogRecorder(application);
            if (!TextUtils.isEmpty(tinkerLogRecorder.readLogFile())) {
            }
            // The log file is removed whether or not it had content.
            tinkerLogRecorder.deleteFile();
            TinkerWatcher tinkerWatcher = new TinkerWatcher(application);
            tinkerWatcher.deleteFile();
            ProcessInfoCollector processInfoCollector = new ProcessInfoCollector(application);
            String processInfo = ShareFileUtil.readFile(processInfoCollector.getFile());
            if (!TextUtils.isEmpty(processInfo)) {
            }
            // The process-info file is deleted after being read, whatever it held.
            ShareFileUtil.delete(processInfoCollector.getFile());
            // Called with run() on the current thread, inside this try block.
            new IdleSyncTask().run();
        } catch (Throwable t) {
            getLogger().e(t);
        }
    }

    /**
     * 声明当前初始化任务所依赖的其他启动任务，供初始化框架建立执行顺序。
     */
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    /**
     * 初始化当前组件或资源，为后续业务调用准备必要状态。
     */
    @Override
    public void init(Context context) {
        // The LanvaLor process never schedules idle work.
        if (ProcessUtil.isLanvaLor()) {
            return;
        }

        if (!HotfixReporter.isChappieEnabled()) {
            return;
        }

        // The flag is set only on this branch, so a call made before consent leaves it false and a
        // later call can still schedule.
        if (JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplication())) {
            if (initialized) {
                return;
            }

            initialized = true;
            // Other processes set the flag but submit nothing.
            if (ProcessUtil.isMainProcess()) {
                startSync();
            }
        } else {
            getLogger().i("privacy not accepted, skip init chappie");
        }
    }
}
