package com.weltetia.jdshare.sdk.cell;

import android.view.View;

/**
 * Takes clicks on the panel's own background, so that they do not reach the dim area behind it
 * (which closes the share screen).
 */
public final class PanelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
