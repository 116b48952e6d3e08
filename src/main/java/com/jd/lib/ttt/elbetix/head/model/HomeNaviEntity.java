package com.jd.lib.ttt.elbetix.head.model;

/** The "home" entry of the head's more menu: shown, inside the menu, titled and iconed by NaviEntity. */
public class HomeNaviEntity extends NaviEntity {
    public HomeNaviEntity() {
        super(TYPE_HOME, true, false);
    }
}
