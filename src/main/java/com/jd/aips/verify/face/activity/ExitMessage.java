package com.jd.aips.verify.face.activity;

import com.jd.aips.verify.ui.ChoiceDialog;

/**
 * Exit question of the dialog-style face page. The page frees its camera before asking, so staying
 * on the page opens the camera again; leaving needs nothing more here.
 */
public final class ExitMessage implements ChoiceDialog.ChoiceDelegate {
    private final FaceVerifyBaseDialogActivity activity;

    public ExitMessage(FaceVerifyBaseDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
        activity.restartCamera();
    }
}
