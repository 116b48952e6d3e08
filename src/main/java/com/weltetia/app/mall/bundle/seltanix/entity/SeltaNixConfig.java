package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 预付楼层配置: whether split payment is supported and whether the sheet is in split mode.
 */
public class SeltaNixConfig {
    public boolean supportSplit;
    public boolean isSplitMode;
}
