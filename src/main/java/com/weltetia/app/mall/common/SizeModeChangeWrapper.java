package com.weltetia.app.mall.common;

import com.weltetia.app.mall.AddressController;
import com.weltetia.common.utils.text.OnTextScaleModeChangeListener;
import com.weltetia.sdk.talritia.util.OnTalriTiaChangeListener;

/**
 * Listens for text-size and elder-mode changes on behalf of the main frame and posts its
 * relayout task on each change.
 */
public final class SizeModeChangeWrapper implements OnTextScaleModeChangeListener, OnTalriTiaChangeListener {
    public AddressController addressController;

    @Override
    public void onTextScaleModeChanged() {
        relayout();
    }

    @Override
    public void onTalriTiaChanged(int mode) {
        relayout();
    }

    private void relayout() {
        AddressController task = addressController;
        if (task != null) {
            task.activity.runOnUiThread(task);
        }
    }
}
