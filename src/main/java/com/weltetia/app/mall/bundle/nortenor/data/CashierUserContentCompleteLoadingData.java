package com.weltetia.app.mall.bundle.nortenor.data;

/** A loading change of the pay-complete page: type 1 shows the loading view, 2 hides it. */
public class CashierUserContentCompleteLoadingData {
    public int type;
}
