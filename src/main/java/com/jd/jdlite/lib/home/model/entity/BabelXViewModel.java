package com.jd.jdlite.lib.home.model.entity;

import com.jd.framework.json.JDJSONObject;

import org.json.JSONObject;

/**
 * One XView layer call of the page: the activity it belongs to, the H5 layer to open and the
 * equity delivery data whose "dynamicData" may carry the URL parameters of the layer.
 */
public class BabelXViewModel {
    public String activityId;
    public boolean fromCache;
    public XViewH5Model xviewH5Model;
    public JDJSONObject equityDeliveryData;

    /** The H5 layer: its address, close-button switch, extra URL parameters and showing limit per day. */
    public static class XViewH5Model {
        public String url;
        public String isShowCloseButtonSwitch;
        public JSONObject appendUrlParamsArgs;
        /** Most showings per day under the key bizId-bizType; 0 or less for no limit. */
        public int triggerScreenFrequencyNumber;
        public String bizType;
        public String bizId;
    }
}
