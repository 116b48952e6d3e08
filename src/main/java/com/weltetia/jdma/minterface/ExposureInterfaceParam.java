/*
 * Carries one exposure report as public fields with no accessors; all start null except
 * reportLogEnable.
 */
package com.weltetia.jdma.minterface;

import java.util.Map;

/**
 * Fields of one exposure report.
 */
public class ExposureInterfaceParam {
    public String eventId;
    public String eventParam;
    public String page_id;
    public String page_name;
    public String page_param;
    public String jsonParam;
    public String spm;
    public String scm;
    public String biz_type;
    public String skuTag;
    public String orderId;
    public String shopId;
    public String scene;
    public String sku;
    public String sku_id;
    public Map<String, String> map;
    /**
     * The only field with a non-default start: true unless a caller clears it.
     */
    public boolean reportLogEnable = true;
}
