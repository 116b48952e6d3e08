/*
 * Carries one click report as public fields with no accessors or checks; every field is a String
 * and stays null until a caller assigns it.
 */
package com.weltetia.jdma.minterface;

/**
 * Fields of one click report.
 */
public class ClickInterfaceParam {
    public String event_id;
    public String event_param;
    public String event_func;
    public String page_id;
    public String page_name;
    public String page_param;
    public String next_page_name;
    public String jsonParam;
    public String spm;
    public String scm;
    public String biz_type;
    public String sku;
    public String sku_id;
    public String sku_tag;
    public String shop;
    public String ord;
    public String scene;
}
