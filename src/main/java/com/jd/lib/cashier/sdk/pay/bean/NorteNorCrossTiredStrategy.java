/*
 * Holds a cross-placement type string plus three string limits, and converts the limits once into
 * numeric fields that start at -1. Unlike LimitPeriodConfig, the period and interval are parsed
 * with the int parser and then widened to long.
 */
package com.jd.lib.cashier.sdk.pay.bean;

import app.fido.state.DeviceInfo2;

/**
 * 收银台结束弹窗交叉投放疲劳度策略
 */
public class NorteNorCrossTiredStrategy {

    /**
     * 弹窗策略类型
     */
    public String crossType;

    /**
     * 最大展示次数
     */
    public String limitCount;

    /**
     * 在N天内计算曝光次数
     */
    public String limitPeriod;

    public String interval;

    public long sumPeriod = -1;
    public int sumCount = -1;
    public long sumInterval = -1;

    private boolean convert = false;

    public void convertStrToInt() {
        if (convert) {
            return;
        }
        // Set first, so any later call skips parsing and keeps the values from the first
        // conversion.
        convert = true;
        sumCount = DeviceInfo2.parseIntSafe(limitCount);
        sumPeriod = DeviceInfo2.parseIntSafe(limitPeriod);
        sumInterval = DeviceInfo2.parseIntSafe(interval);
    }
}
