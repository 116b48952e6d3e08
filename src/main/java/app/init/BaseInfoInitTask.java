/*
 * Configures and starts the BaseInfo SDK. It fills a BaseInfoConfig builder with the context, the
 * privacy, foreground, build-config, cache, location, invocation-control and executor hooks, and
 * the main-process flag, then passes the result to BaseInfo.init with the debug flag. After that
 * it sets the user agent manager, the Bluetooth MAC privacy field, the hook prefs and the
 * OaidManager switches. Everything sits in one try, so any Throwable skips the remaining steps and
 * is only logged.
 */
package app.init;

import android.content.Context;

import app.config.AppConfigHelper;
import app.config.DefaultCallbacks;
import app.crashreport.AuraCrashReporter;
import baseinfo.ConfigManager;
import cashier.pay.PrivacyCallback;

import com.jd.android.sdk.coreinfo.deviceUtil.UserAgentUtil;
import com.jd.android.sdk.oaid.OaidManager;
import com.weltetia.app.mall.bundle.taromodule.module.DataCacheSchemeImpl;
import com.weltetia.app.mall.bundle.taromodule.module.LocationPermissionHelper;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.utils.ActivityStartSwitch;
import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.app.mall.utils.CachedUserAgentManager;
import com.weltetia.app.mall.utils.ExecutorProvider;
import com.weltetia.app.mall.utils.ForegroundChecker;
import com.weltetia.app.mall.utils.ForegroundStartSwitch;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;
import com.weltetia.sdk.baseinfo.NeedAgreePrivacyField;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "initBaseInfo"
)
public final class BaseInfoInitTask implements JDInitTask {
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        System.currentTimeMillis();
        Logger logger = BaseInfoHelper.logger;
        try {
            PrivacyCallback privacyCallback = new PrivacyCallback(context);
            boolean debug = JdSdk.getInstance().getBuildConfigDebug();
            BaseInfoConfig.Builder configBuilder = new BaseInfoConfig.Builder()
                    .setContext(context)
                    .setPrivacyCheck(privacyCallback);

            ForegroundChecker foregroundChecker = new ForegroundChecker();
            // forceForeground is true in the crash report process or when isLanvaLor() holds; in
            // any other process it stays false.
            foregroundChecker.forceForeground = ProcessUtil.isCrashReportProcess()
                    || ProcessUtil.isLanvaLor();
            configBuilder.setBackForegroundCheck(foregroundChecker);

            configBuilder.setDensityRelateCheck(new AuraCrashReporter());
            configBuilder.setBuildConfigGetter(new AppConfigHelper(1));
            configBuilder.setPrivacyInfoCallback(new DefaultCallbacks());
            configBuilder.setDataCacheScheme(new DataCacheSchemeImpl());
            configBuilder.setLocationPermissionCheck(new LocationPermissionHelper());
            configBuilder.setInvokeController(ConfigManager.InvokeControllerHolder.instance);
            configBuilder.setExecutor(new ExecutorProvider());
            configBuilder.setIsMainProcess(ProcessUtil.isMainProcess());

            // build() is called once here, so every builder setting must be made above this line.
            BaseInfo.init(configBuilder.build(), debug);
            // Runs only after BaseInfo.init returns; a throw from init leaves
            // UserAgentUtil.userAgentManager unchanged and skips every later step.
            UserAgentUtil.userAgentManager = new CachedUserAgentManager();

            NeedAgreePrivacyField.getBluetoothMac = true;

            BaseInfoHelper.initHookPrefs();

            // The OaidManager switches are set last, so they take effect only when every earlier
            // step in the try succeeded.
            OaidManager.setHonorFirst(new androidx.fragment.app.i());
            OaidManager.setBindAllowActivityStarts(new ActivityStartSwitch());
            OaidManager.setNoStartForeground(new ForegroundStartSwitch());
            OaidManager.setHuaweiDelay(new HuaweiDelaySwitch());
        } catch (Throwable e) {
            BaseInfoHelper.logger.e(e);
        }
    }
}
