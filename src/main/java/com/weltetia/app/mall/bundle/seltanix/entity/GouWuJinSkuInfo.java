package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 购物金可用商品: the picture of one product the shopping credit can be used on.
 */
public class GouWuJinSkuInfo {
    public String imgUrl;
}
