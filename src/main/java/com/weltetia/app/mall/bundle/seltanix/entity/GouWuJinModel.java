package com.weltetia.app.mall.bundle.seltanix.entity;

import java.util.List;

/**
 * 购物金弹窗数据: title, subtitle, usable balance, the shopping-credit activities and a tip.
 */
public class GouWuJinModel {
    public String title;
    public String subTitle;
    public String canUseBalance;
    public List<GouWuJinWalletInfo> walletInfos;
    public String tip;
}
