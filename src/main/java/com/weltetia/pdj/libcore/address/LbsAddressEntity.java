package com.weltetia.pdj.libcore.address;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.entity.LbsAddrInfo;

/**
 * One answer of LbsAddressSDK: code ("0" success) and msg, the address, how it is shown
 * (showAddressName, and showAddressKey: which field gave the name) and where it came from
 * (lbsType, realAddressType, source). Sent to callers as JSON text.
 */
public class LbsAddressEntity {
    public String code;
    public String msg;
    public LbsAddrInfo address;
    public String source;
    public String showAddressName;
    public String showAddressKey;
    public String showCityName;
    public String lbsType;
    public String realAddressType;

    public LbsAddressEntity() {
    }

    public LbsAddressEntity(String source) {
        this.source = source;
    }

    public LbsAddressEntity(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String toJSONString() {
        return JDJSON.toJSONString(this);
    }
}
