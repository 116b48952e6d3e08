// Stand-in for the analytics SDK's init info (com.weltetia.jdma.minterface.MaInitCommonInfo): the values the app
// hands the SDK at init (app key and id, app version, installation id, sign-in ticket, language, device base info).
package com.weltetia.jdma.minterface;

public class MaInitCommonInfo {
    public String appKey;
    public String app_id;
    public String appv;
    public String installationId;
    private String a2;
    private String lang;
    private JDMABaseInfo baseInfo;

    /** Sign-in ticket; none while not logged in. */
    public String getA2() {
        return a2;
    }

    public String getLang() {
        return lang;
    }

    public JDMABaseInfo getJDMABaseInfo() {
        return baseInfo;
    }

    /** Device base info the SDK collects. */
    public static class JDMABaseInfo {
        private String androidId;

        public String getAndroidId() {
            return androidId;
        }
    }
}
