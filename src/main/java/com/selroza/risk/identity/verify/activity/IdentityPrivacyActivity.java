/*
 * Base activity for the consent step of identity verification: it checks the session and its
 * config, lets the user tick or skip the agreement, and on confirm finishes with RESULT_OK, or
 * with result code 900 when camera access is refused. onCreate runs loadConfig, setContentView,
 * initViews and refreshUi in that order, each step relying on state the one before it set. The
 * camera permission flow goes through a weakly held callback, and the waitingPermission flag
 * covers the user leaving for the system settings, with onResume or onDestroy settling the outcome
 * afterwards. Exits report a reason string (Normal, NoPermission, UserCancel, ParamsError) through
 * the tracker.
 */
package com.selroza.risk.identity.verify.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jd.aips.common.permisson.CameraPermissionHelper;
import com.jd.aips.common.permisson.PermissionRequestCallBack;
import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.verify.BaseActivity;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.identity.R;
import com.selroza.risk.identity.verify.IdentityVerifyConfig;
import com.selroza.risk.identity.verify.IdentityVerifyParams;
import com.selroza.risk.identity.verify.IdentityVerifySession;
import com.selroza.risk.identity.verify.IdentityVerifyTracker;
import com.selroza.risk.identity.verify.IdentityVerityEngine;

import java.lang.ref.WeakReference;

public abstract class IdentityPrivacyActivity extends BaseActivity {
    /**
     * Holds the activity weakly so a callback kept by the permission helper doesn't keep a
     * finished activity alive; every outcome except onOpenSetting clears the reference, so only
     * the first of those acts.
     */
    public static class MyPermissionRequestCallBack implements PermissionRequestCallBack {
        private final WeakReference<IdentityPrivacyActivity> activityRef;

        public MyPermissionRequestCallBack(IdentityPrivacyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onOpenSetting() {
            // The reference is kept here because the final answer is only known once the user
            // returns from settings.
            IdentityPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                activity.onOpenSettings();
            }
        }

        @Override
        public final void onGranted() {
            IdentityPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPermissionGranted();
                activityRef.clear();
            }
        }

