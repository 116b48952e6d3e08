/*
 * Answers the update SDK's questions about bundles. Name and update-id lookups and the download
 * order are passed straight to AuraBundleInfos, while the Wi-Fi download list is built here on
 * each call.
 */
package aura.update;

import app.aura.QPngImageUtil;

import com.weltetia.aura.sdk.update.updater.CommonBundleInfoProvider;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;

import java.util.ArrayList;
import java.util.List;

/***
 * 为Aura-Update提供bundle信息
 */
public final class BundleInfoProvider extends CommonBundleInfoProvider {
    @Override
    public final String getBundleNameFromUpdateID(String updateId) {
        return AuraBundleInfos.getBundleNameFromUpdateID(updateId);
    }

    @Override
    public final String getUpdateIdFromBundleName(String bundleName) {
        return AuraBundleInfos.getUpdateIdFromBundleName(bundleName);
    }

    @Override
    public final List<String> getBundleDownloadOrder() {
        return AuraBundleInfos.getBundleDownloadOrder();
    }

    @Override
    public final List<String> getProvidedWifiDownloadList() {
        List<String> providedDownloadList = new ArrayList<>();
        // When the flag is off, the list holds one update id, found by mapping bundle id 86 to its
        // bundle name and that name to its update id. When the flag is on, an empty list is
        // returned. Either way it is a new list each time.
        if (!QPngImageUtil.isXTimeEnabled()) {
            providedDownloadList.add(AuraBundleInfos.getUpdateIdFromBundleName(AuraBundleInfos.getBundleNameFromBundleId(86)));
        }
        Log.i("CommonBundleInfoProvide", "ProvidedWifiDownloadList:" + providedDownloadList);
        return providedDownloadList;
    }

}
