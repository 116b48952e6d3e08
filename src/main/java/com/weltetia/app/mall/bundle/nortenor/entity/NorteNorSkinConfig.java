/*
 * Holds the cashier's outer skin colors as strings, converts them to ints, and reports whether the
 * skin style applies.
 */
package com.weltetia.app.mall.bundle.nortenor.entity;

import cashierutil.CashierReporter;

/**
 * 皮肤配置实体类
 */

public class NorteNorSkinConfig {

    /**
     * True only when all three int colors differ from CashierReporter.INVALID_COLOR; it reads the
     * int fields, so parseColorToIntValue must run after the strings are set.
     */
    public boolean isSkinStyle() {
        return backBtnColorValue != CashierReporter.INVALID_COLOR &&
                textColorValue != CashierReporter.INVALID_COLOR &&
                homePageBtnBGColorValue != CashierReporter.INVALID_COLOR;
    }

    //收银台外层皮肤色值（String类型）
    public String textColor;
    public String backBtnColor;
    public String homePageBtnBGColor;
    //收银台外层皮肤色值（Int类型）
    public int textColorValue;
    public int backBtnColorValue;
    public int homePageBtnBGColorValue;


    public void parseColorToIntValue() {
        textColorValue = CashierReporter.parseColor(textColor);
        backBtnColorValue = CashierReporter.parseColor(backBtnColor);
        homePageBtnBGColorValue = CashierReporter.parseColor(homePageBtnBGColor);
    }

    public boolean isStatusBarDark;
}
