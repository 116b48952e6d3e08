package com.weltetia.common.address.protocal;

/**
 * What the map page for a new address is opened with: the calling source, whether the chosen
 * address also replaces the cached one, and the page's overhang setting.
 */
public class AddrMapParams {
    public String source;
    public boolean isUpdateCacheAddress;
    public String overhang;
}
