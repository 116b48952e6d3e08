package com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity;

/** The event id and event parameter of a task float view's click or exposure report. */
public class TaskMtaParams {
    public String eventId;
    public String eventParam;
}
