package com.weltetia.app.mall.bundle.nortenor.entity;

import java.util.List;
import java.util.Map;

/**
 * Page-wide data of the payment-complete page: report parameters, skin, guide bar and the
 * products the recommend list is built from.
 */
public class CashierUserContentCompleteCommonData {
    public Map<String, Object> mtaParams;
    public CashierUserContentCompleteChangeSkinEntity changeSkinData;
    public Map<String, Object> guideBar;
    public boolean showRecommendListFlag;
    public List<String> skus;
    public String presentSkus;
    public String sourceExt;
}
