/*
 * Configures and starts the update SDK, only in the main process and only when the manager does
 * not report itself as already set up. It gathers the Application, an installation id, a key and
 * secret from the app's meta config, the partner channel and the debug flag. It then wires these
 * into an AuraUpdateConfig builder together with providers such as the BundleInfoProvider and
 * UpdateReporter classes and a downloader, and calls AuraUpdate.init. The outcome is recorded in
 * AuraState. The method is static and synchronized, so calls to it run one at a time.
 */
package aura.update;

import android.app.Application;

import app.aura.BundleDownloader;
import app.aura.PrivacyFieldProvider;
import app.aura.config.AuraUpdateConfig2;
import app.aura.config.SdkConfigAdapter;

import com.weltetia.app.mall.aura.AuraMonitorReporter;
import com.weltetia.app.mall.aura.AuraState;
import com.weltetia.app.mall.utils.AppDiagnosticsProvider;
import com.weltetia.aura.sdk.update.AuraUpdate;
import com.weltetia.aura.sdk.update.AuraUpdateConfig;
import com.weltetia.aura.sdk.update.AuraUpdateManager;
import com.weltetia.common.AppProperties;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AuraUpdate 初始化管理器
 */
public final class AuraUpdateInitializer {
    /**
     * Aura-Update 初始化函数
     */
    public static synchronized void init() {
        // Any Throwable, Errors included, is caught below, so init never throws to its caller and
        // a failure is recorded instead.
        try {
            // 已经初始化 或者非主进程不应该初始化
            if (AuraUpdateManager.getInstance().isHasInit() || !ProcessUtil.isMainProcess()) {
                if (Log.D) Log.d("AuraUpdateManager", "already init or not main process!");
                // Returning here leaves AuraState untouched, so a repeated call does not overwrite
                // the outcome recorded by the first one.
                return;
            }
            //获取到 JdSdk 的Application 对象
            Application auraApplication = JdSdk.getInstance().getApplication();

            // 从外部 获取 到设备的一个uuid
            String uuid = StatisticsReportUtil.readInstallationId();
            // 获取 公共配置文件中key和 secret
            String appKey = AppProperties.getMetaConfig("mpaas@app_key");
            // The key and secret go to the builder as returned, while a missing installation id is
            // passed as an empty string.
            String appSecret = AppProperties.getMetaConfig("mpaas@app_secret");
            //builder 初始化
            AuraUpdateConfig.Builder builder = new AuraUpdateConfig.Builder(auraApplication)
                    .setAppKey(appKey)
                    .setAppSecret(appSecret)
                    .setUserIdProvider(com.weltetia.common.login.LoginUserBase::getUserPin)
                    .setUuid(uuid == null ? "" : uuid)
                    .setChannel(Configuration.getProperty("partner"))
                    .enableLog(JdSdk.getInstance().getBuildConfigDebug())
                    .setAuraUpdateConfigProvider(new AuraUpdateConfig2())
                    .setBundleInfoProvider(new BundleInfoProvider())
                    .setAuraUpdateDownloadConfig(new AppDiagnosticsProvider())
                    .setAuraUpdateLogProvider(new SdkConfigAdapter());
            // The downloader's task map is replaced with a ConcurrentHashMap before the downloader
            // is handed to the builder, so the map can be used from several threads.
            BundleDownloader defaultDownloader = new BundleDownloader();
            defaultDownloader.tasks = new ConcurrentHashMap<>();
            //这里 进行了做了下载器的 初始化
            builder.setDownloader(defaultDownloader);

            // The toast helper is an anonymous IToastUtils with no overrides, so it has only the
            // interface's default methods. Fragment auto-refresh is enabled only when the app
            // package name equals the one literal compared here.
            builder.setReporter(new UpdateReporter())
                    .setPrivacyFieldProvider(new PrivacyFieldProvider())
                    .setToastUtils(new com.weltetia.aura.sdk.update.config.IToastUtils() { })
                    .setProvidedFragmentAutoRefresh("com.jd.jdlite".equals(BaseInfo.getAppPackageName()));
            // 这里 启动updateManager
            AuraUpdate.init(builder.build());
            // This is reached only after AuraUpdate.init returns without throwing, and it records
            // success with an empty error id and no throwable.
            AuraState.updateAuraUpdateState("success", "", null);
        } catch (Throwable ex) {
            // 生成本次失败的唯一标识，用于关联状态与监控上报
            String errorId = UUID.randomUUID() + "-" + System.currentTimeMillis();
            // The id is a random UUID joined to the current time in milliseconds. The same id goes
            // to the failed state and to the monitor report, so the two records can be matched.
            AuraState.updateAuraUpdateState("fail", errorId, ex);
            // The monitor report uses the stage name initAuraUpdate and code 0, with empty strings
            // for the other text fields.
            AuraMonitorReporter.monitor("", 0, "initAuraUpdate", errorId, "", "", ex);
        }
    }
}
