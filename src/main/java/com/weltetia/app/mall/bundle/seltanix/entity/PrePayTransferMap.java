package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 透传参数: the user action (JSON string) plus the server values echoed back.
 */
public class PrePayTransferMap {
    public String userActionInfo;
    public String backData;
    public String switchLastPlanMap;
    public String sessionTransInfo;
}
