package com.jd.lib.ttt.elbetix.head.model;

/**
 * The page title of the head: a text name, or an image (light and dark) with its design size.
 */
public class PageTitleInfoEntity {
    public String pageName;
    public String pageImgUrl;
    public String pageImgUrlDark;
    public String pageImgUrlWidth;
    public String pageImgUrlHeight;
}
