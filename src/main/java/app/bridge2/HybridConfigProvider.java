/*
 * Supplies the hybrid web container's configuration interfaces with values from the app: the login
 * pin, the device UUID, the common info used for exception reports, the partner setting and the
 * current mode. Each getter reads its source again on every call, with nothing cached here.
 */
package app.bridge2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.hybrid.plugin.baseinfo.IAppInfoConfig;
import com.jd.hybrid.plugin.dra.IDraConfig;
import com.jd.hybrid.plugin.security.ISecurityConfig;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.jdexreport.einterface.InitCommonInfo;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.bmode.util.JDBModeUtils;

public final class HybridConfigProvider implements IDraConfig, IAppInfoConfig, ISecurityConfig {
    @Nullable
    @Override
    public String getPin() {
        return LoginUserBase.getUserPin();
    }

    @Nullable
    @Override
    public String getUuid() {
        return StatisticsReportUtil.readDeviceUUID();
    }

    @Override
    @NonNull
    public InitCommonInfo getInitCommonInfo() {
        return ExceptionReporter.getinitCommonInfo();
    }

    @Override
    @Nullable
    public String getPartner() {
        // Read from the configuration property "partner"; the annotation allows null.
        return Configuration.getProperty("partner");
    }

    @Nullable
    @Override
    public String getUserModel() {
        return JDBModeUtils.getCurrentMode();
    }
}
