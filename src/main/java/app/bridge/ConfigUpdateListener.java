/*
 * Pushes the full mobile configuration into JMA whenever it changes, then calls the custom-control
 * refresh.
 */
package app.bridge;

import com.jd.stat.security.jma.JMA;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.common.utils.JMAUtils;

/**
 * JDMobileConfig 更新监听。
 */
public final class ConfigUpdateListener implements JDMoblieConfigListener {

    @Override
    public void onConfigUpdate() {
        // 配置项更新时，把全部配置同步给 JMA
        JMA.updateJDMobileConfig(JDMobileConfig.getInstance().getAllConfig());

        // Runs only after JMA already holds the new configuration.
        JMAUtils.getCustomCtrl();
    }
}
