package com.weltetia.app.mall.bundle.seltanix.entity;

import java.util.List;

/**
 * 快捷支付切换数据: the quick-pay channels the switch dialog lists, with its title, subtitle and
 * fold settings.
 */
public class QuickPrePayChangeEntity {
    public String title;
    public String subTitle;
    public List<PrePayment> payChannelList;
    public FoldFloorMap foldFloorMap;
}