        @Override
        public final void onCanceled() {
            IdentityPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                activity.finishWithDenied();
                activityRef.clear();
            }
        }

        @Override
        public final void onIgnored() {
            IdentityPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                activity.finishWithDenied();
                activityRef.clear();
            }
        }

        @Override
        public final void onDenied() {
            IdentityPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                activity.finishWithDenied();
                activityRef.clear();
            }
        }
    }

    protected IdentityVerifySession session;
    protected IdentityVerifyTracker tracker;
    protected IdentityVerityEngine engine;
    protected IdentityVerifyConfig verifyConfig;

    /**
     * Whether the user has accepted; set by the checkbox toggle, by skipCheck, by a hidden
     * agreement, or by opening the full text.
     */
    protected boolean agreed = false;
    protected RelativeLayout agreementRow;
    protected ImageView checkIcon;
    protected String buttonColor = "#EF4034";
    /**
     * Fully transparent fill used for the unticked checkbox in the dialog screen.
     */
    protected String disabledColor = "#00000000";
    protected TextView confirmButton;
    /**
     * Must appear inside the agreement text for createLinkText to highlight it.
     */
    protected String agreementName = "《人脸识别服务协议》";
    protected TextView titleView;
    protected TextView descView;
    protected TextView agreementView;
    protected volatile boolean skipCheck = false;
    /**
     * True while the user has been sent to the system settings for camera access; onResume and
     * onDestroy read it to settle the result.
     */
    protected volatile boolean waitingPermission = false;

    /**
     * tracker is unset if onCreate returned early on a missing session, so the null check keeps
     * this from failing.
     */
    public final void reportResult(String str) {
        if (tracker != null) {
            tracker.trackPrivacyResult(agreed, str);
        }
    }

    public abstract int getLayoutId();

    public void loadConfig() {
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.button_colour)) {
            buttonColor = verifyConfig.verificationSdk.config.button_colour;
        }
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementName(language))) {
            agreementName = verifyConfig.verificationSdk.config.getPrivacyAgreementName(language);
        }
        // skipCheck both forces agreement here and, in initViews, hides the checkbox row.
        skipCheck = verifyConfig.verificationSdk.config.privacy_agreemen_check_skip_flag;
        if (skipCheck) {
            agreed = true;
        }
    }

    public void initViews() {
        titleView = findViewById(R.id.identity_privacy_title);
        descView = findViewById(R.id.identity_privacy_desc);
        agreementView = findViewById(R.id.identity_privacy_agreement);
        checkIcon = findViewById(R.id.identity_privacy_agr_icon);
        agreementRow = findViewById(R.id.identity_privacy_agr_container);
        if (skipCheck) {
            agreementRow.setVisibility(View.GONE);
        } else {
            agreementRow.setOnClickListener(new SimpleOnClickListener() {
                @Override
                public void doOnClick(View view) {
                    // Each tap toggles consent and redraws so the checkbox and button reflect it.
                    agreed = !agreed;
                    refreshUi();
                }
            });
        }
        confirmButton = findViewById(R.id.aips_iv_confirm);
        confirmButton.setOnClickListener(new SimpleOnClickListener() {
            @Override
            public void doOnClick(final View view) {
                if (agreed) {
                    // Disabled to block repeat taps while finishing or asking for permission;
                    // onResume makes it clickable again.
                    view.setClickable(false);
                    VerificationSdk.Config config = ((IdentityVerifyConfig) ((IdentityVerifyParams) session.verifyParams).verifyConfig).verificationSdk.config;
                    // The camera check is skipped only for the NFC ID card strategy
                    if (config.sdk_verification_strategy != 2 || !config.sdk_idcard_nfc_flag) {
                        tracker.trackPrivacyConfirm();
                        tracker.trackCheckCameraPermission();
                        // Without the grant, the helper is asked to request it with a bundle
                        // describing the caller, and the method returns; the outcome arrives later
                        // through MyPermissionRequestCallBack.
                        if (!CameraPermissionHelper.hasGrantedCamera(IdentityPrivacyActivity.this)) {
                            tracker.trackCameraPermissionNoAuthority();
                            Bundle bundle = new Bundle();
                            bundle.putString("moduleName", "jdcn_face_camera");
                            bundle.putString("className", IdentityPrivacyActivity.this.getClass().getCanonicalName());
                            bundle.putString("methodName", "requestPermissions");
                            bundle.putBoolean("isInitiative", true);
                            CameraPermissionHelper.requestCameraPermission(IdentityPrivacyActivity.this, bundle, getString(com.jd.aips.verify.base.R.string.JDCN_permission_tips_android), new MyPermissionRequestCallBack(IdentityPrivacyActivity.this));
                            return;
                        }
                        tracker.trackCameraPermissionAuthority();
                    }
                    // Reached with the camera granted, or when the camera check was skipped.
                    finishWithSuccess();
                } else {
                    // Without consent nothing finishes; a short toast asks the user to agree
                    // first.
                    Toast.makeText(getApplicationContext(), getString(com.jd.aips.verify.base.R.string.JDCN_agreement_first_android), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void onOpenSettings() {
        // Only marks the wait; the result is decided in onResume when the user comes back, or in
        // onDestroy.
        if (!isCompleted()) {
            tracker.trackRequestCameraOpenSettings();
            waitingPermission = true;
        }
    }

    public final void onPermissionGranted() {
        if (waitingPermission) {
            waitingPermission = false;
        }
        if (!isCompleted()) {
            tracker.trackRequestCameraPermissionSuccess();
            finishWithSuccess();
        }
    }

    public final void finishWithSuccess() {
        // Skipped when isCompleted() is true, so a later path reaching here (callback, onResume or
        // onDestroy) neither sets a result nor reports again.
        if (!isCompleted()) {
            setResult(RESULT_OK);
            reportResult("Normal");
            finish();
        }
    }

    public final void finishWithDenied() {
        if (waitingPermission) {
            waitingPermission = false;
        }
        if (!isCompleted()) {
            tracker.trackRequestCameraPermissionFailed();
            // 900 is the result code the caller gets for a refused camera permission, paired with
            // the NoPermission reason.
            setResult(900);
            reportResult("NoPermission");
            finish();
        }
    }

    public abstract void refreshUi();

    @Override
    public final void onBackPressed() {
        // Reported before the default handling finishes the activity.
        reportResult("UserCancel");
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tracker != null) {
            tracker.trackConfigurationChanged();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = IdentityVerityEngine.getInstance();

        // 获取业务Session
        session = engine.getSession();

        // With no session there is no tracker, so only the SDK is told of the failure (code 5) and
        // no result is reported.
        if (session == null || session.verifyParams == null) {
            engine.callbackFinishSDK(5, "参数不合法：参数为空！");
            finish();
            return;
        }
        tracker = (IdentityVerifyTracker) session.verifyTracker;
        tracker.trackPrivacyPageEnter();

        verifyConfig = ((IdentityVerifyParams) session.verifyParams).verifyConfig;
        // A broken config chain is reported as ParamsError before the same code 5 callback.
        if (verifyConfig == null || verifyConfig.verificationSdk == null || verifyConfig.verificationSdk.config == null) {
            reportResult("ParamsError");
            engine.callbackFinishSDK(5, "参数不合法：参数为空！");
            finish();
            return;
        }

        // Order matters: loadConfig sets skipCheck and the texts that initViews and refreshUi
        // read, and initViews finds the views that refreshUi writes to.
        loadConfig();
        setContentView(getLayoutId());
        initViews();
        refreshUi();
    }

    @Override
    public final void onDestroy() {
        // If the activity goes away while still waiting on the settings screen, the result comes
        // from the current permission state; the reason stays Normal when the camera is granted.
        if (waitingPermission) {
            String reason = "Normal";
            if (CameraPermissionHelper.hasGrantedCamera(this)) {
                setResult(RESULT_OK);
                tracker.trackRequestCameraPermissionSuccess();
            } else {
                setResult(900);
                tracker.trackRequestCameraPermissionFailed();
                reason = "NoPermission";
            }
            reportResult(reason);
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Hands the system's answer to CameraPermissionHelper before the framework's own handling.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Undoes the setClickable(false) from a confirm tap, so the button works again after a
        // permission dialog or the settings screen.
        confirmButton.setClickable(true);
        if (!isCompleted() && waitingPermission) {
            // Cleared before deciding, so a later resume doesn't repeat the check and the
            // finishing methods see no pending wait.
            waitingPermission = false;
            if (CameraPermissionHelper.hasGrantedCamera(this)) {
                onPermissionGranted();
            } else {
                finishWithDenied();
            }
        }
    }
}
