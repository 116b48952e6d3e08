package com.weltetia.common.recommend.entity;

import com.weltetia.jdma.minterface.ExposureInterfaceParam;

import org.json.JSONObject;

/**
 * One exposure report of the recommend feed, filled while its row is bound and sent once the row
 * has really been seen.
 */
public class ExpoData {
    /** Exposure source JSON of the row as a string. */
    public String exposureSourceValue;
    /** exposureSourceValue parsed, with keys merged in by template bridges. */
    public JSONObject realExpoJsonObject;
    /** Extra JSON appended to the report (the product's real-exposure keys). */
    public String appendJson;
    /** 1 when the row came from the cache or a backup source. */
    public int isBackUp;
    /** Whether the time the row stayed on screen goes with the report. */
    public boolean needSkuTime = true;
    /** The product this report belongs to, for multi-product rows. */
    public RecommendProduct productRef;
    /** A report prepared in full by the caller, sent as it is. */
    public ExposureInterfaceParam expoInterfaceItem;
}
