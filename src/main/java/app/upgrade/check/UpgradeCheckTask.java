/*
 * Fetches the upgrade config over the network on the calling thread and maps the parsed result
 * into a VersionInfo. The result is reported through the VersionInfoCallback held inside the
 * wrapped callback. Every run ends in exactly one onSuccess or onError. No network, or config that
 * parses to null, gives onError; any parsed result gives onSuccess, even when optional parts fail.
 */
package app.upgrade.check;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongFileUploadCallback;
import com.weltetia.sdk.jdupgrade.VersionInfo;
import com.weltetia.sdk.jdupgrade.VersionInfoCallback;
import com.weltetia.sdk.jdupgrade.inner.entities.UpgradeInfo;
import com.weltetia.sdk.jdupgrade.inner.utils.Logger;
import com.weltetia.sdk.jdupgrade.inner.utils.NetUtils;
import com.weltetia.sdk.jdupgrade.inner.utils.NetworkHelper;

import org.json.JSONObject;

public final class UpgradeCheckTask implements Runnable {

    /**
     * Its callback field must hold a VersionInfoCallback; run casts it, and any other type throws
     * ClassCastException.
     */
    public final DongFileUploadCallback callback;

    public UpgradeCheckTask(final DongFileUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (NetUtils.isNetworkAvailable()) {
            String config = NetworkHelper.requestConfig(null);
            UpgradeInfo upgradeInfo = UpgradeInfo.parse(config);
            if (upgradeInfo != null) {
                VersionInfo versionInfo = new VersionInfo();
                try {
                    // A state that fails to parse falls back to 300 instead of failing the check.
                    versionInfo.state = Integer.parseInt(upgradeInfo.state.getValueForMall());
                } catch (Throwable t) {
                    t.printStackTrace();
                    versionInfo.state = 300;
                }
                versionInfo.remark = upgradeInfo.remark;
                // Package, install and download details are copied only when all three sections
                // are present; otherwise onSuccess gets a VersionInfo with only state and remark.
                if (upgradeInfo.packageEntity != null && upgradeInfo.installEntity != null && upgradeInfo.downloadEntity != null) {
                    try {
                        // A bad size is logged and leaves size at its default without blocking the
                        // other fields.
                        versionInfo.size = Long.parseLong(upgradeInfo.packageEntity.size);
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                    // One try covers all the copies, so a failure partway, such as invalid
                    // customize JSON, keeps the fields set before it and skips the rest.
                    try {
                        versionInfo.version = upgradeInfo.packageEntity.version;
                        versionInfo.build = upgradeInfo.packageEntity.build;
                        versionInfo.url = upgradeInfo.packageEntity.url;
                        versionInfo.urlMd5 = upgradeInfo.packageEntity.s1;
                        versionInfo.fileMd5 = upgradeInfo.packageEntity.md5;
                        versionInfo.installInterval = upgradeInfo.installEntity.interval;
                        versionInfo.installTimes = upgradeInfo.installEntity.times;
                        versionInfo.installTitle = upgradeInfo.installEntity.title;
                        versionInfo.installSubtitle = upgradeInfo.installEntity.subtitle;
                        versionInfo.installText = upgradeInfo.installEntity.content;
                        versionInfo.installConfirm = upgradeInfo.installEntity.confirmButton;
                        versionInfo.installCancel = upgradeInfo.installEntity.cancelButton;
                        versionInfo.downloadInterval = upgradeInfo.downloadEntity.interval;
                        versionInfo.downloadTimes = upgradeInfo.downloadEntity.times;
                        versionInfo.downloadTitle = upgradeInfo.downloadEntity.title;
                        versionInfo.downloadSubtitle = upgradeInfo.downloadEntity.subtitle;
                        versionInfo.downloadText = upgradeInfo.downloadEntity.content;
                        versionInfo.downloadConfirm = upgradeInfo.downloadEntity.confirmButton;
                        versionInfo.downloadCancel = upgradeInfo.downloadEntity.cancelButton;
                        // customize is stored both as a parsed JSONObject and as the raw string,
                        // and only when it is non-empty.
                        if (!TextUtils.isEmpty(upgradeInfo.customize)) {
                            versionInfo.customize = new JSONObject(upgradeInfo.customize);
                            versionInfo.customizeJsonString = upgradeInfo.customize;
                        }
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                }
                ((VersionInfoCallback) this.callback.callback).onSuccess(versionInfo);
                return;
            }
            Logger.e("NetworkHelper", "upgrade info null");
        } else {
            Logger.e("NetworkHelper", "network not available");
        }
        ((VersionInfoCallback) this.callback.callback).onError();
    }
}
