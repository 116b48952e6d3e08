package com.jd.lib.productdetail.core.entitys.web;

/** What the product page's web dialog shows: the page, its height share and its chrome. */
public class PdWebDialogBaseEntity {
    public String webUrl;
    /** Show the loading line while the page loads. */
    public boolean isNeedWebLoadLine;
    public boolean isHideCloseImage;
    /** Keep the web view hidden until the page has loaded. */
    public boolean isNeedHideWebBeforeLoadSuc;
    /** Height of the dialog as a share of the screen height. */
    public float dialogHeight;
    /** Who opened the dialog, and from which entry. */
    public String tagFrom;
    public String tagFromEntry;
}
