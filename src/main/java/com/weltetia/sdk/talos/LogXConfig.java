/*
 * Holds logging settings: size and time constants, a few fields, and accessors that callers read.
 * Nearly every accessor returns a fixed value (an empty string, false, zero, null, 3 or true)
 * rather than a field. The one exception is isDelayRequest, which reads the delayRequest field,
 * and the setters store nothing. Instances come from getDefault or the public constructor.
 */
package com.weltetia.sdk.talos;

import android.content.Context;

import gl.NetworkParamsBridge;

public class LogXConfig {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    /**
     * Seven days in milliseconds: 7 × 86,400,000.
     */
    private static final long DEFAULT_DAY = 604800000L;
    /**
     * 20 MiB, that is 20 × 1,048,576 bytes.
     */
    private static final long DEFAULT_FILE_SIZE = 20971520L;
    /**
     * 50 MiB, that is 50 × 1,048,576 bytes.
     */
    private static final long DEFAULT_MIN_SDCARD_SIZE = 52428800L;
    private static final int DEFAULT_QUEUE = 500;
    private static final long KB = 1024L;
    /**
     * KB × KB, one mebibyte in bytes.
     */
    private static final long M = 1048576L;

    /**
     * 是否开启debug模式
     */
    private boolean mDebug;

    private String mAppKey;

    private String mFilePath;

    private String mCachePath;

    Integer defaultMinLevel;

    BaseInfoProvider2 baseInfoProvider;

    private boolean printToLogcatToo;

    private String usedUserId;

    /**
     * Boxed so it can stay unset; isDelayRequest reads null as false.
     */
    Boolean delayRequest;

    public LogXConfig() {
    }

    public String getLogId() {
        return "";
    }

    public String getAppKey32() {
        return "";
    }

    public String getLogDate() {
        return "";
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isDebug() {
        return false;
    }

    public long getMaxQueue() {
        return 0;
    }

    public String getPartner() {
        return "";
    }

    public long getMaxFile() {
        return 0;
    }

    public long getMinSDCard() {
        return 0;
    }

    public long getDay() {
        return 0;
    }


    public String getUserId() {
        return "";
    }


    public String getmAppKey() {
        return "";
    }

    /**
     * Returns null, as do getContext and getStrategy, so callers must check the result before
     * using it.
     */
    public LogXExecutor getExecutor() {
        return null;
    }

    public Context getContext() {
        return null;
    }



    public String getUsedUserId() {
        return "";
    }

    public void setUsedUserId(String usedUserId) {

    }

    /**
     * The argument is not kept; getCachePath still returns an empty string, and setUsedUserId and
     * setFilePath behave the same way.
     */
    public void setCachePath(String mCachePath) {

    }

    public String getCachePath() {
        return "";
    }

    public boolean isDelayRequest() {
        // Returning the field directly when it is null would throw on unboxing, so a null field
        // yields false instead.
        if (delayRequest != null) {
            return delayRequest;
        }

        return false;
    }


    public static final int DEFAULT_INTERVAL = 5;

    /**
     * 默认的一个配置..
     *
     * @return 一个标准的配置
     */
    public static LogXConfig getDefault() {
        // Builds a new instance on each call; delayRequest starts null, so isDelayRequest on the
        // result returns false.
        return new LogXConfig();
    }

    public static final class Builder {
    }


    public abstract static class BaseInfoProvider2 {

    }

    /**
     * The builder argument is ignored and no field is set from it.
     */
    private LogXConfig(Builder builder) {
    }

    public boolean isValid() {
        return true;
    }


    private void setAppKey(String appKey) {
    }

    public String getFilePath() {
        return "";
    }

    public void setFilePath(String filePath) {
    }

    /**
     * 数据接口地址
     */
    public String getReportUrl() {
        return "";
    }

    /**
     * 获取打印级别
     */
    public int getLevel() {
        // Always 3, whatever settings were given.
        return 3;
    }

    /**
     * 获取间隔时间
     */
    public int getIntervalTime() {
        return 0;
    }

    public String getDeviceId() {
        return "";
    }

    public boolean isEnbale() {
        return false;
    }

    public boolean isEnableExternalLog() {
        return false;
    }

    /**
     * 获取写入最大等待时间
     */
    public int getWriteMaxWaitTime() {
        return 0;
    }

    /**
     * All three arguments are ignored and the result is always an empty string.
     */
    public String getSwitchQuery(final String appKey, final String method, final String parameter) {
        return "";
    }

    /**
     * 是否打印到控制台
     */
    public boolean isPrintToLogcatToo() {
        return false;
    }

    /**
     * 是否开启上报网络
     */
    public boolean isReportNet() {
        return false;
    }

    public NetworkParamsBridge getStrategy() {
        return null;
    }

    public boolean enableRecordCrashInfo() {
        return false;
    }
}
