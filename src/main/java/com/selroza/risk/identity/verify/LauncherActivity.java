/*
 * Runs the entry screen of identity verification. It fetches configuration for the current session
 * and then does one of four things: shows a blocking dialog, opens a privacy or vehicle-face
 * activity, asks for camera permission, or has the engine launch the verification SDKs and
 * finishes. The config result reaches VerifyCallbackAdapter, possibly off the UI thread, and is
 * posted to the UI thread. Permission outcomes come back through MyPermissionRequestCallBack,
 * through onResume after a trip to system settings, or through onActivityResult. The
 * needCallbackOnDestroy and waitingForCameraSettings flags let onDestroy report a result when no
 * other path has done so.
 */
package com.selroza.risk.identity.verify;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.x_2;

import com.jd.aips.common.permisson.CameraPermissionHelper;
import com.jd.aips.common.permisson.PermissionRequestCallBack;
import com.jd.aips.common.utils.AppInfoUtil;
import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.verify.BaseActivity;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.ui.PromptDialog;
import com.jd.aips.widget.LoadingView;
import com.jd.libs.xwin.interfaces.plugin.BundleBuilder;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyCarFaceActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyDialogActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyNormalActivity;
import com.selroza.risk.identity.verify.api.IdentityVerifyApi;
import com.selroza.risk.identity.verify.model.IdentityVerifyConfigData;

import java.lang.ref.WeakReference;

public class LauncherActivity extends BaseActivity {

    public static final int RESULT_NONE;

    static {
        RESULT_NONE = 0;
    }

    View permissionView;
    LoadingView loadingView;
    TextView permissionPrompt;
    private volatile PromptDialog promptDialog;
    /**
     * Starts true, but applyConfig overwrites it from the loaded config before any config-driven
     * call to checkCameraPermission reads it.
     */
    private boolean showPermissionGuide = true;//是否展示进入SDK时的权限预绘制界面
    private IdentityVerityEngine engine;
    private IdentityVerifyTracker tracker;
    private IdentityVerifySession session;

    /**
     * Set only by onOpenSettings. If it is still true in onDestroy, the permission state is
     * checked there, because onResume will not run again.
     */
    volatile boolean waitingForCameraSettings = false;//是否正在等待相机权限
    /**
     * 是否需要回调调用方
     */
    volatile boolean needCallbackOnDestroy = true;

    //获取配置信息，并且显示UI
    public static void postConfigCallback(LauncherActivity activity, IdentityVerifyConfigData data) {
        // Can be called from a network thread, so it only posts the data and touches no views
        // here.
        activity.postConfigOnUi(data);
    }

    public static void applyConfigCallback(LauncherActivity activity, IdentityVerifyConfigData data) {
        activity.applyConfig(data);
    }

    public static IdentityVerityEngine getEngine(LauncherActivity activity) {
        return activity.engine;
    }

    public static void notifyPermissionGranted(LauncherActivity activity) {
        activity.onCameraPermissionGranted();
    }

    public static void notifyPermissionFailed(LauncherActivity activity) {
        activity.onCameraPermissionFailed();
    }

    public static boolean isActivityCompleted(LauncherActivity activity) {
        return activity.isCompleted();
    }

    /**
     * 权限回调
     */
    public static class MyPermissionRequestCallBack implements PermissionRequestCallBack {
        /**
         * A weak reference lets the permission helper hold this callback without keeping a
         * destroyed activity alive. Once the referent is cleared, every later callback is a no-op.
         */
        private final WeakReference<LauncherActivity> activityRef;

