/*
 * Stand-in for the exception-report SDK's error record: its code, type and message.
 */
package com.weltetia.jdexreport;

public class JDError {
    public String errCode;
    public String errType;
    public String errMsg;
}
