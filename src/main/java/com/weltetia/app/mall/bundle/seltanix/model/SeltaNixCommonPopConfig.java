package com.weltetia.app.mall.bundle.seltanix.model;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;

/** The prepay page's pop (toast or dialog) config: the cashier's, plus the link it may open. */
public class SeltaNixCommonPopConfig extends CashierCommonPopConfig {
    public String url;
}
