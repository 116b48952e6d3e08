/*
 * Passes each crash report task and its reason straight to ThreadManager.single().post, so every
 * task posted here goes to that one target.
 */
package renlatro;

import com.weltetia.sdk.jdcrashreport.basic.callback.ISingleThreadCallBack;
import com.weltetia.sdk.threadpool.ThreadManager;

import app.crash.CrashReporter;

/**
 * 异常上报单线程切换
 */
public final class SingleThreadPoster implements ISingleThreadCallBack {
    @Override
    public final void post2(CrashReporter.ReportTask runnableWrapper, String reason) {
        ThreadManager.single().post(runnableWrapper, reason);
    }
}
