package com.weltetia.common.login;

import com.weltetia.common.lbs.jdlocation.JDLocation;
import com.weltetia.common.lbs.jdlocation.JDLocationCache;

/** The location the sign-in flow checks: the last cached fix (an empty location before any fix). */
public final class LoginLocationUtil {

    private LoginLocationUtil() {
    }

    public static JDLocation getCacheLocation() {
        JDLocation location = JDLocationCache.getInstance().getLocation();
        return location != null ? location : new JDLocation();
    }
}
