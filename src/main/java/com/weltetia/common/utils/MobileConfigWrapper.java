/*
 * Binds one JDMobileConfig space and config name at construction, then reads keys from them as
 * boolean, double, int, string or JSON array. Each read logs the fetched value through the given
 * Logger. Numeric and array reads catch failures, log them and return the default or an empty
 * array. Boolean and string reads return what the config gives.
 */
package com.weltetia.common.utils;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.lib.lightlog.Logger;

public class MobileConfigWrapper {

    /**
     * Every read uses this space/config pair, fixed for the wrapper's lifetime.
     */
    private String space;
    private String config;
    private Logger logger;

    public MobileConfigWrapper(String space, String config, Logger logger) {
        this.space = space;
        this.config = config;
        this.logger = logger;
    }

    /**
     * 布尔型 开关 mobileCofig 取值转换
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    public boolean getBooleanSwitchValue(String key, String defaultValue) {
        String value = JDMobileConfig.getInstance().getConfig(space, config, key, defaultValue);
        logger.fd("getBooleanSwitchValue %s : %s", key, value);
        // Only an exact "1" is true. defaultValue is a string, so passing "1" makes an
        // unconfigured key read true.
        return "1".equals(value);
    }

    /**
     * 获取Double 类型值
     */
    public double getDoubleSwitchValue(String key, double defaultValue) {
        try {
            // The default goes in as a string so an unconfigured key parses back to it, e.g. 0.5
            // becomes "0.5" and then 0.5. A non-numeric value is caught and gives defaultValue.
            String value = JDMobileConfig.getInstance().getConfig(space, config, key, String.valueOf(defaultValue));
            logger.fd("getDoubleSwitchValue %s : %s", key, value);
            return Double.parseDouble(value);
        } catch (Throwable e) {
            logger.e("getDoubleSwitchValue  error ", e);
            return defaultValue;
        }
    }

    /**
     * 获取int型值
     */
    public int getIntSwitchValue(String key, int defaultValue) {
        try {
            String value = JDMobileConfig.getInstance().getConfig(space, config, key, String.valueOf(defaultValue));
            logger.fd("getIntSwitchValue %s : %s", key, value);
            // A value like "3.5" or "" throws NumberFormatException here and returns defaultValue.
            return Integer.parseInt(value);
        } catch (Throwable e) {
            logger.e("getIntSwitchValue  error ", e);
            return defaultValue;
        }
    }

    /**
     * 获取 JSON 数组
     *
     * @param key key
     * @return 返回空或非法json 数据时，返回 []
     */
    public JDJSONArray getJsonArray(String key) {

        try {
            String value = getStringValue(key, "");
            // A bracket check before parsing: "{}", "a,b" or "" give an empty array without
            // logging an error.
            if (TextUtils.isEmpty(value) || !value.startsWith("[") || !value.endsWith("]")) {
                return new JDJSONArray();
            }
            return JDJSON.parseArray(value);
        } catch (Exception e) {
            logger.e("getJsonArray  error ", e);
            return new JDJSONArray();
        }
    }

    /**
     * 获取 字字符串 类型值
     *
     * @param key          key
     * @param defaultValue defaultValue 默认值
     */
    public String getStringValue(String key, String defaultValue) {
        String ret = JDMobileConfig.getInstance().getConfig(
                space,
                config,
                key,
                defaultValue);
        // Logs by string concatenation rather than format arguments.
        logger.fd("getStringValue - " + key + "： " + ret);
        return ret;
    }

}
