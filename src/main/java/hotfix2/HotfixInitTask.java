/*
 * Sets up the Chappie hotfix SDK in two guarded stages. initChappie checks the enable config and
 * sends the patch process straight to initChappieSdk. Other processes must have privacy consent;
 * on the first pass they install a log sink and run a module whose doRun calls initChappieSdk.
 * initChappieSdk configures Chappie from process type, meta-config keys and switches, calls init,
 * and registers a PatchInfoTeller when a patch loaded. Each stage has its own volatile flag and
 * logs any Throwable rather than rethrowing.
 */
package hotfix2;

import android.content.Context;
import android.util.Log;

import androidx.core.app.w_2;

import com.jd.chappie.Chappie;
import com.jd.chappie.loader.ChappieApplicationLike;
import com.jd.chappie.util.ChappieLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.AppProperties;
import com.weltetia.common.hotfix.PatchInfo;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.ILog;

import app.aura3.AuraSettings;
import hotfix.FixStateCallback;
import hotfix.HotfixReporter;
import hotfix.PatchInfoTeller;

import java.util.Collections;
import java.util.List;

/**
 * 热修复客户端初始化入口，根据补丁开关、隐私协议和进程类型决定是否接入 Chappie。
 */
@JDInitTaskAnno( // 初始化任务
        name = "HotfixInitTask",
        isSupportRepeatableCall = true
)
public final class HotfixInitTask implements JDInitTask { // 热修复初始化入口

    /**
     * Set only after the enable and privacy checks pass; the patch-process path never touches it.
     */
    public static volatile boolean initialized = false; // 轻量初始化防重复标志
    /**
     * Kept apart from initialized because the patch process reaches initChappieSdk without going
     * through that flag.
     */
    public static volatile boolean chappieInitialized = false; // Chappie 真实初始化防重复标志
    /**
     * 初始化当前组件或资源，为后续业务调用准备必要状态。
     */
    public static void initChappie(Context context) {
        try {
            if (!HotfixReporter.isChappieEnabled()) {
                return;
            }

            // The patch process skips both the privacy check and the initialized flag.
            if (ProcessUtil.isPatchProcess()) {
                initChappieSdk();
                return;
            }

            // Returns without setting initialized, so a call made after consent goes through.
            if (!JDPrivacyHelper.isAcceptPrivacy(context)) {
                HotfixReporter.getLogger().i("privacy not accepted, skip init chappie");
                return;
            }

            if (initialized) {
                return;
            }
            initialized = true;

            // The sink drops every message unless isHotfixTest is true; otherwise it prefixes the
            // process name, e.g. "name - msg".
            ChappieLog.logger.setILog(new ILog() {
                @Override
                public final void println(int priority, String tag, String msg) {
                    if (AuraSettings.isHotfixTest()) {
                        Log.println(priority, tag, ProcessUtil.getProcessName(JdSdk.getInstance().getApplication()) + " - " + msg);
                    }
                }
            });
            // The module's enable switch is "enable" with fallback "0", the same check
            // IdleSyncTask uses.
            new JDQRCodeModule(){

                @Override
                public final boolean isEnabled() {
                    return HotfixReporter.isSwitchOn("enable", "0");
                }

                @Override
                public final void doRun() {
                    initChappieSdk();
                }
            }.run();

        } catch (Throwable e) {
            HotfixReporter.getLogger().e("error init chappie : ", e);
        }
    }

    /**
     * 初始化当前组件或资源，为后续业务调用准备必要状态。
     */
    public static void initChappieSdk() {
        try {
            if (chappieInitialized) {
                return;
            }
            // Set before init runs, so if init throws, later calls do not try again.
            chappieInitialized = true;

            // [chappie] Chappie 初始化
            String app_key = AppProperties.getMetaConfig(AuraSettings.isHotfixTest() ? "mpaas1@app_key_pre" : "mpaas1@app_key");
            String app_secret = AppProperties.getMetaConfig(AuraSettings.isHotfixTest() ? "mpaas1@app_secret_pre" : "mpaas1@app_secret");

            // Main work process is true for the main or LanvaLor process; emergency mode is on
            // only in LanvaLor; the so switch falls back to "1".
            Chappie.with(ChappieApplicationLike.getApplicationLike())
                    .setIsMainWorkProcess(ProcessUtil.isMainProcess() || ProcessUtil.isLanvaLor())
                    .setUuidSupplier(new androidx.core.text.c_2())
                    .setAppKey(app_key)
                    .setAppSecret(app_secret)
                    .setUseEmergencyMode(ProcessUtil.isLanvaLor()) // 安全进程使用紧急模式
                    .setUserIdSupplier(new androidx.room.util.a_2())
                    .setIsArm64(AuraSettings.isArm64Only2())
                    .setAppChannelSupplier(new w_2())
                    .setSoAvailable(HotfixReporter.isSwitchOn("enableSo", "1")) // so 修复开关
                    .setFixStateCallback(new FixStateCallback()) // 补丁状态回调
                    .setExceptionDataCallback(new ExceptionDataCallback()) // 异常数据回调
                    .init();

            // A PatchInfoTeller is registered only when Chappie reports a successful patch load.
            if (Chappie.isPatchLoadSuccess()){ // 补丁加载成功
                PatchInfo.setPatchInfoTeller(new PatchInfoTeller());
            }
        } catch (Throwable e) {
            HotfixReporter.getLogger().e("error init chappie : ", e);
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
        // All gating and flags live in initChappie.
        initChappie(context);
    }
}
