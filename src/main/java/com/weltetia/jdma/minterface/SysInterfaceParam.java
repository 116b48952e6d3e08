package com.weltetia.jdma.minterface;

/**
 * Fields of one system-event report.
 */
public class SysInterfaceParam {
    public String jsonParam;
    public String spm;
    public String scm;
    public String biz_type;
    public String scene;
}
