// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.model.IdentityVerifyConfigData):
// the server's answer to the config request: code, message, config and how long the call took.
package com.selroza.risk.identity.verify.model;

import com.selroza.risk.identity.verify.IdentityVerifyConfig;

public class IdentityVerifyConfigData {
    private final int code;
    private final String msg;
    private final IdentityVerifyConfig data;
    private final long apiDuration;

    public IdentityVerifyConfigData(int code, String msg, IdentityVerifyConfig data, long apiDuration) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.apiDuration = apiDuration;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public IdentityVerifyConfig getData() { return data; }
    public long getApiDuration() { return apiDuration; }
}
