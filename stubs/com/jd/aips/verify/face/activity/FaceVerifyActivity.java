// Stand-in for the face verification SDK's base activity (com.jd.aips.verify.face.activity.FaceVerifyActivity):
// the page's state, handler and view fields and the steps its screens override. The camera and the liveness
// engine are not part of this build: a detection attempt answers at once that the face was not verified, and a
// verify request goes through the app's request task, whose server is absent, so a verify result ends the page
// as not verified. The page's end goes to the engine, which reports the session's result to the flow's starter.
package com.jd.aips.verify.face.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.fresco.animation.drawable.FaceVerifyResultListener;
import com.jd.aips.common.language.RiskLanguage;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.face.FaceVerifyConfig;
import com.jd.aips.verify.face.FaceVerifyEngine;
import com.jd.aips.verify.face.FaceVerifyParams;
import com.jd.aips.verify.face.FaceVerifySession;
import com.jd.aips.verify.face.R;
import com.jd.aips.verify.face.bean.FaceVerifyResult;
import com.jd.aips.verify.thread.ThreadManger;
import com.jd.aips.verify.ui.ChoiceDialog;
import com.jd.silk.api.DispatchTask;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceVerifyActivity extends AppCompatActivity {
    /** Result codes set on the session: 3 the user left, 6 the face was not verified. */
    public static final int RESULT_USER_CANCEL = 3;
    public static final int RESULT_NOT_VERIFIED = 6;
    /** Seconds a detection attempt may take before message 120 (timeout) is sent. */
    static final int TIMEOUT_SECONDS = 30;

    protected RiskLanguage language = RiskLanguage.CHINESE;
    /** The verification session the page works for; null when none is under way. */
    protected FaceVerifySession host;
    protected final Presenter presenter = new Presenter();
    /** 6: detecting, 7: colour pass under way; 0 before the first attempt. */
    protected final AtomicInteger state = new AtomicInteger(0);
    private final AtomicInteger alertSeq = new AtomicInteger(0);
    protected final Handler uiHandler = new Handler(Looper.getMainLooper(), msg -> {
        dispatchMessage(msg);
        return true;
    });

    protected View contentLayout;
    protected View mainContent;
    protected TextView tipView;
    protected TextView subTipView;
    protected View cameraView;
    protected View previewCover;
    protected View flashCover;
    protected View scanView;

    protected boolean useFlashCover = false;
    protected boolean usePreviewCover = true;
    protected boolean reportEnabled;
    protected int attemptCount = 1;

    private int secondsLeft;
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                uiHandler.sendEmptyMessage(120);
            } else {
                showCountdown(secondsLeft);
                uiHandler.postDelayed(this, 1000L);
            }
        }
    };

    /** Drives the liveness engine; there is none in this build, so it only keeps whether a check runs. */
    public static class Presenter {
        volatile boolean verifying;

        public void startVerify() {
            verifying = true;
        }

        public void stopVerify() {
            verifying = false;
        }

        public void onFaq() {
        }

        public void onJump() {
            verifying = false;
        }
    }

    /** Shows the alert of one detection attempt; an alert of an older attempt (seq) is dropped. */
    public class AlertAction implements Runnable {
        private final int seq;
        private final String text;

        public AlertAction(int seq, String text) {
            this.seq = seq;
            this.text = text;
        }

        @Override
        public void run() {
            if (seq != alertSeq.get() || isFinishing()) {
                return;
            }
            if (tipView != null) {
                tipView.setText(text);
            }
            new ChoiceDialog(FaceVerifyActivity.this, text, getString(R.string.fcvf_retry_text),
                    getString(R.string.fcvf_exit_text), new ChoiceDialog.ChoiceDelegate() {
                @Override
                public void onPositive() {
                    resetState();
                    startDetection();
                }

                @Override
                public void onNegative() {
                    host.setResult(RESULT_NOT_VERIFIED, text);
                    endVerify();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = "en".equals(Locale.getDefault().getLanguage()) ? RiskLanguage.ENGLISH : RiskLanguage.CHINESE;
        if (!loadVerifyConfig()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        initViews();
        startDetection();
    }

    /** A page left with no result set ends the flow as cancelled by the user. */
    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        if (host != null && host.resultCode == -1) {
            host.setResult(RESULT_USER_CANCEL, getString(com.jd.aips.verify.base.R.string.JDCN_user_cancel));
        }
        FaceVerifyEngine.getInstance().finishVerify(host);
        super.onDestroy();
    }

    /** Messages of the page's handler, sent to the step that handles them. */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                showLoadingView();
                break;
            case 1100:
                hideLoadingView();
                break;
            case 600:
            case 610:
            case 620:
                handleStateMessage(msg);
                break;
            case 120:
            case 121:
            case 190:
                handleAlertMessage(msg);
                break;
            case 810:
                handleVerifyMessage(msg);
                break;
        }
    }

    /** Takes the session under way and its config; false when there is none. */
    public boolean loadVerifyConfig() {
        FaceVerifySession session = FaceVerifyEngine.getInstance().getSession();
        if (session == null || !(session.verifyParams instanceof FaceVerifyParams)) {
            return false;
        }
        Object config = ((FaceVerifyParams) session.verifyParams).verifyConfig;
        if (!(config instanceof FaceVerifyConfig) || ((FaceVerifyConfig) config).verificationSdk == null
                || ((FaceVerifyConfig) config).verificationSdk.config == null) {
            return false;
        }
        host = session;
        VerificationSdk.Config sdkConfig = ((FaceVerifyConfig) config).verificationSdk.config;
        reportEnabled = sdkConfig.sdk_verification_ap_report_enable;
        return true;
    }

    public void initViews() {
    }

    /** Starts a detection attempt. No liveness engine runs here, so the attempt is answered as not verified. */
    public void startDetection() {
        state.set(6);
        presenter.startVerify();
        secondsLeft = TIMEOUT_SECONDS;
        showCountdown(secondsLeft);
        uiHandler.postDelayed(countdown, 1000L);
        uiHandler.sendMessage(uiHandler.obtainMessage(121, getString(R.string.fcvf_not_verified)));
    }

    public void stopDetection() {
        presenter.stopVerify();
        cancelTimeout();
    }

    public void cancelTimeout() {
        uiHandler.removeCallbacks(countdown);
    }

    public int nextSeq() {
        return alertSeq.incrementAndGet();
    }

    public void nextAttempt() {
        attemptCount++;
        resetState();
        startDetection();
    }

    public void resetState() {
        cancelTimeout();
        state.set(6);
        onReset();
    }

    public void onReset() {
        if (tipView != null) {
            tipView.setText("");
        }
    }

    public boolean isPreviewCover() {
        return previewCover != null && previewCover.getVisibility() == View.VISIBLE;
    }

    public void showPreviewCover() {
        if (previewCover != null) {
            previewCover.setVisibility(View.VISIBLE);
        }
        requestVerify();
    }

    public void showFlashCover() {
        if (flashCover != null) {
            flashCover.setVisibility(View.VISIBLE);
        }
        requestVerify();
    }

    /** Sends the session's face images to be verified, off the UI thread; the answer comes to onVerifyApiResult. */
    public void requestVerify() {
        ThreadManger.getNetworkExecutor().execute(new DispatchTask(this, host, new FaceVerifyResultListener(this), 3));
    }

    public void onVerifyApiResult(FaceVerifyResult result) {
        final String message = result != null && result.errorMessage != null ? result.errorMessage
                : getString(R.string.fcvf_not_verified);
        runOnUiThread(() -> {
            host.setResult(RESULT_NOT_VERIFIED, message);
            endVerify();
        });
    }

    /** Asks whether to leave; leaving ends the flow as cancelled by the user. */
    public void showExitDialog(final ChoiceDialog.ChoiceDelegate delegate) {
        new ChoiceDialog(this, getString(R.string.fcvf_exit_question), getString(R.string.fcvf_exit_text),
                getString(R.string.fcvf_continue_text), new ChoiceDialog.ChoiceDelegate() {
            @Override
            public void onPositive() {
                if (delegate != null) {
                    delegate.onPositive();
                }
                if (host != null) {
                    host.setResult(RESULT_USER_CANCEL, getString(com.jd.aips.verify.base.R.string.JDCN_user_cancel));
                }
                endVerify();
            }

            @Override
            public void onNegative() {
                if (delegate != null) {
                    delegate.onNegative();
                }
            }
        }).show();
    }

    public void finishVerify() {
        endVerify();
    }

    /** Ends the page with the session's result: OK when verified (code 0), else cancelled; the engine reports it. */
    protected void endVerify() {
        stopDetection();
        setResult(host != null && host.resultCode == 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
        FaceVerifyEngine.getInstance().finishVerify(host);
    }

    public void handleStateMessage(Message msg) {
    }

    public void handleAlertMessage(Message msg) {
    }

    public void handleVerifyMessage(Message msg) {
    }

    public void onDetectionPassed() {
    }

    public void showCountdown(int second) {
    }

    public void showAvatarView() {
    }

    public void hideAvatarView() {
    }

    public void playActionAnimation(int action) {
    }

    public void setProgress(int progress, int max) {
    }

    public void showLoadingView() {
    }

    public void hideLoadingView() {
    }

    /** Called for each camera frame; no camera runs in this build. */
    public void onFrameReady() {
    }
}
