/*
 * Start-up task "DongHybridPayLinkOriginalTask", with no dependencies. It marks the preloader for
 * the pay-link control group, starts the preload and registers XBridge plugins. It then runs
 * hybrid init only if the shared flag was still false.
 */
package app.startup;

import android.content.Context;

import com.jd.libs.xconsole.XLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.JdSdk;

import app.dong.DongPreloader;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "DongHybridPayLinkOriginalTask"
)
public final class HybridPayLinkInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        XLog.d("DongHybridTask", "执行DongHybridPayLinkOriginalTask");
        XLog.d("DongHybridTask", "付费链路对照组");
        // 初始化动态化Preloader
        DongPreloader.payLink = Boolean.TRUE;
        // Both flags are set before preloadDong, so the preload sees payLink true and
        // payLinkOptimized false.
        DongPreloader.payLinkOptimized = Boolean.FALSE;
        DongPreloader.preloadDong(JdSdk.getInstance().getApplicationContext());

        // 注册XBridge插件
        XBridgeLibManager.registerPlugin(true);
        //加载config
        if (HybridInitState.hybridInitialized.compareAndSet(false, true)) {
            // Only the caller that switches the flag from false to true reaches this block, so
            // later runs of this task skip initHybrid; HybridPrivacyAgreeInitTask calls initHybrid
            // without this flag.
            XLog.d("DongHybridTask", "付费链路对照组 initHybrid loadConfig loadBuildInConfig");
            WebHybridUtils.initHybrid();
        }
    }
}
