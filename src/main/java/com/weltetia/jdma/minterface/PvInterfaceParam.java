/*
 * Carries one page-view report as public String fields with no accessors or checks, each null
 * until a caller assigns it.
 */
package com.weltetia.jdma.minterface;

/**
 * Fields of one page-view report.
 */
public class PvInterfaceParam {
    public String page_id;
    public String page_name;
    public String page_param;
    public String spm;
    public String scm;
    public String biz_type;
    public String sku;
    public String sku_tag;
    public String shp;
    public String ord;
    public String click_url;
    public String url_full;
    public String track_type;
    public String scene;
}
