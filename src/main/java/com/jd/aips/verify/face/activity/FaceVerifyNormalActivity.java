/*
 * Drives the normal face verification screen on top of FaceVerifyActivity: it builds the views
 * from the SDK config, then moves through detection, an optional colour-change (face dazzle)
 * phase, and the loading or cover screens before finishing or starting the next attempt. Two
 * atomic counters gate every step: the inherited state moves between 6 (idle) and 7 (colour phase
 * running), and stage tracks the colour phase from 0 to 3. Messages 600, 610 and 620 sent through
 * uiHandler start the colour phase, paint each colour with its progress, and end the phase.
 * loadVerifyConfig sets the flags and the helper that initViews and the message handlers read
 * later.
 */
package com.jd.aips.verify.face.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;

import com.jd.aips.common.language.RiskLanguage;
import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.common.utils.SystemBarTintManager;
import com.jd.aips.common.utils.ThreadUtils;
import com.jd.aips.verify.config.FaceDazzleSdk;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.face.FaceVerifyConfig;
import com.jd.aips.verify.face.FaceVerifyParams;
import com.jd.aips.verify.face.R;
import com.jd.aips.verify.face.biz.ColorChangeHelper;
import com.jd.aips.verify.face.view.CircleProgress;
import com.jd.aips.verify.thread.ThreadManger;
import com.jd.aips.verify.ui.ChoiceDialog;
import com.jd.aips.widget.LoadingView;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

import web.VerifyFlowHelper;

import app.camera.AvatarAnimator;

/**
 * 人脸识别界面
 */
public class FaceVerifyNormalActivity extends FaceVerifyActivity {
    /**
     * Shown by showAvatarView and hidden when the colour phase starts and when hideAvatarView
     * runs.
     */
    private RelativeLayout animationContainer;

    private ImageView animationView;

    private View bottomContent;

    /**
     * 常见问题
     */
    private TextView faqView;
    /**
     * 跳转其他核身方式
     */
    private TextView jumpView;

    private AvatarAnimator avatarAnimator;

    /**
     * Captured in initViews before any colour is applied, so resetUiColors can put the system bars
     * back after the colour phase.
     */
    private int originalStatusBarColor;
    private int originalNavBarColor;

    /**
     * Stays null unless loadVerifyConfig found facedazzle_flag set. The calls to it here run only
     * once stage has left 0, and stage leaves 0 only in message 600, which is posted when
     * useFaceDazzle is true.
     */
    private ColorChangeHelper colorChangeHelper;

    SystemBarTintManager systemBarTintManager;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    private TextView countdownView;

    private TextView titleView;

    private CircleProgress progressView;
    private LoadingView loadingView;

    /**
     * initViews reads these two flags, so they hold config values only if loadVerifyConfig ran
     * first; otherwise both stay false and the FAQ and jump links stay hidden.
     */
    private boolean showFaq = false;
    private boolean showJump = false;
    /**
     * 验证设置-活体颜色变化设置-是否标志
     */
    private boolean useFaceDazzle = false;

    /**
     * 当前阶段
     * 0：空闲阶段
     * 1：检测阶段
     * 2：颜色变化
     * 3：等待阶段
     */
    protected AtomicInteger stage = new AtomicInteger(0);

    private VerifyFlowHelper webLoader = new VerifyFlowHelper();

    /**
     * Static accessors let anonymous listeners reach private fields through an explicit activity
     * reference.
     */
    public static VerifyFlowHelper getWebLoader(FaceVerifyNormalActivity activity) {
        return activity.webLoader;
    }

    public static RiskLanguage getLanguage(FaceVerifyNormalActivity activity) {
        return activity.language;
    }

    @Override
    public final void showCountdown(int second) {
        // The "00" pattern pads to at least two digits: 5 shows as "05s", and 120 shows as "120s".
        final String countdown = new DecimalFormat("00").format(second);
        this.countdownView.setText(countdown + "s");
    }

