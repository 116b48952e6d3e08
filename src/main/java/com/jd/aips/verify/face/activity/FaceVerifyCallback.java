package com.jd.aips.verify.face.activity;

import android.os.Handler;

/**
 * Hands the colour pass's steps to the face page's UI handler: each colour as message 610 (colour
 * in obj, percent of the pass done in arg1), and the end of the pass as message 620.
 */
public final class FaceVerifyCallback {
    private final FaceVerifyActivity activity;

    public FaceVerifyCallback(FaceVerifyActivity activity) {
        this.activity = activity;
    }

    public void onColorChanged(String color, int percent) {
        Handler handler = activity.uiHandler;
        handler.sendMessage(handler.obtainMessage(610, percent, 0, color));
    }

    public void onColorsFinished() {
        activity.uiHandler.sendEmptyMessage(620);
    }
}
