// Stand-in for the security SDK's track data: the app's channel, device and helper settings that the
// SDK's collection and upload (not rebuilt) would read. Built once by TrackBaseDataBuilder.
package com.jd.stat.security;

import com.jd.stat.http.JMAHttpHelper;

import java.util.Set;
import java.util.concurrent.Callable;

public final class TrackBaseData {
    public final String partner;
    public final String deviceCode;
    public final Callable deviceCodeGetter;
    public final String subunionId;
    public final String unionId;
    public final String installationId;
    public final int pkgFlavor;
    public final boolean enableLog;
    public final boolean debug;
    public final int useBetaCcf;
    public final String oaid;
    public final boolean useRemoteConfig;
    public final Object downgradeHelper;
    public final Object errorReporter;
    public final Object wsKeyHelper;
    public final Object privacyHelper;
    public final Object infoCollectHelper;
    public final Object httpHelper;

    TrackBaseData(TrackBaseDataBuilder b) {
        partner = b.partner;
        deviceCode = b.deviceCode;
        deviceCodeGetter = b.deviceCodeGetter;
        subunionId = b.subunionId;
        unionId = b.unionId;
        installationId = b.installationId;
        pkgFlavor = b.pkgFlavor;
        enableLog = b.enableLog;
        debug = b.debug;
        useBetaCcf = b.useBetaCcf;
        oaid = b.oaid;
        useRemoteConfig = b.useRemoteConfig;
        downgradeHelper = b.downgradeHelper;
        errorReporter = b.errorReporter;
        wsKeyHelper = b.wsKeyHelper;
        privacyHelper = b.privacyHelper;
        infoCollectHelper = b.infoCollectHelper;
        httpHelper = b.httpHelper;
    }

    /** The device code given, or else the one the getter answers (null when neither has one). */
    public String getDeviceCode() {
        if (deviceCode != null && !deviceCode.isEmpty()) {
            return deviceCode;
        }
        try {
            Object code = deviceCodeGetter != null ? deviceCodeGetter.call() : null;
            return code != null ? code.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUnionId() { return unionId; }
    public String getSubunionId() { return subunionId; }
    public String getPartner() { return partner; }
    public String getInstalltionid() { return installationId; }
    public String getOaid() { return oaid; }
    public int getPkgFlavor() { return pkgFlavor; }
    public int getUseBetaCcf() { return useBetaCcf; }
    public Callable getDeviceCodeGetter() { return deviceCodeGetter; }

    /** The builder takes no pin, aid, forbid list or test switches: none is set. */
    public String getPin() { return null; }
    public String getAid() { return null; }
    public boolean isGetInfoTest() { return false; }
    public Set<String> getForbidList() { return null; }
    public boolean isUseBaseInfoAndroidId() { return false; }
    public boolean isCloseSensitive() { return false; }

    /** A helper given that is not of the helper's type counts as none. */
    public PrivacyHelper getPrivacyHelper() {
        return privacyHelper instanceof PrivacyHelper ? (PrivacyHelper) privacyHelper : null;
    }
    public DowngradeHelper getDowngradeHelper() {
        return downgradeHelper instanceof DowngradeHelper ? (DowngradeHelper) downgradeHelper : null;
    }
    public WSKeyHelper getWsKeyHelper() {
        return wsKeyHelper instanceof WSKeyHelper ? (WSKeyHelper) wsKeyHelper : null;
    }
    public InfoCollectHelper getInfoCollectHelper() {
        return infoCollectHelper instanceof InfoCollectHelper ? (InfoCollectHelper) infoCollectHelper : null;
    }
    public JMAHttpHelper getHttpHelper() {
        return httpHelper instanceof JMAHttpHelper ? (JMAHttpHelper) httpHelper : null;
    }

    public static final class TrackBaseDataBuilder {
        String partner;
        String deviceCode;
        Callable deviceCodeGetter;
        String subunionId;
        String unionId;
        String installationId;
        int pkgFlavor;
        boolean enableLog;
        boolean debug;
        int useBetaCcf;
        String oaid;
        boolean useRemoteConfig;
        Object downgradeHelper;
        Object errorReporter;
        Object wsKeyHelper;
        Object privacyHelper;
        Object infoCollectHelper;
        Object httpHelper;

        public TrackBaseDataBuilder partner(String v) { partner = v; return this; }
        public TrackBaseDataBuilder deviceCode(String v) { deviceCode = v; return this; }
        public TrackBaseDataBuilder deviceCodeGetter(Callable v) { deviceCodeGetter = v; return this; }
        public TrackBaseDataBuilder subunionId(String v) { subunionId = v; return this; }
        public TrackBaseDataBuilder unionId(String v) { unionId = v; return this; }
        public TrackBaseDataBuilder installtionid(String v) { installationId = v; return this; }
        public TrackBaseDataBuilder pkgFlavor(int v) { pkgFlavor = v; return this; }
        public TrackBaseDataBuilder enableLog(boolean v) { enableLog = v; return this; }
        public TrackBaseDataBuilder debug(boolean v) { debug = v; return this; }
        public TrackBaseDataBuilder useBetaCcf(int v) { useBetaCcf = v; return this; }
        public TrackBaseDataBuilder oaid(String v) { oaid = v; return this; }
        public TrackBaseDataBuilder useRemoteConfig(boolean v) { useRemoteConfig = v; return this; }
        public TrackBaseDataBuilder downgradeHelper(Object v) { downgradeHelper = v; return this; }
        public TrackBaseDataBuilder errorReporter(Object v) { errorReporter = v; return this; }
        public TrackBaseDataBuilder wsKeyHelper(Object v) { wsKeyHelper = v; return this; }
        public TrackBaseDataBuilder privacyHelper(Object v) { privacyHelper = v; return this; }
        public TrackBaseDataBuilder infoCollectHelper(Object v) { infoCollectHelper = v; return this; }
        public TrackBaseDataBuilder httpHelper(Object v) { httpHelper = v; return this; }

        public TrackBaseData build() {
            return new TrackBaseData(this);
        }
    }
}
