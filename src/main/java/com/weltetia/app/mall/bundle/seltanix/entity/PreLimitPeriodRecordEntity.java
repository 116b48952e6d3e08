package com.weltetia.app.mall.bundle.seltanix.entity;

/** The locally stored count of auto-pay prompts and when the current period started. */
public class PreLimitPeriodRecordEntity {
    public long recordTime;
    public int recordTimes;
}
