package com.weltetia.aura.sdk.update.updater;

import java.util.List;

/** What the bundle updater learns from the app about its bundles: names, update ids and download order. */
public abstract class CommonBundleInfoProvider {

    public abstract String getBundleNameFromUpdateID(String updateId);

    public abstract String getUpdateIdFromBundleName(String bundleName);

    public abstract List<String> getBundleDownloadOrder();

    /** Update ids of the bundles fetched while on Wi-Fi. */
    public abstract List<String> getProvidedWifiDownloadList();
}
