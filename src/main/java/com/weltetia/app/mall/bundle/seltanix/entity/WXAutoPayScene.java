/*
 * Holds WeChat password-free payment flags and a throttle time sent as strings.
 * checkNullObjAndInit parses the time into openAutoPayTiredTimeSpace, and the boolean checks read
 * the flags and that parsed value.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import app.sylanix.CashierUtils;

import android.text.TextUtils;

import com.jd.lib.productdetail.core.engine.PathJoiner;

/**
 * 微信免密支付-场景
 */
public class WXAutoPayScene {
    /**
     * 微信免密支付是否开通标识
     * 1,已开通
     */
    public String autoPayFlag;

    public String autoPayOpenState;

    /**
     * 是否需要开通自动付款标识
     * 1,需要
     */
    public String needOpenAutoPay;

    /**
     * 微信免密支付强引导频控时间
     */
    public String openAutoPayTiredTime;
    /**
     * Stays 0 before checkNullObjAndInit runs, and afterwards holds -1 when the text is empty or
     * not a number.
     */
    public double openAutoPayTiredTimeSpace;

    /**
     * Parse failures are logged and leave -1 instead of throwing.
     */
    public void checkNullObjAndInit() {
        double parseTime = -1;
        if (!TextUtils.isEmpty(openAutoPayTiredTime)) {
            try {
                parseTime = Double.parseDouble(openAutoPayTiredTime);
            } catch (Exception e) {
                CashierUtils.logError("SeltaNixParseStrUtil",
                        "parse string to double in exception\n" + e.getMessage());
            }
        }
        openAutoPayTiredTimeSpace = parseTime;
    }

    public boolean isAutoPayOpened() {
        //已经开通
        return TextUtils.equals(autoPayFlag, "1");
    }

    //是否展示自动付款标识
    public boolean isShowAutoPayFlag() {
        return TextUtils.equals(needOpenAutoPay, "1");
    }

    //是否需要强拦截触发引导开通弹窗
    public boolean isAutoPayTiredTimeOpened() {
        // Only a positive value counts, so "0", an empty string or text that is not a number all
        // give false.
        return openAutoPayTiredTimeSpace > 0;
    }

    @Override
    public String toString() {
        return PathJoiner.join(new StringBuilder("WXAutoPayScene{autoPayFlag='").append(autoPayFlag)
                .append("', needOpenAutoPay='").append(needOpenAutoPay).append("', openAutoPayTiredTime='"),
                openAutoPayTiredTime, "");
    }
}
