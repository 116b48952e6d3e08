package com.jd.libs.xwin.interfaces.plugin;

import com.jd.libs.xwin.interfaces.IJsInterface;

/**
 * The page object "JDPaySdk" that the container registers for older pages. This build knows none of
 * its page methods, so the page finds the object without functions.
 */
public class JDPaySDK2 implements IJsInterface {

    @Override
    public String getJsName() {
        return "JDPaySdk";
    }
}
