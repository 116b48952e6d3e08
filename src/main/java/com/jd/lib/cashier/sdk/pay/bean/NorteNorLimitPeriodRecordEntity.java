package com.jd.lib.cashier.sdk.pay.bean;

/**
 * 收银台结束限频记录: when the count was last raised, when the current period started, and the count.
 */
public class NorteNorLimitPeriodRecordEntity {
    public long recordTime;
    public long startRecordTime;
    public int recordTimes;
}
