package com.jd.libs.xwin.base.manager;

/**
 * An optional hook that sets the web SDK up the first time a container controller is loaded.
 */
public final class XWinSdkLazyInitializer {
    public interface LazyInitialize {
        void doInitialize();
    }

    /** Run once when the first controller class loads; null when the app sets the SDK up itself. */
    public static volatile LazyInitialize initialize;

    private XWinSdkLazyInitializer() {
    }
}
