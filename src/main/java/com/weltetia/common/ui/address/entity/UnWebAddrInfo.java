package com.weltetia.common.ui.address.entity;

/** An address chosen on the web address page, cached per scene for the page's next visit. */
public class UnWebAddrInfo {
    /** The scene (business page) the address was chosen for. */
    public String sceneId;
    public long id;
    public String name;
    public String mobile;
    public int provinceId;
    public int cityId;
    public int countyId;
    public int townId;
    public String provinceName;
    public String cityName;
    public String countyName;
    public String townName;
    public String addressDetail;
    public String fullAddress;
    public double latitude;
    public double longitude;
    /** The area of interest of the address, as JSON text. */
    public String aoiInfo;
}
