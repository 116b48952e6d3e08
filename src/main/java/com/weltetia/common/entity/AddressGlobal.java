/*
 * A mutable holder for one delivery address whose fields are set and read through plain getter and
 * setter pairs that do no checks. Three methods derive values from the held fields:
 * getFourLevelAddress joins the four level ids into one key, getPlaceNameAbbreviation picks a
 * short display name, and toOrderStr builds the JSON an order takes. They read only the fields of
 * this instance and keep no other state, so a caller sees whatever was last set.
 */
package com.weltetia.common.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The app-wide (global) delivery address: ids and names of the four levels (province, city,
 * area, town), the street part, coordinates and how it was saved.
 */
public class AddressGlobal {
    private long id;
    /**
     * The four level ids are plain ints that default to 0 when never set, so a fresh instance
     * gives "0_0_0_0" from getFourLevelAddress.
     */
    private int idProvince;
    private int idCity;
    private int idArea;
    private int idTown;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String townName;
    private String where;
    private String addressDetail;
    private String addressTitle;
    private String longitude;
    private String latitude;
    private String shortAddressName;
    private String aoiInfo;
    private String saveBusiness;
    private String source;
    private String mobile;
    private String name;
    private int addressType;
    /**
     * addressDefault and isDefault are two separate flags with separate accessors
     * (getAddressDefault and isDefault), and nothing here keeps them in step, so setting one
     * leaves the other as it was.
     */
    private boolean addressDefault;
    private boolean isDefault;
    private boolean isEUCountry;
    private boolean isForeignOverSea;
    private boolean isGangAoTai;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getIdProvince() { return idProvince; }
    public void setIdProvince(int idProvince) { this.idProvince = idProvince; }
    public int getIdCity() { return idCity; }
    public void setIdCity(int idCity) { this.idCity = idCity; }
    public int getIdArea() { return idArea; }
    public void setIdArea(int idArea) { this.idArea = idArea; }
    public int getIdTown() { return idTown; }
    public void setIdTown(int idTown) { this.idTown = idTown; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getTownName() { return townName; }
    public void setTownName(String townName) { this.townName = townName; }
    public String getWhere() { return where; }
    public void setWhere(String where) { this.where = where; }
    public String getAddressDetail() { return addressDetail; }
    public void setAddressDetail(String addressDetail) { this.addressDetail = addressDetail; }
    public String getAddressTitle() { return addressTitle; }
    public void setAddressTitle(String addressTitle) { this.addressTitle = addressTitle; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getShortAddressName() { return shortAddressName; }
    public void setShortAddressName(String shortAddressName) { this.shortAddressName = shortAddressName; }
    public String getAoiInfo() { return aoiInfo; }
    public void setAoiInfo(String aoiInfo) { this.aoiInfo = aoiInfo; }
    public String getSaveBusiness() { return saveBusiness; }
    public void setSaveBusiness(String saveBusiness) { this.saveBusiness = saveBusiness; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAddressType() { return addressType; }
    public void setAddressType(int addressType) { this.addressType = addressType; }
    public boolean getAddressDefault() { return addressDefault; }
    public void setAddressDefault(boolean addressDefault) { this.addressDefault = addressDefault; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    public boolean isEUCountry() { return isEUCountry; }
    public void setEUCountry(boolean isEUCountry) { this.isEUCountry = isEUCountry; }
    public boolean isForeignOverSea() { return isForeignOverSea; }
    public void setForeignOverSea(boolean isForeignOverSea) { this.isForeignOverSea = isForeignOverSea; }
    public boolean isGangAoTai() { return isGangAoTai; }
    public void setGangAoTai(boolean isGangAoTai) { this.isGangAoTai = isGangAoTai; }

    /** The four level ids joined by "_", e.g. "1_72_2799_0". */
    public String getFourLevelAddress() {
        // String concatenation prints each int in decimal as it stands, so the result always has
        // exactly three "_" separators, and a negative id keeps its minus sign.
        return idProvince + "_" + idCity + "_" + idArea + "_" + idTown;
    }

    /** The shortest place name held: the city, else the province, else "". */
    public String getPlaceNameAbbreviation() {
        // TextUtils.isEmpty treats null and "" alike, so an empty city name falls through to the
        // province; for example, cityName "" with provinceName null returns "".
        if (!TextUtils.isEmpty(cityName)) {
            return cityName;
        }
        // Only a null province becomes ""; an empty province string is returned as it is.
        return provinceName == null ? "" : provinceName;
    }

    /** The address as an order takes it: id, the four level ids and names, street and coordinates. */
    public JSONObject toOrderStr() {
        JSONObject json = new JSONObject();
        // If a put throws, the stack trace is printed and the partly filled object is still
        // returned rather than null.
        try {
            json.put("id", id);
            json.put("provinceId", idProvince);
            json.put("cityId", idCity);
            // The area level goes out under "county" keys: idArea as "countyId" and areaName as
            // "countyName".
            json.put("countyId", idArea);
            json.put("townId", idTown);
            // Null names are sent as "" so that every one of the twelve keys is present;
            // org.json's put with a null value removes the key instead of storing it.
            json.put("provinceName", provinceName == null ? "" : provinceName);
            json.put("cityName", cityName == null ? "" : cityName);
            json.put("countyName", areaName == null ? "" : areaName);
            json.put("townName", townName == null ? "" : townName);
            json.put("addressDetail", addressDetail == null ? "" : addressDetail);
            // The coordinates are written as the stored strings, not parsed into numbers. Fields
            // such as mobile, name, addressTitle, where and the flags are not written at all.
            json.put("longitude", longitude == null ? "" : longitude);
            json.put("latitude", latitude == null ? "" : latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
