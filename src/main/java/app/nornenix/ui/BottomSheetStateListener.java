/*
 * Links a bottom sheet's movement to its host activity. When the sheet reaches offset 0, the
 * activity finishes without animation. When the sheet settles expanded or collapsed, it sets touch
 * interception on the activity's behaviorLayout.
 */
package app.nornenix.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.weltetia.app.mall.open.JDMAWebActivity;

/**
 * Bottom sheet state listener.
 * Handles sliding offset and state changes.
 */
public final class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {

    public final JDMAWebActivity activity;

    public BottomSheetStateListener(JDMAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        // This is an exact float comparison, so only an offset of exactly 0.f finishes; an offset
        // of 0.001 does nothing.
        if (slideOffset == 0.f) {
            activity.finishWithoutAnimation();
        }
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // Interception is turned off when expanded and on when collapsed; every other state leaves
        // it as it was.
        switch (newState) {
            case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED:
                activity.behaviorLayout.setIntercept(false);
                break;

            case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED:
                activity.behaviorLayout.setIntercept(true);
                break;

            default:
                break;
        }
    }
}
