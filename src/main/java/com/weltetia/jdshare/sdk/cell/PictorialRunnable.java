package com.weltetia.jdshare.sdk.cell;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.PanelModel;

/**
 * Runs once the panel is laid out: puts the pictorial (poster) image of the share at the top of the
 * panel, as wide as the panel.
 */
public final class PictorialRunnable implements Runnable {

    public final CommonPanelView view;
    public final PanelModel model;

    public PictorialRunnable(CommonPanelView view, PanelModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void run() {
        LinearLayout panel = view.panelLayout;
        if (panel == null) {
            return;
        }
        ImageView pictorial = new ImageView(view.getContext());
        pictorial.setAdjustViewBounds(true);
        pictorial.setScaleType(ImageView.ScaleType.FIT_CENTER);
        panel.addView(pictorial, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareConfig.getShareConfigImpl().displayImage(model.pictorialImg, pictorial);
    }
}