        public MyPermissionRequestCallBack(LauncherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGranted() {
            LauncherActivity activity = activityRef.get();
            if (activity != null) {
                notifyPermissionGranted(activity);
                // The reference is cleared after a final outcome so a repeated callback cannot
                // start the SDK or report twice.
                activityRef.clear();
            }
        }

        @Override
        public void onOpenSetting() {
            LauncherActivity activity = activityRef.get();
            if (activity != null) {
                // The reference is not cleared here, because the final answer arrives later
                // through onResume, or through onGranted or onDenied on this same instance.
                activity.onOpenSettings();
            }
        }

        @Override
        public void onDenied() {
            LauncherActivity activity = activityRef.get();
            if (activity != null) {
                notifyPermissionFailed(activity);
                activityRef.clear();
            }
        }

        @Override
        public void onCanceled() {
            LauncherActivity activity = activityRef.get();
            if (activity != null) {
                notifyPermissionFailed(activity);
                activityRef.clear();
            }
        }

        @Override
        public void onIgnored() {
            LauncherActivity activity = activityRef.get();
            if (activity != null) {
                notifyPermissionFailed(activity);
                activityRef.clear();
            }
        }
    }

    //判断是否已有相机权限，是则启动实人sdk并结束launchActivity
    public final void checkCameraPermission() {
        // If permission is already held, launchSdkAndFinish runs at once. Otherwise the result
        // comes later, either from the guide's confirm button or from the permission callback.
        tracker.trackCheckCameraPermission();

        if (CameraPermissionHelper.hasGrantedCamera(this)) {
            tracker.trackCameraPermissionAuthority();
            launchSdkAndFinish();
        } else {
            tracker.trackCameraPermissionNoAuthority();
            // This isCompleted check sits only on the no-permission branch; launchSdkAndFinish
            // makes its own check.
            if (isCompleted()) {
                return;
            }

            // The guide shows an in-app explanation first. Its confirm button, wired in onCreate,
            // then makes the same request as the else branch.
            if (showPermissionGuide) {
                //展示权限预绘制界面
                String appName = AppInfoUtil.getAppName(this);
                permissionPrompt.setText(getString(com.jd.aips.verify.base.R.string.JDCN_permission_tips_android, appName));
                permissionView.setVisibility(View.VISIBLE);
            } else {
                //直接请求权限,提示文案默认取Android配置
                Bundle bundle = BundleBuilder.of("moduleName", "jdcn_face_camera");
                bundle.putString("className", getClass().getCanonicalName());
                bundle.putString("methodName", "requestPermissions");
                bundle.putBoolean("isInitiative", true);
                // The outcome reaches MyPermissionRequestCallBack once onRequestPermissionsResult
                // forwards the system result to the helper.
                CameraPermissionHelper.requestCameraPermission(this, bundle, getString(com.jd.aips.verify.base.R.string.JDCN_permission_tips_android), new MyPermissionRequestCallBack(this));
            }
        }

    }

    //有设置权限跳转时调用，接下来在onResume中处理设置权限之后的场景，权限已有则启动实人sdk并结束launchActivity，页面权限还是没有就callbackFinishSDK
    public final void onOpenSettings() {
        if (isCompleted()) {
            return;
        }
        //前往相机权限设置页
        tracker.trackRequestCameraOpenSettings();
        // onResume reads this flag when the user comes back from settings and decides the outcome
        // from the real permission state.
        waitingForCameraSettings = true;
    }

    //在主线程处理配置结果
    private void postConfigOnUi(IdentityVerifyConfigData data) {
        // runOnUiThread runs the Runnable at once if already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new x_2(1, this, data));
    }

