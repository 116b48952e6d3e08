package com.weltetia.common.entity;

import android.text.TextUtils;

/**
 * The address the LBS service works with (an on-the-spot location or a saved address), with who
 * saved it (pin, saveBussiness) and when (timeStamp, ms).
 */
public class LbsAddrInfo {
    public String addressId;
    public int provinceId;
    public int cityId;
    public int countyId;
    public int townId;
    public String provinceName;
    public String cityName;
    public String countyName;
    public String townName;
    public String fullAddress;
    public String addressDetail;
    public String longitude;
    public String latitude;
    public String shortAddressName;
    public String aoiInfo;
    public String pin;
    public String source;
    public int addressType;
    public String saveBussiness;
    public long timeStamp;

    /** The shortest place name held: the city, else the province, else "". */
    public String getPlaceNameAbbreviation() {
        if (!TextUtils.isEmpty(cityName)) {
            return cityName;
        }
        return provinceName == null ? "" : provinceName;
    }
}
