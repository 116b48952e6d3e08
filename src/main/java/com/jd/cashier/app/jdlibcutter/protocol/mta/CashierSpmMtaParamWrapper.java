package com.jd.cashier.app.jdlibcutter.protocol.mta;

/**
 * The fields of one SPM report.
 */
public class CashierSpmMtaParamWrapper {

    public String page_id;
    public String page_name;
    public String page_param;
    public String event_id;
    public String eventId;
    public String jsonParam;
    public String spm;
}
