package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.jdma.JDMaInterface;

/**
 * The "dataFlowMap" link (the analysts' flow-map switch): the analytics SDK opens the flow map with
 * the server's permission for the signed-in analyst, and the pages show their overlay from then on.
 */
@Des(des = "dataFlowMap")
public class JumpToDataFlowMap extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle params) {
        JDMaInterface.openFlowMap(context);
        finishInterfaceActivity(context);
    }
}
