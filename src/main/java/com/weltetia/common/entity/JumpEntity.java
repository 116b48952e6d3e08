package com.weltetia.common.entity;

import org.json.JSONObject;

/**
 * Where a click leads: the destination ("des"), its parameters as JSON text ("params") and the
 * report data of the click (srv, srvJson, srvData).
 */
public class JumpEntity {
    public String des;
    public String params;
    public String srv;
    public String srvJson;
    public String srvData;
    public ShareEntity shareInfo;

    public String getSrv() {
        return srv;
    }

    public void setShareInfo(ShareEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

    private JSONObject paramsJson() {
        try {
            return params == null || params.trim().isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The value of key in params, or null. */
    public Object getParamValue(String key) {
        return paramsJson().opt(key);
    }

    /** Sets key in params to value. */
    public void addParam(String key, Object value) {
        JSONObject json = paramsJson();
        try {
            json.put(key, value);
        } catch (Exception ignored) {
            // a null key: nothing to set
        }
        params = json.toString();
    }
}
