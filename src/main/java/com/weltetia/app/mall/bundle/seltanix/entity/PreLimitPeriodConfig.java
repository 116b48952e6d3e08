/*
 * Holds a frequency limit as three strings: count, period and interval. convertStrToInt turns them
 * once into the numeric sum fields, which stay -1 until it runs.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import app.sylanix.CashierUtils;

import android.text.TextUtils;


public class PreLimitPeriodConfig {
    public String limitCount;
    public String limitPeriod;
    public String interval;

    /**
     * Set on the first conversion, so later changes to the string fields are not converted again.
     */
    private boolean convert;

    public long sumPeriod = -1;
    public int sumCount = -1;
    public long sumInterval = -1;

    public void convertStrToInt() {
        if (convert) {
            return;
        }
        convert = true;
        // An empty or non-numeric count leaves -1; a parse failure is logged and not thrown.
        int limitCountI = -1;
        if (!TextUtils.isEmpty(limitCount)) {
            try {
                limitCountI = Integer.parseInt(limitCount);
            } catch (NumberFormatException e) {
                CashierUtils.logError("SeltaNixParseStrUtil",
                        "parse string to int in exception\n" + e.getMessage());
            }
        }
        sumCount = limitCountI;
        sumPeriod = app.cashier.CashierUtils.parseLongSafe(limitPeriod);
        this.sumInterval = app.cashier.CashierUtils.parseLongSafe(interval);
    }

}
