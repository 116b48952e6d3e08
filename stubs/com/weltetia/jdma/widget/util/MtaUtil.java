// Stand-in for the traffic-map overlay's own click and exposure reports (com.weltetia.jdma.widget.util.MtaUtil): they
// go through the analytics SDK, which uploads nothing in this build.
package com.weltetia.jdma.widget.util;

import android.content.Context;

import com.weltetia.jdma.minterface.FlowMapInterfaceBean;

public class MtaUtil {
    public static void sendFlowMapExp(Context context, String pageId) {
    }

    public static void sendFlowMapIconClick(Context context, String pageId) {
    }

    public static void sendFlowMapBubbleExpo(Context context, String bubbleId, String pageId, String floorId, String extFloorId, String positionId, String materialName, String eventId) {
    }

    public static void sendBubbleTrack(Context context, FlowMapInterfaceBean bean) {
    }

    public static void sendClickBubble(Context context, String pageId, FlowMapInterfaceBean bean) {
    }

    public static void sendDoubleClickBubble(Context context, String pageId, FlowMapInterfaceBean bean) {
    }

    public static void sendClickSettingIcon(Context context, String pageId) {
    }

    public static void sendClickSettingTab(Context context, String pageId, String tabName) {
    }

    public static void sendClickCloseSetting(Context context, String pageId) {
    }

    public static void sendClickConfirmSetting(Context context, String pageId) {
    }

    public static void sendClickCloseDataDialog(Context context, String pageId) {
    }

    public static void sendMcExpo(Context context, String pageId, long time) {
    }
}
