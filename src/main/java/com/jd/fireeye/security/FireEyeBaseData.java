/*
 * Carries what the host fills in before the activation SDK starts: string identifiers and keys,
 * privacy consent and feature switches, and two tracking callbacks. Every field is public, and
 * each has a plain getter that returns it unchanged, so the host may set fields directly while
 * readers go through the getters.
 */
package com.jd.fireeye.security;

import com.jd.fireeye.security.draMta.IDraMtaUtils;
import com.jd.fireeye.security.fireeye.IMtaUtils;

/**
 * What the host gives the activation SDK at init: its ids, keys, switches and tracking hooks.
 */
public class FireEyeBaseData {

    public String appKey;
    public String unionId;
    public String subunionId;
    public String installtionid;
    public String deviceCode;
    public String jdUuid;
    public String eufv;
    public String partner;
    public String publicKey;
    public String oaId;
    public boolean agreePrivacy;
    /**
     * The only field with a non-default start value: the app switch is on unless the host turns it
     * off, while every other boolean starts false.
     */
    public boolean appSwitch = true;
    public boolean clipSwitch;
    public boolean mtaSwitch;
    /**
     * Both tracking hooks stay null unless the host assigns them, so anything reading them through
     * the getters must allow for null.
     */
    public IMtaUtils iMtaUtils;
    public IDraMtaUtils iDraMtaUtils;

    public String getAppKey() {
        return appKey;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getSubunionId() {
        return subunionId;
    }

    public String getInstalltionid() {
        return installtionid;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getJdUuid() {
        return jdUuid;
    }

    public String getEufv() {
        return eufv;
    }

    public String getPartner() {
        return partner;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getOaId() {
        return oaId;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public boolean isAppSwitch() {
        return appSwitch;
    }

    public boolean isClipSwitch() {
        return clipSwitch;
    }

    public boolean isMtaSwitch() {
        return mtaSwitch;
    }

    public IMtaUtils getiMtaUtils() {
        return iMtaUtils;
    }

    public IDraMtaUtils getiDraMtaUtils() {
        return iDraMtaUtils;
    }
}
