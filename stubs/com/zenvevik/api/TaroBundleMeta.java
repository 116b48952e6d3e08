// Stand-in for the Taro engine's bundle descriptor: which script bundle (id, version, download uri,
// signature, page code, regions) a page runs.
package com.zenvevik.api;

public class TaroBundleMeta {
    private String id;
    private String version;
    private String uri;
    private String signature;
    private String pageCode;
    private String regions;

    public static TaroBundleMeta create() {
        return new TaroBundleMeta();
    }

    public TaroBundleMeta setId(String id) {
        this.id = id;
        return this;
    }

    public TaroBundleMeta setVersion(String version) {
        this.version = version;
        return this;
    }

    public TaroBundleMeta setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public TaroBundleMeta setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public TaroBundleMeta setPageCode(String pageCode) {
        this.pageCode = pageCode;
        return this;
    }

    public TaroBundleMeta setRegions(String regions) {
        this.regions = regions;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getUri() {
        return uri;
    }

    public String getSignature() {
        return signature;
    }

    public String getPageCode() {
        return pageCode;
    }

    /** Comma-separated regions the bundle serves; null for all. */
    public String getRegions() {
        return regions;
    }

    @Override
    public String toString() {
        return "TaroBundleMeta{id=" + id + ", version=" + version + ", pageCode=" + pageCode + "}";
    }

    /** How a page waits for its bundle; the value crosses to the engine as an int. */
    public enum LoadBundleStrategy {
        /** Waits for exactly this version; no older cached version is used. */
        LoadSyncWithNoDowngrade(0);

        private final int value;

        LoadBundleStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface PrefetchCallback {
        void onSuccess();

        void onFail(String message);
    }
}
