package com.weltetia.common.recommend;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.weltetia.common.newRecommend.ui.IRecommendConfigContact;

/**
 * Settings a host gives the recommend feed: grid layout, dark mode and first-page caching.
 */
public class RecommendConfig implements IRecommendConfigContact {
    public RecommendViewConfig mViewConfig = new RecommendViewConfig();
    private int firstPageCacheMode;
    private boolean serviceDarkEnable = true;
    private int pageFrom;
    private String refreshMsg;
    private String interactionToHomeExtentParam;

    /** Dark colors follow the system night mode, while the server allows them. */
    public boolean isDarkEnable() {
        return serviceDarkEnable && (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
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

    /** Whether the server allows the feed's dark colours. */
    public void serviceDarkSwitch(boolean enable) {
        serviceDarkEnable = enable;
    }

    /** The page (source) the feed shows on. */
    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    /** Text shown when the feed refreshes on a tap; empty for none. */
    public void setRefreshMsg(String refreshMsg) {
        this.refreshMsg = refreshMsg;
    }

    public String getRefreshMsg() {
        return refreshMsg;
    }

    @Override
    public void setInteractionToHomeExtentParam(String mode) {
        interactionToHomeExtentParam = mode;
    }

    public String getInteractionToHomeExtentParam() {
        return interactionToHomeExtentParam;
    }
}
