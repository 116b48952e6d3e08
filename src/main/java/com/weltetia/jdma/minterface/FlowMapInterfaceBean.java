package com.weltetia.jdma.minterface;

import android.view.View;

/**
 * Traffic-map data of one view, kept as its view tag so the flow-map overlay can find it.
 */
public class FlowMapInterfaceBean {
    private String pageId;
    private String eventId;
    /** Empty until set: the overlay builds bubble ids from it and reads it unchecked (pages that tag no floor). */
    private String floorId = "";
    private String extFloorId;
    private String positionId;
    private String materialId;
    private String materialName;
    private String spm;
    private String bizType;
    private String spmFilter;
    private String spmMaterialName;
    private String search_source;
    private int viewHolderPos = -1;
    private int xOff;
    private int yOff;
    /** The view's container; the overlay skips the view while it is hidden. Nothing in this app sets it. */
    private View parentView;
    private boolean drawBubble = true;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getExtFloorId() {
        return extFloorId;
    }

    public void setExtFloorId(String extFloorId) {
        this.extFloorId = extFloorId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSpmFilter() {
        return spmFilter;
    }

    public void setSpmFilter(String spmFilter) {
        this.spmFilter = spmFilter;
    }

    public String getSpmMaterialName() {
        return spmMaterialName;
    }

    public void setSpmMaterialName(String spmMaterialName) {
        this.spmMaterialName = spmMaterialName;
    }

    public String getSearch_source() {
        return search_source;
    }

    public void setSearch_source(String search_source) {
        this.search_source = search_source;
    }

    public int getViewHolderPos() {
        return viewHolderPos;
    }

    public void setViewHolderPos(int viewHolderPos) {
        this.viewHolderPos = viewHolderPos;
    }

    public int getXOff() {
        return xOff;
    }

    public void setXOff(int xOff) {
        this.xOff = xOff;
    }

    public int getYOff() {
        return yOff;
    }

    public void setYOff(int yOff) {
        this.yOff = yOff;
    }

    /** A click on the view is reported with the view's own spm. */
    public String getClickSpm() {
        return spm;
    }

    public String getClickBiztype() {
        return bizType;
    }

    public View getParentView() {
        return parentView;
    }

    public boolean isDrawBubble() {
        return drawBubble;
    }
}
