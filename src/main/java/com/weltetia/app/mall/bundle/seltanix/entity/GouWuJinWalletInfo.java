package com.weltetia.app.mall.bundle.seltanix.entity;

import java.util.List;

/**
 * 购物金钱包: one shopping-credit activity as the server sends it: its name, tip, status text,
 * whether it can be used (with its amount) or why not, and the products it applies to.
 */
public class GouWuJinWalletInfo {
    public String activityName;
    public String activityTip;
    public String statusDesc;
    public boolean enable;
    public String baseTotalAmt;
    public String disableDesc;
    public List<GouWuJinSkuInfo> skuInfoList;
}
