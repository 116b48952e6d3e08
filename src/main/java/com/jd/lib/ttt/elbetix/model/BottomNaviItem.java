package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.frame.model.NaviItem;

/** One tab of a channel page's bottom bar, with the floor anchor it may jump to. */
public class BottomNaviItem extends NaviItem {
    /** The tab's pictures, unchecked and checked. */
    public String tabDefaultImage;
    public String tabSelectedImage;
    /** "1" when the tab jumps to a floor of the page (anchorConfig) instead of a page. */
    public String anchorSwitch;
    public AnchorConfig anchorConfig;
    /** Set when the page's url names this tab. */
    public boolean pageCheck;
    /** 1 none, 2 default, 3 selected. */
    private int checkedStatus;

    public boolean anchorSwitch() {
        return "1".equals(anchorSwitch);
    }

    public int getCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(int checkedStatus) {
        this.checkedStatus = checkedStatus;
    }

    /** The floor an anchor tab jumps to, and its pictures. */
    public static class AnchorConfig {
        public String moduleId;
        public String paginationParam;
        public String defaultPic;
        public String clickPic;
    }
}
