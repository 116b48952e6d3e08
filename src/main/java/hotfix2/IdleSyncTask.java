/*
 * A module that runs from HotfixIdleTask.runIdleTask under the "enable" switch (fallback "0"). Its
 * doRun sets up Chappie, then passes a PreloadTask(2) to Chappie's executor.
 */
package hotfix2;

import com.jd.chappie.Chappie;
import com.weltetia.app.mall.bundle.taromodule.PreloadTask;
import com.weltetia.jdsdk.JdSdk;

import hotfix.HotfixReporter;

/**
 * 在 enable 开关开启时初始化 Chappie 并向其线程池提交任务。
 */
public final class IdleSyncTask extends JDQRCodeModule {
    /**
     * 同步 Chappie 的补丁请求。
     */
    public static void syncRequests() {
        Chappie.getInstance().syncRequests();
    }

    /**
     * 初始化 Chappie 并在其线程池中执行预加载任务。
     */
    @Override
    public final void doRun() {
        // Called before getInstance so Chappie has been set up on this path too.
        HotfixInitTask.initChappie(JdSdk.getInstance().getApplication());
        Chappie.getInstance().getExecutor().execute(new PreloadTask(2));
    }

    /**
     * 返回当前状态或能力是否启用，用于控制功能分支是否生效。
     */
    @Override
    public final boolean isEnabled() {
        return HotfixReporter.isSwitchOn("enable", "0");
    }
}
