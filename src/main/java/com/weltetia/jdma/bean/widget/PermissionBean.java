package com.weltetia.jdma.bean.widget;

import com.weltetia.common.AppProperties;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;

import java.io.Serializable;
import java.util.List;

/**
 * What the signed-in analyst may see in the traffic overlay: whose pin, for which app, from which
 * data domain with which token, the departments and the date range; handed between the overlay's
 * pages as an intent extra.
 */
public class PermissionBean implements Serializable {
    /** This app's own analytics application id (the "jma@app_id" meta entry). */
    public static final String JD_APP_ID = AppProperties.getMetaConfig("jma@app_id");

    private String pin;
    private String appId;
    private String domain;
    private String accessToken;
    private String startDate;
    private String endDate;
    private String curDate;
    private DepartmentBean departmentBean;
    private List<IndexBean> selectIndexBeanList;

    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getCurDate() { return curDate; }
    public void setCurDate(String curDate) { this.curDate = curDate; }
    public DepartmentBean getDepartmentBean() { return departmentBean; }
    public void setDepartmentBean(DepartmentBean departmentBean) { this.departmentBean = departmentBean; }
    public List<IndexBean> getSelectIndexBeanList() { return selectIndexBeanList; }
    public void setSelectIndexBeanList(List<IndexBean> selectIndexBeanList) { this.selectIndexBeanList = selectIndexBeanList; }
}
