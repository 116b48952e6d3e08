/*
 * Start-up task "DongHybridPrivacyAgreeTask", with no dependencies, that runs hybrid init and then
 * registers XBridge plugins.
 */
package app.startup;

import android.content.Context;

import com.jd.libs.xconsole.XLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.common.web.XBridgeLibManager;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "DongHybridPrivacyAgreeTask"
)
public final class HybridPrivacyAgreeInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        XLog.d("DongHybridTask", "执行DongHybridPrivacyAgreeTask");
        // Unlike the pay-link task, this neither checks nor sets HybridInitState, and init runs
        // before plugin registration.
        WebHybridUtils.initHybrid();
        XBridgeLibManager.registerPlugin(true);
    }
}