    /**
     * Only a config whose verificationSdk.config is present takes the success path, which routes
     * and returns. A null config or missing SDK config falls through to the error handling keyed
     * by the response code.
     */
    private void applyConfig(IdentityVerifyConfigData data) {
        if (isCompleted()) {
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        final int code = data.getCode();
        IdentityVerifyConfig configData = data.getData();

        final String message;
        // An empty message here makes the display text fall back to the server's message from
        // data.getMsg().
        if (configData == null) {
            message = "";
        } else {
            VerificationSdk sdk = configData.verificationSdk;
            if (sdk == null || sdk.config == null) {
                // language is not declared in this class, so it must come from BaseActivity.
                message = configData.getPromptMsg(language);
            } else {
                //每次配置成功才更新缓存的Config
                engine.setConfig(configData);

                tracker.trackConfigLoaded(configData.allInOneVersion, data.getApiDuration());

                VerificationSdk.Config verifyConfig = configData.verificationSdk.config;

                // The guide is suppressed for two specific host package names; for any other host
                // the config flag decides.
                String pkgName = getPackageName();
                //指定宿主App不展示权限预绘制界面，其余按配置决定
                showPermissionGuide = !"com.weltetia.app.mall".equals(pkgName) && !"com.jd.jrapp".equals(pkgName)
                        && verifyConfig.camera_permission_guide_flag;

                //true代表需要身份证的NFC，false就不需要
                boolean nfcFlag = verifyConfig.sdk_verification_strategy == 2 && verifyConfig.sdk_idcard_nfc_flag;

                // Routing works like this. If the vehicle-hold flag is set,
                // IdentityPrivacyCarFaceActivity opens. If the privacy flag is off, the NFC
                // strategy launches directly and anything else checks the camera. If the privacy
                // flag is on, mode 1 opens the normal screen, mode 3 opens the dialog screen, and
                // any other mode behaves as if privacy were off. For example, with privacy on,
                // mode 2, strategy 2 and the NFC flag true, the SDK launches with no permission
                // check.
                if (!verifyConfig.face_car_hold_flag){
                    // 正常流程
                    if (!verifyConfig.privacy_authorization_flag){
                        // 无需隐私授权，继续相机权限申请和人脸识别流程
                        if (nfcFlag){
                            //无需相机权限则直接进入实名流程
                            launchSdkAndFinish();
                        }else{
                            checkCameraPermission();
                        }
                    } else {
                        // 需要隐私授权，按authentication_mode启动对应的授权Activity
                        Intent intent;
                        if (verifyConfig.authentication_mode == 1) {
                            intent = new Intent(LauncherActivity.this, IdentityPrivacyNormalActivity.class);
                        } else if (verifyConfig.authentication_mode == 3) {
                            intent = new Intent(LauncherActivity.this, IdentityPrivacyDialogActivity.class);
                        } else {
                            // 其他模式，保持原有逻辑
                            if (nfcFlag){
                                //无需相机权限则直接进入实名流程
                                launchSdkAndFinish();
                            }else{
                                checkCameraPermission();
                            }
                            // The return keeps control away from startActivityForResult, since
                            // intent is unassigned on this branch.
                            return;
                        }
                        // Request code 100 is the one onActivityResult matches to continue the
                        // flow.
                        startActivityForResult(intent, 100);
                        // 后续流程在onActivityResult中继续执行
                    }
                }else{
                    //进入车主验证流程
                    Intent intent = new Intent(LauncherActivity.this, IdentityPrivacyCarFaceActivity.class);
                    startActivityForResult(intent, 100);
                }
                // The return keeps the success path away from the error-dialog code below.
                return;
            }
        }

        // A prompt taken from the config wins over the server message; for example, an empty
        // prompt with server message "x" displays "x".
        String displayMsg;
        if (TextUtils.isEmpty(message)) {
            displayMsg = data.getMsg();
        } else {
            displayMsg = message;
        }
        PromptDialog p;
        // Code 1142 shows an update dialog and 1183 shows an environment-risk dialog. Any other
        // code reports result 2 to the caller and finishes at once.
        switch (code) {
            case 1142:
                final String update;
                if (TextUtils.isEmpty(displayMsg)) {
                    update = getString(com.jd.aips.verify.base.R.string.JDCN_update_version);
                } else {
                    update = displayMsg;
                }
                // Any dialog already showing is dismissed first so only one is on screen before
                // the field is replaced below.
                if (promptDialog != null && promptDialog.isShowing()) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                // The dialog's action only calls finish and leaves needCallbackOnDestroy true, so
                // onDestroy later reports code 1 to the caller.
                p = new PromptDialog(this, update, "", this::finish);
                break;
            case 1183:
                tracker.trackEnvRisk();
                if (TextUtils.isEmpty(displayMsg)) {
                    displayMsg = getString(com.jd.aips.verify.base.R.string.JDCN_env_risk);
                }
                if (promptDialog != null && promptDialog.isShowing()) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                p = new PromptDialog(this, displayMsg, "", this::finish);
                break;
            default:
                if (TextUtils.isEmpty(displayMsg)) {
                    displayMsg = getString(com.jd.aips.verify.base.R.string.JDCN_config_failed);
                }

                tracker.trackConfigFailed(code, data.getMsg());

                // The flag is cleared before finish so onDestroy does not send a second result
                // after code 2.
                engine.callbackFinishSDK(2, displayMsg);
                needCallbackOnDestroy = false;
                finish();
                return;
        }
        promptDialog = p;
        promptDialog.show();
    }

    /**
     * The settings flag is cleared before the completed check so onDestroy cannot run the
     * permission path a second time.
     */
    private void onCameraPermissionGranted() {
        if (waitingForCameraSettings) {
            waitingForCameraSettings = false;
        }

        if (isCompleted()) {
            return;
        }

        tracker.trackRequestCameraPermissionSuccess();
        // The SDKs are started before finish, and needCallbackOnDestroy is cleared so onDestroy
        // stays silent.
        engine.launchVerifySdks();
        needCallbackOnDestroy = false;
        finish();
    }

    /**
     * 启动实人SDK，结束Activity
     */
    private void launchSdkAndFinish() {
        if (isCompleted()) {
            return;
        }
        // Same sequence as a granted permission, but without tracking a permission success.
        engine.launchVerifySdks();
        needCallbackOnDestroy = false;
        finish();
    }

    private void onCameraPermissionFailed() {
        if (waitingForCameraSettings) {
            waitingForCameraSettings = false;
        }

        if (isCompleted()) {
            return;
        }

        tracker.trackRequestCameraPermissionFailed();
        // Code 4 tells the caller there was no camera permission.
        engine.callbackFinishSDK(4, "没有相机权限");
        needCallbackOnDestroy = false;
        finish();
    }

    private void requestConfig() {
        tracker.trackRequestConfig();
        // The adapter wraps this activity; its onResult casts it back and posts the config to the
        // UI thread.
        IdentityVerifyApi.IdentityVerifyConfigDataInThread(LauncherActivity.this, session, new VerifyCallbackAdapter(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取引擎和会话，参数为空时直接结束
        try {
            // A missing session or missing verifyParams ends the flow at once with code 5, before
            // any views are set up.
            engine = IdentityVerityEngine.getInstance();
            session = engine.getSession();
            if (session == null || session.verifyParams == null) {
                //防止参数异常
                engine.callbackFinishSDK(5, "参数不合法：参数为空！");
                needCallbackOnDestroy = false;
                finish();
                return;
            } else {
                // The session's tracker must be an IdentityVerifyTracker, or this cast throws.
                tracker = (IdentityVerifyTracker) session.verifyTracker;
            }

            //设置当前页面的视图到activity中
            setContentView(com.jd.aips.verify.identity.R.layout.vf_activity_launcher);
            loadingView = findViewById(com.jd.aips.verify.identity.R.id.aips_vf_loading);
            permissionView = findViewById(com.jd.aips.verify.identity.R.id.aips_vf_permission);
            permissionPrompt = findViewById(com.jd.aips.verify.identity.R.id.aips_vf_permission_prompt);
            // The confirm button hides the guide and issues the same request as
            // checkCameraPermission, built with a plain Bundle.
            findViewById(com.jd.aips.verify.identity.R.id.aips_vf_permission_confirm).setOnClickListener(new SimpleOnClickListener() {
                @Override
                public void doOnClick(View v) {
                    if (isCompleted()) {
                        return;
                    }
                    permissionView.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("moduleName", "jdcn_face_camera");
                    bundle.putString("className", LauncherActivity.this.getClass().getCanonicalName());
                    bundle.putString("methodName", "requestPermissions");
                    bundle.putBoolean("isInitiative", true);
                    CameraPermissionHelper.requestCameraPermission(LauncherActivity.this, bundle, getString(com.jd.aips.verify.base.R.string.JDCN_permission_tips_android), new MyPermissionRequestCallBack(LauncherActivity.this));
                }
            });

            // Config is requested only on a fresh start; when the activity is recreated with saved
            // state, the loading view and request are skipped.
            if (savedInstanceState == null) {
                //设置加载提示
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setText(com.jd.aips.verify.base.R.string.JDCN_env_detect);
                }

                //网络请求配置信息
                requestConfig();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (tracker != null) {//tracker可能尚未初始化
            tracker.trackConfigurationChanged();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper translate the system result into calls on
        // MyPermissionRequestCallBack.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A finished or finishing activity takes no further action on resume.
        if (isCompleted()) {
            return;
        }

        //系统设置相机权限页后，用户再返回到此界面
        if (waitingForCameraSettings) {
            waitingForCameraSettings = false;
            if (CameraPermissionHelper.hasGrantedCamera(this)) {
                onCameraPermissionGranted();
            } else {
                onCameraPermissionFailed();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The user-cancel result (code 3) is sent and the flag cleared so onDestroy does not add
        // its code 1 fallback.
        super.onBackPressed();

        engine.callbackFinishSDK(3, getString(com.jd.aips.verify.base.R.string.JDCN_user_cancel));
        needCallbackOnDestroy = false;//表示页面正常结束，不需要回调调用方
    }

    //清理资源，回调调用方
    @Override
    public final void onDestroy() {
        // Dismissing the dialog before destruction keeps its window from outliving the activity.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
            promptDialog = null;
        }
        // The activity can be destroyed while the user is still in settings. In that case the
        // outcome is decided here from the current permission state.
        if (waitingForCameraSettings) {
            if (CameraPermissionHelper.hasGrantedCamera(this)) {
                tracker.trackRequestCameraPermissionSuccess();
                engine.launchVerifySdks();
            } else {
                tracker.trackRequestCameraPermissionFailed();
                engine.callbackFinishSDK(4, "没有相机权限");
            }
        } else {
            // The fallback fires only when no earlier path cleared the flag, for example after an
            // error dialog's finish, and reports code 1.
            if (needCallbackOnDestroy) {
                ((IdentityVerifyTracker) session.verifyTracker).trackMissData("LauncherActivity onDestroy needCallbackOnDestroy");

                engine.callbackFinishSDK(1, "调用方取消");
            }
        }
        super.onDestroy();
    }

    // 在 onActivityResult 方法中处理返回结果
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode 900 maps to code 4 (no camera permission), 800 maps to code 7 (switch
        // verification method), and anything else maps to code 3 (user cancel).
        super.onActivityResult(requestCode, resultCode, data);

        // 处理不同请求代码的返回结果
        if (requestCode == 100) {
            // 这是认证流程的请求
            // resultCode 是认证结果状态码
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the privacy or vehicle-face screen launches the SDKs without
                // another permission check here.
                engine.launchVerifySdks();
            } else if (resultCode == 900) {
                // 没有相机权限
                engine.callbackFinishSDK(4,getString(com.jd.aips.verify.base.R.string.JDCN_no_camera_permission));
            }else if (resultCode == 800) {
                // 切换核验方式
                engine.callbackFinishSDK(7,getString(com.jd.aips.verify.base.R.string.JDCN_switch_verify));
            }else{
                // 用户取消或其他情况回调给调用方
                engine.callbackFinishSDK(3, getString(com.jd.aips.verify.base.R.string.JDCN_user_cancel));
            }
            // Every result for request 100 has now been reported, so onDestroy must stay silent.
            needCallbackOnDestroy = false;
        }
        // finish runs for every request code, not just 100.
        finish();
    }
}
