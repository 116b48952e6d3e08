/*
 * Makes an OAID request when privacy is agreed, the oaidMta switch is on and the process is the
 * main one, using the static CashierLogger.enabled as a once-only flag and an OaidResultListener
 * built around an OaidStatus.
 */
package app.init;

import android.content.Context;

import app.aura.config.AuraSecurityConfig;
import app.cashier.CashierLogger;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Collections;
import java.util.List;

import oaid.OaidResultListener;
import oaid.OaidStatus;

/**
 * 尝试获取一次OAID信息，忽略各种异常。
 */
@JDInitTaskAnno(name = "TryRequestOaidIdleTask",
        isSyncInit = false,
        reInitAfterSimpleAgree = true)
public final class TryRequestOaidIdleTask implements JDInitTask {
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        if (BaseInfo.isAgreedPrivacy() && BaseInfoHelper.isSwitchOn("oaidMta", "1")) {
            OaidStatus status = new OaidStatus();
            // limited follows the debug build flag.
            status.limited = JdSdk.getInstance().getBuildConfigDebug();
            status.reporter = new AuraSecurityConfig();
            try {
                // The flag is set before the request starts, so even if startRequestOaidInfo
                // throws (the Throwable is swallowed) it stays true, and later runs in the process
                // skip the request.
                if (!CashierLogger.enabled
                        && BaseInfo.isAgreedPrivacy()
                        && BaseInfo.isMainProcess()) {
                    CashierLogger.enabled = true;
                    OaidResultListener listener = new OaidResultListener(status);
                    listener.logger.i("try get oaid");
                    BaseInfo.startRequestOaidInfo(listener);
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
