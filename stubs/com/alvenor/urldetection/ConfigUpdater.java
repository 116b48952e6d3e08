// Stand-in for the URL safety check's policy server (version check and name-list download): this
// build has no such server, so the remote version is the local one and no name list is fetched.
package com.alvenor.urldetection;

public final class ConfigUpdater {
    private static final ConfigUpdater INSTANCE = new ConfigUpdater();

    private long localVersion;
    private UploadManager upload;
    private int heartTime;

    private ConfigUpdater() {
    }

    public static ConfigUpdater getInstance() {
        return INSTANCE;
    }

    public void setLocalVersion(long version) {
        localVersion = version;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public void setUpload(UploadManager upload) {
        this.upload = upload;
    }

    /** Seconds between two version checks. */
    public void setHeartTime(int seconds) {
        heartTime = seconds;
    }

    /** The policy version the server offers; without a server, the local one. */
    public long executeVersionConfig() {
        return localVersion;
    }

    /** The policy JSON of the offered version; without a server, none. */
    public String getNamelistData() {
        return null;
    }
}
