package com.weltetia.common.utils.inter;

/** The site (area) the app serves; 0 is the home site. */
public final class JDOverseasUtil {
    private JDOverseasUtil() {
    }

    /** The app has no site switch, so it always serves the home site. */
    public static int getCurrentOverseasArea() {
        return 0;
    }
}
