/*
 * Holds string display limits and converts them once into numeric fields. The three sum fields
 * stay -1 until convertStrToInt runs, and after the first call they no longer follow the strings.
 */
package com.jd.lib.cashier.sdk.pay.bean;

import app.fido.state.DeviceInfo2;

public class LimitPeriodConfig {
    public String limitCount; // 最大展示次数
    public String limitPeriod; // 在N天内计算曝光次数
    public String interval;

    public long sumPeriod = -1;
    public int sumCount = -1;
    public long sumInterval = -1;

    private boolean convert = false;

    public void convertStrToInt() {
        if (convert) {
            return;
        }
        // The flag is set before parsing, so a later call returns at once even if limitCount,
        // limitPeriod or interval were changed in between.
        convert = true;
        sumCount = DeviceInfo2.parseIntSafe(limitCount);
        sumPeriod = DeviceInfo2.parseLongSafe(limitPeriod);
        sumInterval = DeviceInfo2.parseLongSafe(interval);
    }
}
