package com.weltetia.common.marketing;

/**
 * The skin image of a tab, sent by a web page: the page it belongs to and the image URL.
 */
public class TTTH5TabImgEntity {
    public String pageUrl;
    public String skinUrl;
}
