/*
 * Carries one system-event report as public String fields with no accessors or checks; each stays
 * null until set.
 */
package com.weltetia.jdma.minterface;

/**
 * Fields of one system-event report.
 */
public class SysInterfaceParam {
    public String eventId;
    public String eventParam;
    public String page_id;
    public String page_name;
    public String page_param;
    public String sku;
    public String orderId;
    public String shopId;
    public String jsonParam;
    public String spm;
    public String scm;
    public String biz_type;
    public String scene;
}
