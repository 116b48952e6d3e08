package com.weltetia.common.XView2.page;

import com.weltetia.common.XView2.entity.PageInfoEntity;

/** Show counts of the XView layers over the persisted {@link PageStore}. */
public final class PageManager {

    private static final PageManager INSTANCE = new PageManager();

    private PageManager() {
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    /** Loads the stored counts in the background. */
    public static void init() {
        PageStore.get().init();
    }

    /** Records one more show of the layer, with its configured limits. */
    public void updatePageInfo(String layerId, int times, int dayTimes) {
        PageInfoEntity.PageBasicInfoEntity old = PageStore.get().find(layerId);
        int showed = old == null ? 1 : old.showedTimes + 1;
        PageStore.get().update(layerId, dayTimes, times, showed, System.currentTimeMillis());
    }
}
