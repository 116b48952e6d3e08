package com.weltetia.common.search.exceptionreport;

import com.jd.framework.json.JDJSON;

/** One business-monitor report of the search pages: where it happened and what went wrong. */
public class ExceptionReportEntity {
    public String bizId;
    public String eventName;
    public String moduleKey;
    public String pageSimpleName;
    public String errorCode;
    public String errorMsg;
    public String firstBusiness;
    public String secondBusiness;
    public String thirdBusiness;
    public String fourthBusiness;
    public String fifthBusiness;
    public JDJSON businessData;

    /** The code the report is filed and downgraded under. */
    public String getResultErrorCode() {
        return errorCode;
    }
}
