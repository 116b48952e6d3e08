/*
 * Supplies the Dong core's RuntimeEnv with host-app values: app version code and name, an ABI
 * flag, the user pin, device brand and model, the device UUID, and remote switches that gate core
 * requests and downloads. Every getter reads its source on each call, so nothing is cached in this
 * class. downloadByMobileData layers two switches over a check of the local extracted-core
 * directory.
 */
package app.dong;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.base.utils.ConfigAdapter;
import com.jd.libs.xwin.dong.RuntimeEnv;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.hybrid.utils.HybridException;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.File;

public class DongCoreConfig extends RuntimeEnv {

    @Override
    public int getClientBuild() {
        return BaseInfo.getAppVersionCode();
    }

    @NonNull
    @Override
    public String getClientVersion() {
        return BaseInfo.getAppVersionName();
    }

    @Override
    public boolean isApp64BitBeforeAndroidM() {
        return JdSdk.getInstance().isArm64Only();
    }

    @NonNull
    @Override
    public String appKey() {
        return "";
    }

    @Nullable
    @Override
    public String getPin() {
        return LoginUserBase.getUserPin();
    }

    @Nullable
    @Override
    public String getPhoneBrand() {
        // Spaces are stripped, so "Pixel 7" becomes "Pixel7"; a null brand is passed through as
        // null.
        String phoneBrand = BaseInfo.getDeviceBrand();
        if (phoneBrand == null) return null;
        return phoneBrand.replaceAll(" ", "");
    }

    @Nullable
    @Override
    public String getPhoneModel() {
        String phoneModel = BaseInfo.getDeviceModel();
        if (phoneModel == null) return null;
        return phoneModel.replaceAll(" ", "");
    }

    @NonNull
    @Override
    public String getUuid() {
        return StatisticsReportUtil.readDeviceUUID();
    }

    @Override
    public int getConfigGapTimeInSec() {
        boolean usingDongCore = DongRegistry.usingDongCore;
        // The gap is in seconds and falls back to 0 when the key is unset.
        return ConfigUtil.getInt("wvDongConfigGapTime", 0);
    }

    @Override
    public boolean requestDisable() {
        boolean usingDongCore = DongRegistry.usingDongCore;
        // True only when the wvRequestDisable field of the wvCoreDong JSON config is exactly "1";
        // the default "0", or any other value, keeps requests enabled.
        return "1".equals(ConfigUtil.getJsonValue("wvCoreDong", "wvRequestDisable", "0"));
    }

    @Override
    public boolean downloadDisable() {
        boolean usingDongCore = DongRegistry.usingDongCore;
        return "1".equals(ConfigUtil.getJsonValue("wvCoreDong", "wvDownloadDisable", "0"));
    }

    @NonNull
    @Override
    public String isCoreVerForbid() {
        boolean usingDongCore = DongRegistry.usingDongCore;
        return ConfigUtil.getString("wvDongCoreDisable", "");
    }

    @Override
    public boolean downloadByNotFirstHit() {
        return ConfigUtil.getBoolean("wvDownloadByNotFirstHit", true);
    }

    @Override
    public boolean downloadByMobileData() {
        // Mobile-data download stays off unless this switch is explicitly true.
        if (!ConfigUtil.getBoolean("wvDownloadByMobileData", false)) {
            return false;
        }
        boolean usingDongCore = DongRegistry.usingDongCore;
        // This second switch comes from ConfigAdapter, not ConfigUtil; when it is off, or the
        // application context is null, the method returns true with no directory check.
        if (ConfigAdapter.getBoolean("wvDownloadCondition", false)) {
            if (JdSdk.getInstance().getApplicationContext() !=  null) {
                // Context.getDir returns the app-private directory of that name and creates it
                // when it is missing.
                File zipFile = JdSdk.getInstance().getApplicationContext().getDir("extracted_dongCore", Context.MODE_PRIVATE);
                if (zipFile != null && zipFile.exists() && zipFile.isDirectory()) {
                    String[] ls = zipFile.list();
                    // A non-empty directory means a core is already extracted, so there is no
                    // mobile download; an empty or unreadable listing is reported and falls
                    // through to true.
                    if (ls != null && ls.length != 0) {
                        XLog.d("Core-Dong", "本地目录存在内核解压文件，不使用流量");
                        return false;
                    } else {
                        // 本地没有解压文件，走流量,上报
                        XLog.d("Core-Dong", "本地目录没有内核解压文件，满足流量下载条件");
                        HybridException.reportException956("2", "CORE_DOWNLOAD_MOBILE", "", "", "满足流量下载", true, "");
                    }
                } else {
                    XLog.d("Core-Dong", "本地目录存在内核解压文件，不使用流量");
                    return false;
                }
            }
        }
        return true;
    }
}
