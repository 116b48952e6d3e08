package app.nornenix.ui;

import android.graphics.Color;

import com.weltetia.app.mall.open.JDMAWebActivity;

/**
 * Overlay color task.
 * Sets a translucent black background on the activity's main layout.
 */
public final class OverlayColorTask implements Runnable {

    /**
     * Activity whose main layout gets the overlay.
     */
    public final JDMAWebActivity activity;

    public OverlayColorTask(JDMAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Alpha B3 (179 of 255) gives black at about 70% opacity. The view is touched here, so
        // this runs on the main thread.
        activity.mainLayout.setBackgroundColor(Color.parseColor("#B3000000"));
    }
}
