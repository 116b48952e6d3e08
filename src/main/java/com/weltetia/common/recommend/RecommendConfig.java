package com.weltetia.common.recommend;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Settings a host gives the recommend feed: grid layout, dark mode and first-page caching.
 */
public class RecommendConfig {
    public RecommendViewConfig mViewConfig = new RecommendViewConfig();
    private int firstPageCacheMode;

    /** Dark colors follow the system night mode. */
    public boolean isDarkEnable() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the host page itself is dark; no host in this app is. */
    public boolean isDarkTheme() {
        return false;
    }

    /** 0: no cache, 1: show the cached first page before the network answers. */
    public void setFirstPageCacheMode(int mode) {
        firstPageCacheMode = mode;
    }

    public int getFirstPageCacheMode() {
        return firstPageCacheMode;
    }
}
