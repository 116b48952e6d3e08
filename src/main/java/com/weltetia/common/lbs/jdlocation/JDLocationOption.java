/*
 * A mutable bag of request settings: each field starts as null or 0 and is filled by its setter
 * with no checks or defaults, then read back by its getter.
 */
package com.weltetia.common.lbs.jdlocation;

/** What a caller asks of one location request: who asks (business, scene) and how. */
public class JDLocationOption {
    private String businessId;
    private String sceneId;
    /**
     * type reads 0 when never set.
     */
    private int type;
    private String source;
    /**
     * object is untyped; whatever is stored comes back as Object for the reader to cast.
     */
    private Object object;
    private String callClient;

    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public String getCallClient() { return callClient; }
    public void setCallClient(String callClient) { this.callClient = callClient; }
}
