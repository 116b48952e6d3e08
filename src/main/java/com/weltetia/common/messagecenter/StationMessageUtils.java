package com.weltetia.common.messagecenter;

/** Helpers of the in-app (station) messages. */
public final class StationMessageUtils {
    /** The message center's page id, which its monitor reports carry. */
    public static final String PAGE_ID = "MessageCenterNew_Home";

    private StationMessageUtils() {
    }

    public static String getPageId() {
        return PAGE_ID;
    }
}
