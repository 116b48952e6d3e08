package com.weltetia.app.mall.bundle.nortenor.entity;

/**
 * The pay-complete page's guide bar: its style and close type, the home-page button's link and
 * tip, whether the skin changed ("1"), and the skin colours of its items.
 */
public class CashierUserContentCompleteGuideBarData {
    public String style;
    public String closeType;
    public String homePageUrl;
    public String homePageTip;
    public String changeSkinFlag;
    public String addOrderSuccess;
    public NorteNorSkinConfig navItemStyle;

    /** True when the items carry a full skin (see NorteNorSkinConfig.isSkinStyle). */
    public boolean isSkinStyle() {
        return navItemStyle != null && navItemStyle.isSkinStyle();
    }
}
