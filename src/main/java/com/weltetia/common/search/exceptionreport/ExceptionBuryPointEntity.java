package com.weltetia.common.search.exceptionreport;

/** One search exception report: its code, type and message and the request it came from. */
public class ExceptionBuryPointEntity {
    public String errorCode;
    public String errorType;
    public String errorMsg;
    public String httpResp;
    public String exception;
    public String url;
    public String postData;
    public String functionId;
    public String reserved1;
    public String reserved2;
    public String reserved3;
}
