package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * The poster of an image share: top picture, slogan, product picture, title and description, the
 * link its QR code opens and the kind of poster (imageShareType).
 */
public class ShareImageInfo implements Serializable {
    public String topPic;
    public String slogan;
    public String productPic;
    public String productTitle;
    public String productDesc;
    public String directUrl = "";
    public String directPath = "";
    public String productPath = "";
    public int imageShareType;
    /** 1 when directUrl is URL-encoded and must be decoded before use. */
    public int isDecodeDirectUrl;
    /** The second poster layout's picture and its title text (JSON). */
    public String xImageUrlV2 = "";
    public String xTextJsonString = "";

    public ShareImageInfo(String topPic, String slogan, String productPic, String productTitle, String productDesc) {
        this.topPic = topPic;
        this.slogan = slogan;
        this.productPic = productPic;
        this.productTitle = productTitle;
        this.productDesc = productDesc;
    }
}
