package com.weltetia.jdma.bean.widget.bubble;

import android.view.View;

import com.weltetia.jdma.minterface.FlowMapInterfaceBean;

/**
 * A view the overlay can show a bubble for: its id, its on-screen rect {{left, right}, {top,
 * bottom}}, its area, its tracking data and where its bubble pops up.
 */
public class TouchViewInfoBean {
    private final String viewId;
    private final View view;
    private final int[][] viewLocation;
    private final int square;
    private final FlowMapInterfaceBean flowMapInterfaceBean;
    private final int[][] popLocation;

    public TouchViewInfoBean(String viewId, View view, int[][] viewLocation, int square, FlowMapInterfaceBean flowMapInterfaceBean, int[][] popLocation) {
        this.viewId = viewId;
        this.view = view;
        this.viewLocation = viewLocation;
        this.square = square;
        this.flowMapInterfaceBean = flowMapInterfaceBean;
        this.popLocation = popLocation;
    }

    public String getViewId() {
        return viewId;
    }

    public View getView() {
        return view;
    }

    public int[][] getViewLocation() {
        return viewLocation;
    }

    public int getSquare() {
        return square;
    }

    public FlowMapInterfaceBean getFlowMapInterfaceBean() {
        return flowMapInterfaceBean;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }
}
