package com.weltetia.jdexreport;

/**
 * Stand-in for the exception-report SDK's error record: its code, type and message.
 */
public class JDError {
    public String errCode;
    public String errType;
    public String errMsg;
}
