// Stand-in for the face verification SDK's dialog-style base page
// (com.jd.aips.verify.face.activity.FaceVerifyBaseDialogActivity): the step fields, views and hooks of the
// dialog screen on top of FaceVerifyActivity. No camera and no further verification type run in this build,
// so the next step is the verify request, which answers not verified.
package com.jd.aips.verify.face.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jd.aips.verify.face.FaceVerifySession;
import com.jd.aips.verify.face.R;

public class FaceVerifyBaseDialogActivity extends FaceVerifyActivity {
    protected final Handler handler = uiHandler;
    /** The session the dialog reports its result to. */
    protected FaceVerifySession resultTarget;

    protected TextView titleView;
    protected TextView progressText;
    protected View retryButton;
    protected View tipLayout;
    protected View screenView;

    /** 2: face detection only, ending the flow once a face passed; otherwise the verify request follows. */
    protected int verifyType = 1;
    protected boolean needReport;
    protected boolean showFakeProgress = false;
    protected boolean showProgressPhase = false;
    protected boolean hasRetry = false;
    protected int setLayoutStep = 1;
    protected int totalSteps = 1;

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                showLoading();
                break;
            case 1100:
                hideLoading();
                break;
            case 120:
            case 190:
                handleResultMessage(msg);
                break;
            case 121:
                stopTimer();
                onVerifyFailed(getErrorCode(), (String) msg.obj);
                break;
            default:
                handleMessage(msg);
                break;
        }
    }

    @Override
    public boolean loadVerifyConfig() {
        boolean loaded = super.loadVerifyConfig();
        if (loaded) {
            resultTarget = host;
            needReport = reportEnabled;
        }
        return loaded;
    }

    public void setLayout() {
    }

    @Override
    public void initViews() {
        setLayout();
        titleView = findViewById(R.id.fcvf_title);
        tipView = findViewById(R.id.fcvf_tip);
        progressText = findViewById(R.id.fcvf_progress_text);
        retryButton = findViewById(R.id.fcvf_retry);
        tipLayout = findViewById(R.id.fcvf_tip_layout);
        screenView = findViewById(R.id.fcvf_screen);
        cameraView = findViewById(R.id.fcvf_camera_view);
    }

    /** Shows the first step of the dialog. */
    public void loadViews() {
        tipLayout.setVisibility(View.GONE);
        screenView.setVisibility(View.VISIBLE);
        updateProgress(setLayoutStep - 1, totalSteps);
    }

    public void resetViews() {
        tipLayout.setVisibility(View.GONE);
        tipView.setText("");
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void updateProgress(int doneSteps, int totalSteps) {
    }

    /** Moves to the next verification type; the verify request is the only one in this build. */
    public void dispatchVerifyType() {
        requestVerify();
    }

    public void showNextStep() {
        setLayoutStep++;
        updateProgress(setLayoutStep - 1, totalSteps);
        dispatchVerifyType();
    }

    public void showRetryTip() {
        tipLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public void handleResultMessage(Message msg) {
    }

    public void handleMessage(Message msg) {
    }

    public void stopTimer() {
        cancelTimeout();
    }

    public int getErrorCode() {
        return RESULT_NOT_VERIFIED;
    }

    /** Ends the attempt's detection. */
    public void onFaceDetectFail() {
        stopDetection();
    }

    public void onVerifyFailed(int code, String message) {
        stopTimer();
        resultTarget.setResult(code, message);
        closeDialog();
    }

    @Override
    public void onVerifyApiResult(com.jd.aips.verify.face.bean.FaceVerifyResult result) {
        final String message = result != null && result.errorMessage != null ? result.errorMessage
                : getString(R.string.fcvf_not_verified);
        runOnUiThread(() -> onVerifyFailed(getErrorCode(), message));
    }

    public void closeDialog() {
        endVerify();
    }

    public void resetCamera(boolean isLowLight) {
    }

    public void restartCamera() {
        resetState();
        startDetection();
    }

    public void releaseCamera() {
        stopDetection();
    }

    public void handleExit(ExitMessage message) {
        showExitDialog(message);
    }

    public void hideLoadingIcon() {
    }

    public void showProgressView() {
    }

    public void showFaceScreenTip() {
    }
}
