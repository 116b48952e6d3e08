// Stand-in for the analytics SDK's shared request parameters (com.weltetia.jdma.storage.CommonParams): the SDK
// fills them at init and from its server config; without the SDK they stay empty, the SDK counts as not disabled
// and the flow-map tag switch is off.
package com.weltetia.jdma.storage;

public class CommonParams {
    public static String areaCode = "";
    public static String maAreaCode = "";
    public static String REGIONC0 = "";
    public static String REGIONC1 = "";
    public static String language = "";
    public static String version = "";
    public static String netType = "";
    public static String oaidKey = "";
    public static boolean flowMapTagEnabled = false;
    public static boolean disabled = false;
}
