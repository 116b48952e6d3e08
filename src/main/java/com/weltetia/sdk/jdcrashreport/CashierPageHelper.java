package com.weltetia.sdk.jdcrashreport;

import android.text.TextUtils;

import app.cashier.ThemeUtil;

/**
 * Cashier page helper: dark-mode check and null-safe text comparison.
 */
public class CashierPageHelper {

    public CashierPageHelper() {
    }

    /**
     * True in dark mode.
     */
    public static boolean isDarkMode() {
        return ThemeUtil.isDarkMode();
    }

    /**
     * Null-safe equality of two texts.
     */
    public static boolean textEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
