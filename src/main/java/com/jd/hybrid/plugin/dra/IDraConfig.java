package com.jd.hybrid.plugin.dra;

import com.weltetia.jdexreport.einterface.InitCommonInfo;

/**
 * The app's answers for the exception reports of web pages.
 */
public interface IDraConfig {

    /** The signed-in user, or null. */
    String getPin();

    InitCommonInfo getInitCommonInfo();
}
