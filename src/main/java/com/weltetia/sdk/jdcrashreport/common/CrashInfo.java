package com.weltetia.sdk.jdcrashreport.common;

import java.io.Serializable;

/**
 * One crash as the crash SDK hands it to its listeners: the business it belongs to and when it
 * happened (milliseconds, as text).
 */
public class CrashInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String busiType;

    public String curTime;

    @Override
    public String toString() {
        return "busiType=" + busiType + "\ncurTime=" + curTime + "\n";
    }
}
