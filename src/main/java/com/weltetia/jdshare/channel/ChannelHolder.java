package com.weltetia.jdshare.channel;

/**
 * The share SDK's third-party channel settings: each channel's app id and the class that handles
 * its share callback. Unset channels answer null.
 */
public class ChannelHolder {

    public String qqAppId;
    public Class qqShareHandle;
    public String wbAppId;
    public Class wbShareHandle;

    public String getQqAppId() {
        return qqAppId;
    }

    public Class getQqShareHandle() {
        return qqShareHandle;
    }

    public String getWbAppId() {
        return wbAppId;
    }

    public Class getWbShareHandle() {
        return wbShareHandle;
    }
}
