package com.jd.aips.verify.face.activity;

import android.view.View;

/**
 * Shows the given tip text on the face page's tip line; posted to the page's handler so that it
 * runs on the main thread.
 */
public final class ShowFaceScreenTipRunnable implements Runnable {
    private final FaceVerifyActivity activity;
    private final int textId;

    public ShowFaceScreenTipRunnable(FaceVerifyActivity activity, int textId) {
        this.activity = activity;
        this.textId = textId;
    }

    @Override
    public void run() {
        if (activity.tipView != null) {
            activity.tipView.setText(textId);
            activity.tipView.setVisibility(View.VISIBLE);
        }
    }
}