    /**
     * Show avatar view.
     */
    @Override
    public final void showAvatarView() {
        super.showAvatarView();
        animationContainer.setVisibility(View.VISIBLE);

        // Any running action animation is stopped before the image is replaced with the default
        // avatar.
        Drawable avatarDrawable = animationView.getDrawable();
        if (avatarDrawable instanceof Animatable) {
            ((Animatable) avatarDrawable).stop();
        }
        animationView.setImageResource(R.drawable.aips_fcvf_avatar_default);
    }

    /**
     * Hide avatar view.
     */
    @Override
    public final void hideAvatarView() {
        super.hideAvatarView();
        animationContainer.setVisibility(View.INVISIBLE);

        Drawable avatarDrawable = animationView.getDrawable();
        if (avatarDrawable instanceof Animatable) {
            ((Animatable) avatarDrawable).stop();
        }
    }

    @Override
    public final void initViews() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Window window = getWindow();
        // Keeps the screen on for the whole verification, since the camera preview can run for a
        // long time without touches.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        originalStatusBarColor = window.getStatusBarColor();
        originalNavBarColor = window.getNavigationBarColor();
        setContentView(R.layout.fcvf_activity_face_verify_normal);
        contentLayout = findViewById(R.id.fcvf_content);

        backButton = findViewById(R.id.fcvf_back);

        VerificationSdk.Config sdkConfig = ((FaceVerifyConfig) ((FaceVerifyParams) host.verifyParams).verifyConfig).verificationSdk.config;
        titleView = findViewById(R.id.fcvf_title);
        // The title is replaced only when detect_area_flag is set and the localized text is
        // non-empty; otherwise the layout's own text stays.
        if (sdkConfig.detect_area_flag && !TextUtils.isEmpty(sdkConfig.getDetectText(language))) {
            titleView.setText(sdkConfig.getDetectText(language));
        }
        AppCompatTextView tvDesc = findViewById(R.id.face_detect_desc);
        Object verifyConfig = ((FaceVerifyParams) host.verifyParams).verifyConfig;
        // The description is set only when the whole config chain is non-null.
        if (verifyConfig != null &&
                ((FaceVerifyConfig) verifyConfig).verificationSdk != null &&
                ((FaceVerifyConfig) verifyConfig).verificationSdk.config != null) {
            tvDesc.setText(((FaceVerifyConfig) verifyConfig).verificationSdk.config.getDetectDescrip(language));
        }

        countdownView = findViewById(R.id.fcvf_countdown);
        mainContent = findViewById(R.id.fcvf_content_main);
        progressView = findViewById(R.id.fcvf_circle_progress);
        // Clears the progress ring before any detection progress arrives.
        progressView.reset();
        loadingView = findViewById(R.id.fcvf_loading);
        loadingView.setText(com.jd.aips.verify.base.R.string.JDCN_Identifying);
        animationContainer = findViewById(R.id.fcvf_animation_container);
        animationView = findViewById(R.id.fcvf_animation_view);

        tipView = findViewById(R.id.fcvf_tip);
        subTipView = findViewById(R.id.fcvf_sub_tip);
        bottomContent = findViewById(R.id.fcvf_content_bottom);
        cameraView = findViewById(R.id.fcvf_camera_view);
        previewCover = findViewById(R.id.fcvf_preview_cover);
        flashCover = findViewById(R.id.fcvf_flash_cover);
        scanView = findViewById(R.id.fcvf_scan);

