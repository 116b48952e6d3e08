package com.weltetia.common.recommend.entity;

import org.json.JSONObject;

/**
 * Where to get the template bundle that renders one floor type: version, zip URL and its MD5,
 * plus the raw JSON it was read from.
 */
public class TnFloorInfo {
    public String fullGroupVersionCode;
    public String zipCdnUrl;
    public String zipMd5;
    /** The floor's JSON as received; not bound from JSON itself. */
    public transient JSONObject oriJsonObject;
}
