/*
 * Initialises the mobile remote-configuration client at app start. It picks a fetcher for the app
 * type and process, builds the client settings, and registers listeners once the client is ready.
 * One ConfigListener serves as fetch listener, request-result reporter and config listener, and it
 * records whether meta reporting is enabled. Any failure is swallowed and printed only in debug
 * builds.
 */
package mobileconfig.init;

import android.content.Context;
import android.text.TextUtils;

import app.aura.ConfigFetcher;
import app.aura3.AuraSettings;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcher;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.AppProperties;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Collections;
import java.util.List;

import lanvalor.LanvaLorMobileConfigFetcher;

import configsupport.ConfigListener;
import configsupport.MobileConfigRegistrar;
import report.MobileConfigListener;

/**
 *  移动端远程配置的接入
 */
@JDInitTaskAnno(name = "initMobileConfig")
public final class MobileConfigInitTask implements JDInitTask {

    /**
     * No other init task has to run first.
     */
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        try {
            ConfigListener configListener = new ConfigListener();
            IConfigFetcher fetcher;
            // App type 8 always uses ConfigFetcher. Otherwise the LanvaLor process gets its own
            // fetcher, whose listener is set through a field rather than the constructor, and
            // every other process uses ConfigFetcher.
            if (BaseInfo.getAppType() == 8) {
                fetcher = new ConfigFetcher(configListener);
            } else {
                if (ProcessUtil.isLanvaLor()) {
                    LanvaLorMobileConfigFetcher safeFetcher = new LanvaLorMobileConfigFetcher();
                    fetcher = safeFetcher;
                    safeFetcher.configRequestListener = configListener;
                } else {
                    fetcher = new ConfigFetcher(configListener);
                }
            }
            // The refresh interval is 60 in debug builds and 20 * 60 = 1200 otherwise. Both the
            // LanvaLor process and the main process count as main.
            JDMobileConfig.Builder builder = new JDMobileConfig.Builder(JdSdk.getInstance().getApplication())
                    .setIUserIdCallBack(new UserIdCallback())
                    .setIntervalTime(JdSdk.getInstance().getBuildConfigDebug()? 60 : 20 * 60) // 20分钟主动去拉取最新配置
                    .setFetchDataWithInit(false) // 是否在JDMobileConfig初始化的时候就参与到配置数据的拉取的流程中取
                    .setIsDebug(JdSdk.getInstance().getBuildConfigDebug())
                    .setFetcher(fetcher)
                    .setMainProcess(ProcessUtil.isMainProcess() || ProcessUtil.isLanvaLor())
                    .setExceptionReportHandler(new AuraSettings())
                    .setRequestResultReportHandler(configListener)
                    .setDefaultAssetsJsonPath("defaultMobileConfig.json");

            // Debug builds read the pre-release app key from metadata, and release builds read the
            // normal one.
            builder.setAppId(JdSdk.getInstance().getBuildConfigDebug() ? AppProperties.getMetaConfig("mobile_config@app_key_pre") : AppProperties.getMetaConfig("mobile_config@app_key"));
            JDMobileConfig.getInstance().init(builder);
            // This is read only after init, so the loaded config is available. metaEnabled becomes
            // true only when the JDConfig/mata/enable value is exactly 1, and the default 0 makes
            // it false.
            configListener.metaEnabled = TextUtils.equals("1", JDMobileConfig.getInstance().getConfig("JDConfig", "mata", "enable", "0"));
            JDMobileConfig.getInstance().registerListener(configListener);
            // 注册配置项
            MobileConfigRegistrar.register(configListener);
            JDMobileConfig.getInstance().registerListener(new MobileConfigListener());
        } catch (Throwable e) {
            if (JdSdk.getBuildConfig("DEBUG", false)) {
                e.printStackTrace();
            }
        }
    }

}