        faqView = findViewById(R.id.fcvf_faq);
        // When showFaq is set but its text is empty, the link is still shown with the layout's
        // default text; the jump link below follows the same rule.
        if (showFaq) {
            if (!TextUtils.isEmpty(sdkConfig.getFaqText(language))) {
                faqView.setText(sdkConfig.getFaqText(language));
            }
            faqView.setVisibility(View.VISIBLE);
        } else {
            faqView.setVisibility(View.GONE);
        }
        jumpView = findViewById(R.id.fcvf_jump);
        if (showJump) {
            if (!TextUtils.isEmpty(sdkConfig.getJumpText(language))) {
                jumpView.setText(sdkConfig.getJumpText(language));
            }
            // Color.parseColor throws IllegalArgumentException when jump_colour is not a colour
            // string it can parse.
            jumpView.setTextColor(Color.parseColor(sdkConfig.jump_colour));
            jumpView.setVisibility(View.VISIBLE);
        } else {
            jumpView.setVisibility(View.GONE);
        }
        View dividerView = findViewById(R.id.fcvf_divider);
        // The divider sits between the two links, so it is shown only when both are visible.
        if (showFaq && showJump) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new SimpleOnClickListener() {
            @Override
            public final void doOnClick(View v) {
                // A null delegate is passed, so the exit dialog uses its default handling.
                showExitDialog((ChoiceDialog.ChoiceDelegate) null);
            }
        });

        faqView.setOnClickListener(new SimpleOnClickListener() {
            @Override
            public final void doOnClick(View v) {
                // Tapping does nothing unless both the FAQ URL and its localized text are
                // non-empty.
                if (!TextUtils.isEmpty(sdkConfig.faqUrl)
                        && !TextUtils.isEmpty(sdkConfig.getFaqText(getLanguage(FaceVerifyNormalActivity.this)))) {
                    FaceVerifyNormalActivity activity = FaceVerifyNormalActivity.this;
                    String faqUrl = sdkConfig.faqUrl;
                    // 通过反射打开常见问题页面
                    try {
                        // The web page loader is looked up by class name at runtime. If the class
                        // or method cannot be found, the error is printed and presenter.onFaq
                        // still runs.
                        Class<?> loaderClass = activity.getApplicationContext().getClassLoader()
                                .loadClass("com.jd.aips.common.load.WebViewLoadImpl");
                        Object loader = loaderClass.getDeclaredMethod("getInstance").invoke(null);
                        loaderClass.getMethod("loadWebView", Context.class, String.class).invoke(loader, activity, faqUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("反射调用异常: " + e.getMessage());
                    }
                    presenter.onFaq();
                }
            }
        });

        jumpView.setOnClickListener(new SimpleOnClickListener() {
            /**
             * 跳转其他核身方式
             */
            @Override
            public final void doOnClick(View v) {
                // Disabling the view blocks repeat taps from calling onJump again.
                v.setClickable(false);
                presenter.onJump();
                // The verification ends here with result 7 only when the preview cover is showing;
                // otherwise only the presenter is told.
                if (isPreviewCover()) {
                    host.setResult(7, "用户选择其他核验方式");
                    finishVerify();
                }
            }
        });
        avatarAnimator = new AvatarAnimator();
    }

    @Override
    public final void handleStateMessage(Message msg) {
        switch (msg.what) {
            case 600:
                // The compare-and-set from 6 to 7 lets only one 600 message start the colour
                // phase; a duplicate while it runs returns at once.
                if (!state.compareAndSet(6, 7)) {
                    return;
                }
                presenter.startVerify();
                // If stage is not idle, the phase is ended straight away through 620 instead of
                // being started twice.
                if (!stage.compareAndSet(0, 1)) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(620));
                    return;
                }
                super.onReset();
                progressView.reset();

                Drawable avatarDrawable = animationView.getDrawable();
                if (avatarDrawable instanceof Animatable) {
                    ((Animatable) avatarDrawable).stop();
                }
                animationContainer.setVisibility(View.INVISIBLE);

                progressView.setValue(0f);
                bottomContent.setVisibility(View.INVISIBLE);
                tipView.setText(com.jd.aips.verify.base.R.string.JDCN_keep_face_in_frame);
                tipView.setVisibility(View.VISIBLE);
                // When the helper cannot process, 620 ends the phase at once. Otherwise the helper
                // starts only if stage moves from 1 to 2, and later colours are triggered from
                // onFrameReady.
                if (colorChangeHelper.process(new FaceVerifyCallback(this))) {
                    if (stage.compareAndSet(1, 2)) {
                        colorChangeHelper.start();
                    }
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(620));
                }
                break;
            case 620:
                // stopVerify runs even when the state check below fails. The compare-and-set from
                // 7 back to 6 then makes sure the rest of the cleanup runs once per phase.
                presenter.stopVerify();
                if (!state.compareAndSet(7, 6)) {
                    return;
                }
                // Stage goes through 3 while the UI is torn down, then back to 0, so any 610
                // colour message that arrives in between is ignored.
                stage.set(3);
                resetUiColors();
                stopDetection();
                showLoadingView();
                stage.set(0);
                if (useFlashCover) {
                    showFlashCover();
                } else if (usePreviewCover) {
                    showPreviewCover();
                } else {
                    onDetectionPassed();
                }
                break;
            case 610:
                // Colour messages apply only while the phase is running, in state 7 and stage 2.
                if (state.get() != 7 || stage.get() != 2) {
                    return;
                }
                String color = (String) msg.obj;
                int progress = msg.arg1;
                try {
                    int c = Color.parseColor(color);
                    Window window = getWindow();
                    window.setStatusBarColor(c);
                    window.setNavigationBarColor(c);
                    contentLayout.setBackgroundColor(c);
                    mainContent.setBackgroundColor(c);
                    bottomContent.setBackgroundColor(c);
                    progressView.setGradientColors(new int[]{Color.parseColor("#ff333333"), Color.parseColor("#ff333333")});

                    // arg1 is a percentage of the ring's maximum: with a maximum of 360 and arg1
                    // of 25, the value set is 90.
                    float p = progressView.getMaxValue() * progress / 100.0F;
                    progressView.setValue(p);
                } catch (Exception ignored) {
                }
        }
    }

    @Override
    @MainThread
    public final void onDetectionPassed() {
        // Runs only in the idle state 6. On the second attempt the result is success and the
        // screen finishes.
        if (state.get() != 6) {
            return;
        }
        if (attemptCount == 2) {
            host.setResult(0, "人脸检测成功");
            finishVerify();
        } else {
            hideAvatarView();
            nextAttempt();
            // Before the second attempt, the session images are uploaded in the background when
            // reporting is enabled.
            if (reportEnabled) ThreadManger.getNetworkExecutor().execute(new ApReportTask(this));
        }
    }

    /**
     * 播放动画
     * 1002：张嘴
     * 1003：眨眼
     * 1004：摇头
     * 1005：点头
     *
     * @param action 动作类型
     */
    @Override
    public final void playActionAnimation(int action) {
        super.playActionAnimation(action);
        try {
            // An action code not listed leaves the current drawable in place, and the code below
            // still starts it if it is animatable.
            switch (action) {
                case 1002:
                    animationView.setImageResource(R.drawable.aips_fcvf_anim_mouth);
                    break;
                case 1003:
                    animationView.setImageResource(R.drawable.aips_fcvf_anim_blink);
                    break;
                case 1004:
                    animationView.setImageResource(R.drawable.aips_fcvf_anim_shake);
                    break;
                case 1005:
                    animationView.setImageResource(R.drawable.aips_fcvf_anim_node);
                    break;
            }
            Drawable avatarDrawable = animationView.getDrawable();
            if (avatarDrawable instanceof Animatable) {
                ((Animatable) avatarDrawable).start();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void setProgress(int progress, int max) {
        // Maps progress out of max onto the ring's own scale; for example, 3 of 4 sets three
        // quarters of getMaxValue().
        float p = progressView.getMaxValue() * progress / max;
        progressView.setValue(p);
    }

    @Override
    public final void handleAlertMessage(final Message msg) {
        switch (msg.what) {
            // Code 190 means detection passed. It is handled only in state 6, and the timeout is
            // cancelled and the ring filled first.
            case 190:
                if (state.get() != 6) {
                    return;
                }
                cancelTimeout();
                progressView.setValue(progressView.getMaxValue());
                // With face dazzle on, the attempt is not finished here; message 600 starts the
                // colour phase, and the flow continues through 620.
                if (useFaceDazzle) {
                    uiHandler.sendEmptyMessage(600);
                    return;
                }
                stopDetection();
                // Without face dazzle, the flow below matches the 620 path: finish on the second
                // attempt, or show loading and then the flash cover, the preview cover, or
                // onDetectionPassed.
                if (attemptCount == 2) {
                    host.setResult(0, "人脸检测成功");
                    finishVerify();
                    return;
                }
                showLoadingView();
                if (useFlashCover) {
                    showFlashCover();
                } else if (usePreviewCover) {
                    showPreviewCover();
                } else {
                    onDetectionPassed();
                }
                return;
            case 121:
                // An alert in the middle of the colour phase stops the helper and restores the
                // colours before the alert text from msg.obj is shown.
                if (stage.get() != 0) {
                    colorChangeHelper.reset();
                    resetUiColors();
                }
                stage.set(0);
                cancelTimeout();
                host.dismissProgress();
                uiHandler.post(new AlertAction(nextSeq(), (String) msg.obj));
                return;
            case 120:
                // Same path as 121 minus the colour reset, using the fixed out-of-frame text.
                cancelTimeout();
                host.dismissProgress();
                uiHandler.post(new AlertAction(nextSeq(), getString(com.jd.aips.verify.base.R.string.JDCN_again_out_frame)));
        }
    }

    /**
     * Reset ui colors.
     */
    private void resetUiColors() {
        // Undoes everything message 610 paints: the system bars, three backgrounds, the ring
        // gradient and the hidden bottom area.
        Window window = getWindow();
        window.setStatusBarColor(originalStatusBarColor);
        window.setNavigationBarColor(originalNavBarColor);

        contentLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        mainContent.setBackgroundResource(R.drawable.aips_fcvf_bg_main);
        bottomContent.setBackgroundResource(R.drawable.aips_fcvf_bg_bottom);
        tipView.setText("");
        progressView.setGradientColors(new int[]{Color.parseColor("#ff4ee4a4"), Color.parseColor("#ff1db270")});
        progressView.setValue(progressView.getMaxValue());
        bottomContent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        showExitDialog((ChoiceDialog.ChoiceDelegate) null);
    }

    @Override
    public final void showLoadingView() {
        // View changes must happen on the main thread, so other threads post message 1000 (and
        // 1100 in hideLoadingView) to uiHandler instead.
        if (ThreadUtils.isMainThread()) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(1000));
        }
    }

    @Override
    public final void hideLoadingView() {
        if (ThreadUtils.isMainThread()) {
            loadingView.setVisibility(View.GONE);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(1100));
        }
    }

    @Override
    public final void onFrameReady() {
        // During the colour phase, each ready frame records the helper's non-empty result on the
        // host and starts the next colour. The parent handling then runs in every case.
        if (state.get() == 7 && stage.get() == 2 && colorChangeHelper.isReady()) {
            final String result = colorChangeHelper.getResult();
            if (!TextUtils.isEmpty(result)) {
                host.setResultText(result);
            }
            colorChangeHelper.start();
        }
        super.onFrameReady();
    }

    @Override
    public final boolean loadVerifyConfig() {
        // The display flags are updated only when the parent load succeeds. The colour helper is
        // built only when face dazzle is on, so it needs the faceDazzleSdk config only then.
        boolean flag = super.loadVerifyConfig();
        if (flag) {
            FaceVerifyConfig verifyConfig = (FaceVerifyConfig) ((FaceVerifyParams) host.verifyParams).verifyConfig;
            VerificationSdk.Config sdkConfig = verifyConfig.verificationSdk.config;
            showFaq = sdkConfig.faqFlag;
            showJump = sdkConfig.jump_other_verification_flag;
            useFaceDazzle = sdkConfig.facedazzle_flag;
            if (useFaceDazzle) {
                FaceDazzleSdk.Config dazzleConfig = verifyConfig.faceDazzleSdk.config;
                colorChangeHelper = new ColorChangeHelper(dazzleConfig);
            }
        }
        return flag;
    }

    @Override
    public final void handleVerifyMessage(Message msg) {
        // Message 810 ends the verification as successful only while the preview cover is showing;
        // other messages are ignored here.
        if (msg.what == 810 && isPreviewCover()) {
            host.setResult(0, "人脸核验成功");
            finishVerify();
        }
    }

    @Override
    public final void resetState() {
        // The colour phase is cleaned up only when state is 7; the helper and UI colours are reset
        // only if stage had left 0.
        if (state.get() == 7) {
            if (stage.get() != 0) {
                colorChangeHelper.reset();
                resetUiColors();
            }
            stage.set(0);
        }
        super.resetState();
    }

    @Override
    public final void onReset() {
        // Besides the parent reset, the progress ring is cleared too.
        super.onReset();
        progressView.reset();
    }
}
