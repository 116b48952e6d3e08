package pagetype;

/**
 * One request to the resource cache: what to fetch (a url, or a micro-app's resource), for which
 * page type, and whether it may come from the disk cache, the network or both.
 */
public final class CacheRequest {

    /** Where the resource may be served from. */
    public enum CacheMode {
        /** The cache when it holds a valid copy, the network otherwise. */
        CACHE_MODE_AUTO,
        /** The cache first, then the network to refresh it. */
        CACHE_MODE_BOTH,
        /** The network only. */
        CACHE_MODE_ONLY_NET,
        /** The cache only. */
        CACHE_MODE_ONLY_CACHE
    }

    public final String url;
    public final String microApp;
    public final PageType pageType;
    public final CacheMode mode;
    /** Expected checksum of the resource, when the caller knows it. */
    public String md5;
    /** Set when the same resource is already being fetched for another request. */
    public boolean isDuplicate;

    public CacheRequest(String url, String microApp, PageType pageType, CacheMode mode) {
        this.url = url;
        this.microApp = microApp;
        this.pageType = pageType;
        this.mode = mode;
    }

    public CacheRequest(String url, PageType pageType) {
        this(url, null, pageType, CacheMode.CACHE_MODE_AUTO);
    }
}
