/*
 * Describes one selectable index as plain strings; it is Serializable because PermissionBean,
 * passed between pages as an intent extra, keeps the chosen indexes in a List<IndexBean>, and
 * serializing that list needs each element to serialize.
 */
package com.weltetia.jdma.bean.widget.bubble;

/**
 * One traffic-map index (metric) the bubble overlay can show, and whether it is selected.
 */
public class IndexBean implements java.io.Serializable {
    private String key;
    private String name;
    /**
     * The selection state is text, not a boolean, so callers compare its string value; null until
     * set.
     */
    private String select;
    /** Corner mark shown on the index; set from the server data. */
    private String corner;
    /**
     * The four support flags cover event and SPM data, each in a real-time and an offline form,
     * and are likewise strings rather than booleans.
     */
    private String supportEventRealTime;
    private String supportEventOffline;
    private String supportSPMRealTime;
    private String supportSPMOffline;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public String getSupportEventRealTime() {
        return supportEventRealTime;
    }

    public void setSupportEventRealTime(String supportEventRealTime) {
        this.supportEventRealTime = supportEventRealTime;
    }

    public String getSupportEventOffline() {
        return supportEventOffline;
    }

    public void setSupportEventOffline(String supportEventOffline) {
        this.supportEventOffline = supportEventOffline;
    }

    public String getSupportSPMRealTime() {
        return supportSPMRealTime;
    }

    public void setSupportSPMRealTime(String supportSPMRealTime) {
        this.supportSPMRealTime = supportSPMRealTime;
    }

    public String getSupportSPMOffline() {
        return supportSPMOffline;
    }

    public void setSupportSPMOffline(String supportSPMOffline) {
        this.supportSPMOffline = supportSPMOffline;
    }
}
