package com.weltetia.common.babelrn.utils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Remote switches of the good-price (M page to babel native) page, in the babel space's
 * goodPriceNativeTF config.
 */
public final class M2BabelHelper {
    private static final String SPACE = "babel";
    private static final String CONFIG = "goodPriceNativeTF";

    private M2BabelHelper() {
    }

    /** Which load reports are sent: empty or "1" all, "2" only failures (types starting with "-"), else none. */
    public static String reportSwitch() {
        return JDMobileConfig.getInstance().getConfig(SPACE, CONFIG, "reportSwitch");
    }

    /** The isAddType switch ("1" on; off when unset), sent along with each load report. */
    public static boolean isAddType() {
        return "1".equals(JDMobileConfig.getInstance().getConfig(SPACE, CONFIG, "isAddType", "0"));
    }
}
