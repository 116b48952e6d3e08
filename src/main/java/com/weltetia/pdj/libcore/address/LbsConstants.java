package com.weltetia.pdj.libcore.address;

/** Codes and markers of LbsAddressSDK. */
public final class LbsConstants {
    private LbsConstants() {
    }

    /** Answer codes: callers read "0" as success. */
    public static final String CODE_SUCCEE = "0";
    public static final String CODE_ERR = "-1";

    /** lbsType of an address taken from the global (account) address. */
    public static final String LBSTYPE_FOUR = "4";

    /** realAddressType: 1 real-time location, 2 location failed, 3 no permission, 4 disk cache. */
    public static final String REAL_ADDRESS_TYPE_ONE = "1";
    public static final String REAL_ADDRESS_TYPE_TWO = "2";
    public static final String REAL_ADDRESS_TYPE_THREE = "3";
    public static final String REAL_ADDRESS_TYPE_FOUR = "4";

    /** Business id the SDK asks location permission and fixes under. */
    public static final String LBS_BUSINESS_ID = "lbsAddress";

    /** source written into addresses the SDK saves. */
    public static final String LBS_SOURECE = "lbs";

    /** Name shown when no address field is usable. */
    public static final String LBS_DEFAULT_ADDRESS = "";
}
