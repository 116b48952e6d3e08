/*
 * Runs a startup task either inline or posted to the shared single thread pool, depending on a
 * remote switch, and lazily builds one single-thread executor whose threads come from
 * LoadSoThreadFactory.
 */
package com.weltetia.app.mall.init;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;

import startup.LoadSoThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncUtil {

    public static final Logger logger = new Logger(OKLog.D).setFixedTag("startup");

    public static ThreadPoolExecutor loadSoExecutor;

    /**
     * 根据开关 asyncEventbus 异步或同步执行 runnable。
     *
     * @param tag      任务标识
     * @param runnable 要执行的任务
     */
    public static void asyncRun(String tag, Runnable runnable) {

        // Read on every call, so a changed switch applies to the next task; any value but "1",
        // including the default "0", runs the task inline.
        String asyncEventbus = JDMobileConfig.getInstance().getConfig("JDStartup", "startup", "asyncEventbus", "0");

        logger.d(HuaweiDelaySwitch.concat("getSwitchValue asyncEventbus : ", asyncEventbus));

        if ("1".equals(asyncEventbus)) {
            logger.e("async run : " + tag);
            ThreadManager.single().post(runnable, tag);
        } else {
            logger.d("sync run : " + tag);
            runnable.run();
        }
    }


    /**
     * Synchronized so racing first calls build one pool; tasks run one at a time in submission
     * order, and the thread ends after 10 idle seconds.
     */
    public synchronized static ExecutorService getLoadSoExecutor() {
        if (loadSoExecutor == null) {
            loadSoExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new LoadSoThreadFactory());
            loadSoExecutor.allowCoreThreadTimeOut(true);
        }
        return loadSoExecutor;
    }
}
