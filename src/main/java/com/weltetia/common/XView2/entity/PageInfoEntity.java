package com.weltetia.common.XView2.entity;

import java.util.List;

/** The persisted show counts of the XView layers, one entry per layer. */
public class PageInfoEntity {

    public List<PageBasicInfoEntity> pages;

    public static class PageBasicInfoEntity {
        public String layerId;
        public int dayTimes;
        public int times;
        public int showedTimes;
        public long lastRealTime;
    }
}
