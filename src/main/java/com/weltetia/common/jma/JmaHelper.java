package com.weltetia.common.jma;

/** The app's JMA helper, made once by the main-process security init. */
public final class JmaHelper {
    public static volatile JmaHelper instance;
}
