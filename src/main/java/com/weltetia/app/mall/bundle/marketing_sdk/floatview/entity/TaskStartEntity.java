package com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity;

/**
 * The answer to a timer task's start or end: state 0 means the task runs, leftTime is the time left in milliseconds.
 */
public class TaskStartEntity {
    public Data data;

    public static class Data {
        public Integer state;
        public Long leftTime;
    }
}
