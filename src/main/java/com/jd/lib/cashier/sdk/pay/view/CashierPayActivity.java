package com.jd.lib.cashier.sdk.pay.view;

import com.weltetia.app.mall.bundle.nortenor.aac.activity.AbsCashierActivity;

public class CashierPayActivity extends AbsCashierActivity {
    public int getLayoutId() { return 0; }
    public nortenor.NorteNorViewModel createViewModel() { return null; }
    public com.weltetia.sdk.jdcrashreport.e createHelper() { return null; }
}
