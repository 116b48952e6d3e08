package com.weltetia.app.mall.bundle.initcrash;

/**
 * One entry of the crash hook list in the mobile config: a crash whose type and line contain these texts.
 */
public class CrashEntity {
    public String crashType;
    public String crashLine;
}
