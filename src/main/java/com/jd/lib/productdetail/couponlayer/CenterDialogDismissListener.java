package com.jd.lib.productdetail.couponlayer;

import android.content.DialogInterface;
import android.view.ViewGroup;

import centerlayer.CenterLayerDialog;

/** When the coupon layer's centre dialog closes, its view is taken out so it can be shown again. */
public class CenterDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof CenterLayerDialog) {
            CenterLayerDialog centerDialog = (CenterLayerDialog) dialog;
            if (centerDialog.layerInfo != null && centerDialog.layerInfo.view != null
                    && centerDialog.layerInfo.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) centerDialog.layerInfo.view.getParent()).removeView(centerDialog.layerInfo.view);
            }
        }
    }
}
