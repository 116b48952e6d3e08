package com.weltetia.jdma.minterface;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Traffic-map (flow map) data that rides along with an exposure or click report: the view it
 * belongs to and where that view sits on the page.
 */
public class MtaViewParam {
    public WeakReference<View> weakFlowMapView;
    public View flowMapView;
    public String flowMapPageId;
    public String flowMapFloorId;
    public String flowMapExtFloorId;
    public String flowMapPositionId;
    public String flowMapMaterialId;
    public String flowMapMaterialName;
    public String flowMapSearchSource;
    public String spmFilter;
    public String spmMaterialName;
    public int flowMapXOff;
    public int flowMapYOff;
    public int viewHolderPos;
}
