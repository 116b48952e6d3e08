package com.weltetia.app.mall;

/**
 * The main frame's task for a text-size or elder-mode change (held by SizeModeChangeWrapper):
 * lays the bottom navigation out again at the new size.
 */
public final class AddressController implements Runnable {
    public final MainFrameActivity activity;

    public AddressController(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.restoreNavigationBar();
        }
    }
}
