/*
 * Start-up task "JMAMainProcess", with no dependencies, that configures and starts the security
 * SDK in the main process. It reads channel ids from Configuration and the device UUID, and
 * installs checkers and config and reporting hooks on JMA and SecurityInit. It builds a
 * TrackBaseData from device, channel and helper objects and calls SecurityInit.init with it.
 * Afterwards it sets further JMA hooks, starts bot detection, pushes the current mobile config
 * into JMA, creates the JmaHelper singleton if absent and registers a config update listener.
 */
package app.startup;

import android.content.Context;

import com.jd.stat.bot.BotDetector;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.jma.JMA;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.AppProperties;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.common.jma.JmaHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.oklog.OKLog;

import app.bridge.CashierReporter;
import app.bridge.DeviceUuidCallable;
import app.bridge.JmaArm64OnlyChecker;
import app.bridge.JmaBitChecker;
import app.bridge.JmaDarkModeGetter;
import app.bridge.RiskHandler;
import app.bridge.RouterWrapper;
import app.bridge.ConfigUpdateListener;
import app.json.HttpHelperImpl;
import app.json.ReportHelper;
import app.json.WsKeyHelperImpl;
import security.AppContextProvider;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "JMAMainProcess"
)
public final class JmaMainProcessInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        // The channel values go to the builder unchanged, in the fields of the same names.
        String unionId = Configuration.getProperty("unionId");
        String partner = Configuration.getProperty("partner");
        String subunionId = Configuration.getProperty("subunionId");

        // The UUID read now is passed as deviceCode, and DeviceUuidCallable is passed separately
        // as deviceCodeGetter.
        String uuid = StatisticsReportUtil.readDeviceUUID();

        // These checkers and the hooks up to setCcManager are set before SecurityInit.init; the
        // hooks after it are set only once init has returned.
        JMA.set64BitChecker(new JmaBitChecker());
        JMA.setAppDarkModeGetter(new JmaDarkModeGetter());

        JDMobileConfig config = JDMobileConfig.getInstance();
        // The mobile config singleton is wrapped and given to SecurityInit as its mobile config
        // implementation.
        SecurityInit.setMobileConfigImplementation(new androidx.window.embedding.d(config));

        SecurityInit.setCcManager(new CashierReporter());

        // debug is fixed to false and useBetaCcf to 0, logging follows OKLog.I, and remote config
        // is turned on.
        com.jd.stat.security.TrackBaseData trackBaseData = new com.jd.stat.security.TrackBaseData.TrackBaseDataBuilder()
                // 渠道号
                .partner(partner)
                // deviceUuid
                .deviceCode(uuid)
                .deviceCodeGetter(new DeviceUuidCallable())
                // subunionId
                .subunionId(subunionId)
                // unionId
                .unionId(unionId)
                // 安装编码installationId
                .installtionid(StatisticsReportUtil.readInstallationId())
                // 包类型
                .pkgFlavor(JdSdk.getInstance().getPkgFlavor())
                // 日志开关
                .enableLog(OKLog.I)
                .debug(false)
                // 使用Beta环境标识
                .useBetaCcf(0)
                // 设置oaid
                .oaid(BaseInfo.getOAID())
                // 开启动态配置
                .useRemoteConfig(true)
                // 降级异常上报
                .downgradeHelper(new androidx.core.graphics.j(4))
                // 异常上报
                .errorReporter(new androidx.appcompat.graphics.drawable.a_2())
                // wskey安全校验辅助lib
                .wsKeyHelper(new WsKeyHelperImpl())
                // 隐私合规辅助库
                .privacyHelper(new androidx.appcompat.view.a_2())
                // 信息收集逻辑辅助库
                .infoCollectHelper(new androidx.appcompat.view.menu.a_2())
                .httpHelper(new HttpHelperImpl()).build();

        // The app id comes from the meta config key "jma@app_id" and is passed with the built
        // TrackBaseData and a new AppContextProvider.
        SecurityInit.init(JdSdk.getInstance().getApplication(), AppProperties.getMetaConfig("jma@app_id"), trackBaseData, new AppContextProvider());

        JMA.setArm64OnlyChecker(new JmaArm64OnlyChecker());
        JMA.setJdReportImplementation(new ReportHelper());
        RouterWrapper routerWrapper = new RouterWrapper();
        // The wrapper's builder field is set to null before the wrapper is handed to JMA as its
        // router implementation.
        routerWrapper.builder = null;
        JMA.setJdRouterImplementation(routerWrapper);
        JMA.setRallaViaHandleImpl(new RiskHandler());
        BotDetector.init(JdSdk.getInstance().getApplication());
        // JMA receives the config as it stands at this point; later updates go to the
        // ConfigUpdateListener registered at the end.
        JMA.updateJDMobileConfig(JDMobileConfig.getInstance().getAllConfig());
        JdSdk.getInstance().getApplication();

        // 懒加载创建JmaHelper单例
        JmaHelper jmaHelper = JmaHelper.instance;
        // The unlocked read skips the lock when the singleton exists, and the second check under
        // the JmaHelper class lock stops two threads that both saw null from each creating one.
        if (jmaHelper == null) {
            synchronized (JmaHelper.class) {
                if (JmaHelper.instance == null) {
                    JmaHelper.instance = new JmaHelper();
                }
                jmaHelper = JmaHelper.instance;
            }
        }

        // A registration failure is caught so init still completes.
        try {
            JDMobileConfig.getInstance().registerListener(new ConfigUpdateListener());
        } catch (Exception e) {
            if (OKLog.D) {
                e.getMessage();
            }
        }
    }
}
