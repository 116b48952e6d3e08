package com.weltetia.common.utils;

import com.weltetia.common.AppProperties;

/**
 * The share tracking values the app declares in its manifest meta-data ("" when not declared).
 */
public final class ApplicationInfoUtils {

    private ApplicationInfoUtils() {
    }

    public static String getMetaJDShareUtmSource() {
        return AppProperties.getMetaConfig("jdshare@utm_source");
    }

    public static String getMetaJDShareUtmMedium() {
        return AppProperties.getMetaConfig("jdshare@utm_medium");
    }

    public static String getMetaJDShareUtmCampaign() {
        return AppProperties.getMetaConfig("jdshare@utm_campaign");
    }
}
