// Stand-in for the location SDK's cache request (the map vendor's positioning service is not
package com.weltetia.common.lbs.jdlocation;

/**
 * Stand-in for the location SDK's cache request (the map vendor's positioning service is not
 * rebuilt): who reads the cached fix (business, scene).
 */
public class JDLocationCacheOption {
    private String businessId;
    private String sceneId;

    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }
}
