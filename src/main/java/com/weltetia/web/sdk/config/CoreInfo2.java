package com.weltetia.web.sdk.config;

import org.json.JSONObject;

/**
 * One web core package: where it comes from, its check sum, where it is saved, and its state in
 * the core cache (JSON keys of the cache: id, version, checksum, url, filePath, downloadStatus...).
 */
public class CoreInfo2 {
    public String id = "";
    public String version = "";
    public String checksum = "";
    public String url = "";
    /** The saved package (or the built-in library). */
    public String apkPath = "";
    /** 1 once the package is downloaded. */
    public int status;
    public long saveTime;
    public boolean unzipped;
    /** Loaded while the app already runs (not at a cold start). */
    public boolean warmBoot;
    public boolean forceUpdate;
    public boolean buildIn;
    public int coreType;
    /** Skip the check-sum check of the saved package. */
    public boolean skipCheck;
    /** The download updates a core already in use (it is loaded at the next start). */
    public boolean updateApk;

    public CoreInfo2() {
    }

    /** The built-in core of that index. */
    public CoreInfo2(int buildInIndex) {
        this.id = "buildIn-" + buildInIndex;
        this.buildIn = true;
    }

    public CoreInfo2(String id, String version, String checksum, String url, boolean forceUpdate) {
        this.id = id;
        this.version = version;
        this.checksum = checksum;
        this.url = url;
        this.forceUpdate = forceUpdate;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("version", version);
            json.put("checksum", checksum);
            json.put("url", url);
            json.put("filePath", apkPath);
            json.put("downloadStatus", status);
            json.put("saveTime", saveTime);
            json.put("unzipped", unzipped);
            json.put("forceUpdate", forceUpdate);
            json.put("buildIn", buildIn);
            json.put("coreType", coreType);
        } catch (Exception ignored) {
            // put only fails on non-finite numbers
        }
        return json;
    }

    public static CoreInfo2 fromJson(JSONObject json) {
        CoreInfo2 info = new CoreInfo2();
        info.id = json.optString("id", "");
        info.version = json.optString("version", "");
        info.checksum = json.optString("checksum", "");
        info.url = json.optString("url", "");
        info.apkPath = json.optString("filePath", "");
        info.status = json.optInt("downloadStatus", 0);
        info.saveTime = json.optLong("saveTime", 0L);
        info.unzipped = json.optBoolean("unzipped", false);
        info.forceUpdate = json.optBoolean("forceUpdate", false);
        info.buildIn = json.optBoolean("buildIn", false);
        info.coreType = json.optInt("coreType", 0);
        return info;
    }
}
