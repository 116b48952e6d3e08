/*
 * Keeps a static registry of named start-up tasks and runs them on request. register stores a
 * task's settings under its name. initTask looks the name up, runs the task's dependencies first
 * by recursion, then runs it on the calling thread or posts it to the light thread pool. It then
 * drops non-repeatable entries and queues privacy-deferred tasks while privacy is not agreed.
 * Failures throw in package type 0 and are sent to the crash reporter otherwise.
 */
package app.startup;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.taronativeImpl.TaskRunnable2;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 静态初始化处理中心，初始化任务在这里进行登记
 */
public final class InitManager {

    /**
     * Created with a flag that is true only for package type 0, the same check that decides below
     * between rethrowing and reporting.
     */
    public static final Logger logger = new Logger(JdSdk.getInstance().getPkgType() == 0, "InitManager");

    /**
     * Settings for one registered task; register stores it under a key equal to its name.
     */
    public final static class InitTaskInfo {
        public String name;
        /**
         * 是否同步执行初始化任务
         */
        public boolean syncInit;
        /**
         * When false, initTask removes the entry after its first run, so later calls with that
         * name return at the null check without doing anything.
         */
        public boolean repeatable;
        /**
         * 是否隐私同意之后再做初始化
         */
        public boolean deferUntilPrivacy;
        public JDInitTask task;
    }

    /**
     * Keyed by task name; registering an existing name replaces the earlier entry.
     */
    public final static HashMap<String, InitTaskInfo> initTasks = new HashMap<>();
    /**
     * Maps a group name to the runnables that runTaskGroup executes; nothing in this class adds to
     * it.
     */
    public final static HashMap<String, List<Runnable>> taskGroups = new HashMap<>();
    /**
     * Receives InitTaskInfo entries from initTask for deferred tasks that ran before privacy was
     * agreed.
     */
    public final static ArrayList pendingPrivacyTasks = new ArrayList();

    public static void register(String taskName, boolean syncInit, boolean repeatable, boolean deferUntilPrivacy, JDInitTask task) {
        InitTaskInfo taskInfo = new InitTaskInfo();
        taskInfo.name = taskName;
        taskInfo.syncInit = syncInit;
        taskInfo.repeatable = repeatable;
        taskInfo.deferUntilPrivacy = deferUntilPrivacy;
        taskInfo.task = task;
        initTasks.put(taskName, taskInfo);
    }

    /**
     * Runs one task's init on the current thread. A throwable is logged, then either rethrown
     * wrapped in RuntimeException for package type 0 or posted to the crash report with the tag
     * "startup-" plus the task name, e.g. "startup-AuraInit".
     */
    public static void runInit(InitTaskInfo taskInfo, Context context) {
        try {
            taskInfo.task.init(context);
        } catch (Throwable e) {
            logger.e("init task [" + taskInfo.task.getClass() + "] error", e);
            if (JdSdk.getInstance().getPkgType() == 0) {
                throw new RuntimeException(e);
            } else {
                JdCrashReport.postCaughtException(e, "startup-".concat(taskInfo.name));
            }
        }
    }

    public static void initTask(Context context, String taskName) {
        try {
            InitTaskInfo taskInfo = initTasks.get(taskName);
            if (taskInfo == null) {
                return;
            }
            // Settings are read before the removal below, so a non-repeatable task still runs this
            // once.
            boolean cache = taskInfo.repeatable;
            boolean isSyncInit = taskInfo.syncInit;
            JDInitTask task = taskInfo.task;
            // Dependencies run depth first before this task; an unregistered dependency name just
            // returns, and a non-repeatable dependency runs only the first time it is reached.
            List<String> dependencies = task.dependencies();
            if (dependencies != null && !dependencies.isEmpty()) {
                logger.fd("init dependencies: %s", dependencies);
                for (String dependsTaskName : dependencies) {
                    initTask(context, dependsTaskName);
                }
            }

            logger.fd("do init %s --> %s  isSyncInit=%s  isSupportRepeatableCall=%s", taskName, task.getClass().toString(), isSyncInit, cache);
            // Sync tasks finish before initTask moves on; async ones are only posted, so the
            // removal and privacy check below can happen before they run.
            if (isSyncInit) {
                InitManager.runInit(taskInfo, context);
            } else {
                ThreadManager.light().post(new TaskRunnable2(3, taskInfo, context));
            }

            if (!cache) {
                initTasks.remove(taskName);
            }

            // The task runs now even without privacy agreement; deferred tasks are also added to
            // pendingPrivacyTasks.
            boolean isAgreedPrivacy = BaseInfo.isAgreedPrivacy();
            if (!isAgreedPrivacy && taskInfo.deferUntilPrivacy) {
                pendingPrivacyTasks.add(taskInfo);
            }
        } catch (Throwable e) {
            // Failures from the lookup, the dependency recursion or the posting land here and use
            // the plain tag "startup".
            logger.e("init task error", e);
            if (JdSdk.getInstance().getPkgType() == 0) {
                throw new RuntimeException(e);
            } else {
                JdCrashReport.postCaughtException(e, "startup");
            }
        }
    }

    public static void runTaskGroup(String groupName) {
        try {
            List<Runnable> list = taskGroups.get(groupName);

            // An unknown group returns silently, while a registered but empty group is logged as
            // an error.
            if (list == null) {
                return;
            }

            if (list.isEmpty()) {
                logger.e("task group is empty");
                return;
            }

            // Runnables run in list order on the calling thread; the first one to throw stops the
            // rest of the group.
            for (Runnable task : list) {
                logger.fv("task group [%s] run task [%s]", groupName, task.getClass());
                task.run();
            }
        } catch (Throwable e) {
            logger.e("init task group error", e);
            if (JdSdk.getInstance().getPkgType() == 0) {
                throw new RuntimeException(e);
            } else {
                JdCrashReport.postCaughtException(e, "startup");
            }
        }
    }
}
