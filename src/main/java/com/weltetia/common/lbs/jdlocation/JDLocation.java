/*
 * A mutable holder of one location fix: coordinates, accuracy, provider, update time and the
 * province, city, district and town ids and names. Callers fill it through the setters and read it
 * back through the getters or as one JSON string from getJsonForWeb.
 */
package com.weltetia.common.lbs.jdlocation;

/** One location fix. */
public class JDLocation {
    private double lat;
    private double lng;
    /**
     * accuracy, provider and updateTime, like regionId below, have getters and setters but are not
     * written by getJsonForWeb.
     */
    private float accuracy;
    private String provider;
    private long updateTime;
    private int provinceId;
    private int regionId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;
    private int townId;
    private String townName;
    private String detailAddress;

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public int getProvinceId() { return provinceId; }
    public void setProvinceId(int provinceId) { this.provinceId = provinceId; }
    public int getRegionId() { return regionId; }
    public void setRegionId(int regionId) { this.regionId = regionId; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getDistrictId() { return districtId; }
    public void setDistrictId(int districtId) { this.districtId = districtId; }
    public String getDistrictName() { return districtName; }
    public void setDistrictName(String districtName) { this.districtName = districtName; }
    public int getTownId() { return townId; }
    public void setTownId(int townId) { this.townId = townId; }
    public String getTownName() { return townName; }
    public void setTownName(String townName) { this.townName = townName; }
    public String getDetailAddress() { return detailAddress; }
    public void setDetailAddress(String detailAddress) { this.detailAddress = detailAddress; }

    /** The fix as JSON text for web pages, with the keys the app's location bridges use. */
    public String getJsonForWeb() {
        // lat and lng go out as numbers and each id as a string, so provinceId 1 becomes "1" and
        // an id never set becomes "0".
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // A NaN or infinite lat or lng makes put throw, so the keys after it are missing from
            // the returned text.
            json.put("lat", lat);
            json.put("lng", lng);
            // A null name is written as "" so every name key is present for the page.
            json.put("province", provinceName == null ? "" : provinceName);
            json.put("provinceId", String.valueOf(provinceId));
            json.put("city", cityName == null ? "" : cityName);
            json.put("cityId", String.valueOf(cityId));
            json.put("district", districtName == null ? "" : districtName);
            json.put("districtId", String.valueOf(districtId));
            json.put("town", townName == null ? "" : townName);
            json.put("townId", String.valueOf(townId));
            json.put("detailAddress", detailAddress == null ? "" : detailAddress);
        } catch (org.json.JSONException e) {
            // The exception is only printed; the keys put before it stay and the string is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
