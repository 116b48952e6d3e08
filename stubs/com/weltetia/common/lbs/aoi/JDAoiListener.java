// Stand-in for the location SDK's AOI (area of interest) callback (the map vendor's service is
package com.weltetia.common.lbs.aoi;

/**
 * Stand-in for the location SDK's AOI (area of interest) callback (the map vendor's service is
 * not rebuilt): data is the AOI text, error the failure message.
 */
public interface JDAoiListener {
    void onSuccess(String data);

    void onFail(String error);
}
