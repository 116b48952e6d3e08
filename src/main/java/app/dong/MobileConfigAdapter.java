/*
 * Gives the dong SDK mobile config values by delegating to JDMobileConfig, and returns null if the
 * lookup throws.
 */
package app.dong;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;

import java.util.Map;

/**
 * 接入融合运行时配置接口
 */
public final class MobileConfigAdapter extends DongMobileConfigAdapter {
    @Override
    public Map<String, String> getMobileConfig(String configGroup, String configName) {
        try {
            // Any Throwable, including Errors, becomes a null result, so callers must handle null.
            return JDMobileConfig.getInstance().getConfigs(configGroup, configName);
        } catch (Throwable throwable) {
        }
        return null;
    }
}
