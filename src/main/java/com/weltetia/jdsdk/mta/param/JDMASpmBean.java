/*
 * Plain mutable holder for one report's SPM fields, filled through setters and read back through
 * getters. It makes no checks, so every field stays null until it is set.
 */
package com.weltetia.jdsdk.mta.param;

/** The SPM fields of one schema-described report: event, page, spm/scm codes, business type and scene. */
public class JDMASpmBean {
    private String eventId;
    private String pageId;
    private String spm;
    private String scm;
    /**
     * The underscore is kept in the accessor names getBiz_type and setBiz_type.
     */
    private String biz_type;
    private String scene;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getSpm() { return spm; }
    public void setSpm(String spm) { this.spm = spm; }
    public String getScm() { return scm; }
    public void setScm(String scm) { this.scm = scm; }
    public String getBiz_type() { return biz_type; }
    public void setBiz_type(String biz_type) { this.biz_type = biz_type; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
}
