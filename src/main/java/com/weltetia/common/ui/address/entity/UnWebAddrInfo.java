package com.weltetia.common.ui.address.entity;

/** An address chosen on the web address page, cached per scene for the page's next visit. */
public class UnWebAddrInfo {
    /** The scene (business page) the address was chosen for. */
    public String sceneId;
    public long id;
    public String name;
    public String mobile;
    public int idProvince;
    public int idCity;
    public int idArea;
    public int idTown;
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
